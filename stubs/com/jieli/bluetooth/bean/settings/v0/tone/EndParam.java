package com.jieli.bluetooth.bean.settings.v0.tone;

/** Stands in for the Jieli RCSP SDK's EndParam: the end step (0) of replacing a prompt tone. */
public class EndParam extends Param {
    public EndParam(byte[] payload) {
        super(0, payload);
    }
}
