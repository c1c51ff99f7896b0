// Stand-in for the Lorvevel SDK's LorvevelDeviceInfoMsg (sdk.api.message): a DEVICE_INFO message whose content is the list.
package com.lorvevel.sdk.api.message;

import com.lorvevel.sdk.api.utils.LorvevelMessageID;

import java.util.List;

public class LorvevelDeviceInfoMsg extends LorvevelBaseMsg {
    public LorvevelDeviceInfoMsg(List<com.lorvevel.sdk.api.device.LorvevelDevice> list) {
        super(LorvevelMessageID.DEVICE_INFO, list);
    }
}
