// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.utils.LorvevelStatusCode: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.utils;

public enum LorvevelStatusCode {
    STATUS_SUCCESS, STATUS_TIMEOUT, STATUS_FAIL, STATUS_CANCEL;
    public String getDescription() {
        return name();
    }
}
