// Stand-in for the Bluetrum SDK's request base class: a command byte and the payload a subclass builds.
package com.evsaza.jlab.platform.bluetrum.sdk.cmd;

public abstract class Request {
    private final byte command;

    public Request(byte command) {
        this.command = command;
    }

    public byte getCommand() {
        return command;
    }

    public abstract byte[] getPayload();
}
