package com.jieli.jl_bt_ota.model.base;

/** Stands in for the Jieli OTA SDK's BaseError: why a firmware update failed. */
public class BaseError {
    private final int code;
    private final String message;

    public BaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }

    public String getMessage() { return message; }
}
