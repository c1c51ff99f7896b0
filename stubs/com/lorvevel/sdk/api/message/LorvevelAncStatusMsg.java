// Stand-in for the Lorvevel SDK's LorvevelAncStatusMsg (sdk.api.message): a ANC_STATUS message whose content is the list.
package com.lorvevel.sdk.api.message;

import com.lorvevel.sdk.api.utils.LorvevelMessageID;

import java.util.List;

public class LorvevelAncStatusMsg extends LorvevelBaseMsg {
    public LorvevelAncStatusMsg(List<LorvevelAncSettings> list) {
        super(LorvevelMessageID.ANC_STATUS, list);
    }
}
