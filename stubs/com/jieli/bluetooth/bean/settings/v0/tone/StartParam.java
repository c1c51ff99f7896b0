package com.jieli.bluetooth.bean.settings.v0.tone;

/** Stands in for the Jieli RCSP SDK's StartParam: the start step (1) of replacing a prompt tone. */
public class StartParam extends Param {
    public StartParam(byte[] payload) {
        super(1, payload);
    }
}
