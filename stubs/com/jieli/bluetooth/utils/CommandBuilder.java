package com.jieli.bluetooth.utils;

import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.parameter.CustomParam;

/** Stands in for the Jieli RCSP SDK's CommandBuilder: builds the commands the app sends. */
public class CommandBuilder {
    public static CustomCmd buildCustomCmd(byte[] data) {
        return new CustomCmd(new CustomParam(data));
    }
}
