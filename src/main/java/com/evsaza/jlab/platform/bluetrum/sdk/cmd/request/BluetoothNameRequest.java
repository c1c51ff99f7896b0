/*
 * Builds command 45, whose payload is the name's bytes in the platform default charset, with no
 * length prefix or terminator.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request;

public final class BluetoothNameRequest extends Request {
    public final String name;

    public BluetoothNameRequest(String name) {
        super((byte) 45);
        this.name = name;
    }

    @Override
    public byte[] getPayload() {
        return name.getBytes();
    }
}
