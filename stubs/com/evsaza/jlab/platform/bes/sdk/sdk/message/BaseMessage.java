// Stand-in for the BES SDK's message wrapper: what a device sent, and whether it came unasked.
package com.evsaza.jlab.platform.bes.sdk.sdk.message;

public class BaseMessage {
    private boolean push;
    private Object msgContent;

    public boolean isPush() { return push; }
    public void setPush(boolean push) { this.push = push; }
    public Object getMsgContent() { return msgContent; }
    public void setMsgContent(Object msgContent) { this.msgContent = msgContent; }
}
