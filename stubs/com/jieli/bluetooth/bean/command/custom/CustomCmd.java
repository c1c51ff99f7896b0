package com.jieli.bluetooth.bean.command.custom;

import com.jieli.bluetooth.bean.base.CommandWithParamAndResponse;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.bluetooth.bean.response.CustomResponse;

/**
 * Stands in for the Jieli RCSP SDK's CustomCmd (opcode 0xFF): a vendor command whose bytes are
 * [body length, command, values...]; the device answers in the same layout.
 */
public class CustomCmd extends CommandWithParamAndResponse<CustomParam, CustomResponse> {
    public static final int OP_CODE = 0xFF;

    public CustomCmd(CustomParam param) {
        super(OP_CODE, "CustomCmd", param);
    }
}
