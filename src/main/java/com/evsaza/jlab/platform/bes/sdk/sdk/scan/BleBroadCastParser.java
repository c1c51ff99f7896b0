/*
 * Contract for turning a BLE scan record into string key-value pairs, which implementers supply.
 */
package com.evsaza.jlab.platform.bes.sdk.sdk.scan;

import android.bluetooth.le.ScanRecord;

import java.util.Map;

public interface BleBroadCastParser {

    /**
     * 解析蓝牙广播数据
     */
    Map<String, String> parseBleScanRecordData(ScanRecord scanRecord);
}
