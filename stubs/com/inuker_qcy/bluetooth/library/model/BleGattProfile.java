// Stand-in for the QCY BLE library (com.inuker_qcy): written from QCYHeadsetClient's calls.
package com.inuker_qcy.bluetooth.library.model;

import java.util.List;
import java.util.UUID;

public class BleGattProfile {
    private final List<BleGattService> services;

    public BleGattProfile(List<BleGattService> services) { this.services = services; }

    public BleGattService getService(UUID uuid) {
        for (BleGattService s : services) if (s.uuid.equals(uuid)) return s;
        return null;
    }
}
