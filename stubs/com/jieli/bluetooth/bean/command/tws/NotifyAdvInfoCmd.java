package com.jieli.bluetooth.bean.command.tws;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.CommonResponse;
import com.jieli.bluetooth.bean.parameter.CustomParam;

/**
 * Stands in for the Jieli RCSP SDK's NotifyAdvInfoCmd (opcode 194): a device pushes its
 * advertisement data (the same bytes as its BLE advertisement) when battery or settings change.
 */
public class NotifyAdvInfoCmd extends CommandBase<CustomParam, CommonResponse> {
    public NotifyAdvInfoCmd(CustomParam param) {
        super(194, "NotifyAdvInfoCmd", param);
    }
}
