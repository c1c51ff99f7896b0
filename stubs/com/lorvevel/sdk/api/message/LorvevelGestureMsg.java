// Stand-in for the Lorvevel SDK's LorvevelGestureMsg (sdk.api.message): a GESTURE_STATUS message whose content is the list.
package com.lorvevel.sdk.api.message;

import com.lorvevel.sdk.api.utils.LorvevelMessageID;

import java.util.List;

public class LorvevelGestureMsg extends LorvevelBaseMsg {
    public LorvevelGestureMsg(List<LorvevelGestureSettings> list) {
        super(LorvevelMessageID.GESTURE_STATUS, list);
    }
}
