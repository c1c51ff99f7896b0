package com.jieli.bluetooth.bean.base;

/**
 * Stands in for the Jieli RCSP SDK's CommandBase: one RCSP command with its opcode id, the
 * parameter sent, and the status and response that the device answered.
 */
public class CommandBase<P extends BaseParameter, R extends CommonResponse> {
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAIL = 1;

    private final int id;
    private final String name;
    private int type;
    private int status = -1;
    private P param;
    private R response;

    public CommandBase(int id, String name, P param) {
        this.id = id;
        this.name = name;
        this.param = param;
    }

    public int getId() { return id; }

    public String getName() { return name; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    public P getParam() { return param; }

    public void setParam(P param) { this.param = param; }

    public R getResponse() { return response; }

    public void setResponse(R response) { this.response = response; }

    @Override
    public String toString() {
        return name + "{id=" + id + ", status=" + status + ", param=" + param + ", response=" + response + '}';
    }
}
