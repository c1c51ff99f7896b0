package com.jieli.bluetooth.tool;

import com.google.gson.Gson;

/** Stands in for the Jieli RCSP SDK's DeviceAddrManager: only its shared Gson is used. */
public class DeviceAddrManager {
    public static final Gson gson = new Gson();
}
