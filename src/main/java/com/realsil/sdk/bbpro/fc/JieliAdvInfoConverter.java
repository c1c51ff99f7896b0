package com.realsil.sdk.bbpro.fc;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.realsil.sdk.bbpro.ad.JieliAdvertisementParser;

/** Turns the advertisement a Jieli device pushes (NotifyAdvInfoCmd) into its scan message and device settings. */
public final class JieliAdvInfoConverter {
    private JieliAdvInfoConverter() {
    }

    public static BleScanMessage toScanMessage(CustomParam param) {
        return param == null ? null : JieliAdvertisementParser.parse(BluetoothOption.createDefaultOption().setBleScanStrategy(4), param.getData());
    }

    /** Ids and battery levels; a null message gives empty settings. */
    public static ADVInfoResponse toAdvInfoResponse(BleScanMessage msg) {
        ADVInfoResponse response = new ADVInfoResponse();
        if (msg == null) return response;
        return response.setVid(msg.getVid()).setPid(msg.getPid()).setUid(msg.getUid())
                .setLeftDeviceQuantity(msg.getLeftDeviceQuantity())
                .setRightDeviceQuantity(msg.getRightDeviceQuantity())
                .setChargingBinQuantity(msg.getChargingBinQuantity());
    }
}
