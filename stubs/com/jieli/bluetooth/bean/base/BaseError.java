package com.jieli.bluetooth.bean.base;

/** Stands in for the Jieli RCSP SDK's BaseError: an error code, a sub code, the opcode it concerns and a message. */
public class BaseError {
    private int code;
    private int subCode;
    private int opCode;
    private String message;

    public BaseError(int code, String message) {
        this(code, 0, message);
    }

    public BaseError(int code, int subCode, String message) {
        this.code = code;
        this.subCode = subCode;
        this.message = message;
    }

    public int getCode() { return code; }

    public void setCode(int code) { this.code = code; }

    public int getSubCode() { return subCode; }

    public void setSubCode(int subCode) { this.subCode = subCode; }

    public int getOpCode() { return opCode; }

    public void setOpCode(int opCode) { this.opCode = opCode; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    @Override
    public String toString() {
        return "BaseError{code=" + code + ", subCode=" + subCode + ", opCode=" + opCode + ", message='" + message + "'}";
    }
}
