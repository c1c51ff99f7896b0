// Stand-in for the Lorvevel SDK's LorvevelEQStatusMsg (sdk.api.message): a PEQ_INFO message whose content is the list.
package com.lorvevel.sdk.api.message;

import com.lorvevel.sdk.api.utils.LorvevelMessageID;

import java.util.List;

public class LorvevelEQStatusMsg extends LorvevelBaseMsg {
    public LorvevelEQStatusMsg(List<LorvevelEQSettings> list) {
        super(LorvevelMessageID.PEQ_INFO, list);
    }
}
