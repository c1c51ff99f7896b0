package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;

/** Stands in for the Jieli RCSP SDK's CustomParam: the raw bytes of a vendor custom command. */
public class CustomParam extends BaseParameter {
    private byte[] data;

    public CustomParam(byte[] data) {
        this.data = data;
    }

    public byte[] getData() { return data; }

    public void setData(byte[] data) { this.data = data; }

    @Override
    public byte[] getParamData() {
        return data;
    }
}
