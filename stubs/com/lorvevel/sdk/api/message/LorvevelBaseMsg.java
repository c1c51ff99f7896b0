// Stand-in for the Lorvevel SDK's message envelope (sdk.api.message): a message id, its content and
// whether the device pushed it unasked.
package com.lorvevel.sdk.api.message;

import com.lorvevel.sdk.api.utils.LorvevelMessageID;

public class LorvevelBaseMsg {
    protected LorvevelMessageID msgID;
    protected Object msgContent;
    protected boolean push;

    public LorvevelBaseMsg() {
    }

    public LorvevelBaseMsg(LorvevelMessageID id, Object content) {
        msgID = id;
        msgContent = content;
    }

    public LorvevelMessageID getMsgID() {
        return msgID;
    }

    public void setMessageId(LorvevelMessageID id) {
        msgID = id;
    }

    public Object getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(Object content) {
        msgContent = content;
    }

    public boolean isPush() {
        return push;
    }

    public void setPush(boolean push) {
        this.push = push;
    }
}
