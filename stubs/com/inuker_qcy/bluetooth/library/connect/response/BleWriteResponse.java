// Stand-in for the QCY BLE library (com.inuker_qcy): written from QCYHeadsetClient's calls.
package com.inuker_qcy.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
