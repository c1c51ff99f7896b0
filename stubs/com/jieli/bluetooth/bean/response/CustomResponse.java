package com.jieli.bluetooth.bean.response;

import com.jieli.bluetooth.bean.base.CommonResponse;

/** Stands in for the Jieli RCSP SDK's CustomResponse: the raw bytes a device answers to a custom command. */
public class CustomResponse extends CommonResponse {
    private byte[] data;

    public CustomResponse(byte[] data) {
        this.data = data;
    }

    public byte[] getData() { return data; }

    public void setData(byte[] data) { this.data = data; }
}
