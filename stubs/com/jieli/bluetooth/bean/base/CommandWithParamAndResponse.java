package com.jieli.bluetooth.bean.base;

/** Stands in for the Jieli RCSP SDK's CommandWithParamAndResponse: a command that sends a parameter and expects a response. */
public class CommandWithParamAndResponse<P extends BaseParameter, R extends CommonResponse> extends CommandBase<P, R> {
    public CommandWithParamAndResponse(int id, String name, P param) {
        super(id, name, param);
    }
}
