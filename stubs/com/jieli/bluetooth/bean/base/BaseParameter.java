package com.jieli.bluetooth.bean.base;

/** Stands in for the Jieli RCSP SDK's BaseParameter: the parameter part of a command, sent as getParamData(). */
public class BaseParameter {
    public byte[] getParamData() {
        return new byte[0];
    }
}
