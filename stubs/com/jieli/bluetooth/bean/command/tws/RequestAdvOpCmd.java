package com.jieli.bluetooth.bean.command.tws;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.CommonResponse;

/** Stands in for the Jieli RCSP SDK's RequestAdvOpCmd (opcode 196): a device asks the app to do an operation (0 update configuration, 4 sync device info). */
public class RequestAdvOpCmd extends CommandBase<RequestAdvOpCmd.Param, CommonResponse> {
    public RequestAdvOpCmd(int op) {
        super(196, "RequestAdvOpCmd", new Param(op));
    }

    public static class Param extends BaseParameter {
        private final int op;

        public Param(int op) { this.op = op; }

        public int getOp() { return op; }
    }
}
