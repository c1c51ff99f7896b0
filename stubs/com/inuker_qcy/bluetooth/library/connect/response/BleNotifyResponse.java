// Stand-in for the QCY BLE library (com.inuker_qcy): written from QCYHeadsetClient's calls.
package com.inuker_qcy.bluetooth.library.connect.response;

public interface BleNotifyResponse {
    void onResponse(int code);
    void onNotify(java.util.UUID service, java.util.UUID character, byte[] value);
}
