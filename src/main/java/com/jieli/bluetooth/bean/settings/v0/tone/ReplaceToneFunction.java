/*
 * Setting message with function 6 whose op selects a tone-replacement param type. The constructor
 * packs a Param's payload into the frame, and parseData rebuilds the param from the payload: op 0
 * gives EndParam, op 1 StartParam, and any other op a plain Param that keeps the op value.
 */
package com.jieli.bluetooth.bean.settings.v0.tone;

import android.os.Parcel;

import androidx.annotation.NonNull;

import com.jieli.bluetooth.bean.settings.v0.SettingFunction;

/**
 * 替换提示音
 */
public class ReplaceToneFunction extends SettingFunction {

    private Param param;

    public ReplaceToneFunction(int op, Param param) {
        // A null param sends an empty payload.
        super(6, 0, op, (null == param) ? new byte[0] : param.getPayload());
        this.param = param;
    }

    public ReplaceToneFunction(@NonNull Parcel in) {
        super(in);
    }

    public ReplaceToneFunction(byte[] data) {
        super(data);
    }

    public Param getParam() {
        return param;
    }

    @Override
    public int parseData(byte[] data) {
        int parse = super.parseData(data);
        // A zero result from the superclass ends parsing with param unchanged.
        if (parse == 0) return parse;
        byte[] payload = getPayload();
        // An empty payload also leaves param as it was.
        if (payload.length == 0)
            return parse;
        int replaceType = getOp();
        switch (replaceType) {
            case 0:
                param = new EndParam(payload);
                break;

            case 1:
                param = new StartParam(payload);
                break;

            default:
                param = new Param(replaceType, payload);
                break;
        }
        return parse;
    }

    @Override
    public String toString() {
        return "ReplaceToneFunction{" +
                "param=" + param +
                '}';
    }
}
