package com.realsil.sdk.bbpro.ad;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.BluetoothOption;

import java.util.Locale;

/**
 * Parses a Jieli device's BLE advertisement (scan strategy 4, the JLab filter) into a
 * BleScanMessage: the manufacturer-data structure [length, 0xFF, vid (2, little-endian), pid (2),
 * uid (2), classic address (6), left, right, case battery].
 */
public final class JieliAdvertisementParser {
    private static final int JIELI_VID = 0x05D6;

    private JieliAdvertisementParser() {
    }

    /** Null when the record holds no Jieli manufacturer data. */
    public static BleScanMessage parse(BluetoothOption option, byte[] raw) {
        if (raw == null) return null;
        for (int i = 0; i + 1 < raw.length; ) {
            int len = raw[i] & 0xFF;
            if (len == 0 || i + len >= raw.length) break;
            if ((raw[i + 1] & 0xFF) == 0xFF && len >= 16 && ((raw[i + 2] & 0xFF) | (raw[i + 3] & 0xFF) << 8) == JIELI_VID) {
                BleScanMessage msg = new BleScanMessage().setRawData(raw);
                msg.setVid(JIELI_VID);
                msg.setPid((raw[i + 4] & 0xFF) << 8 | raw[i + 5] & 0xFF);
                msg.setUid((raw[i + 6] & 0xFF) << 8 | raw[i + 7] & 0xFF);
                StringBuilder addr = new StringBuilder();
                for (int k = 0; k < 6; k++) {
                    if (k > 0) addr.append(':');
                    addr.append(String.format(Locale.ROOT, "%02X", raw[i + 8 + k] & 0xFF));
                }
                msg.setEdrAddr(addr.toString());
                msg.setLeftDeviceQuantity(raw[i + 14] & 0xFF);
                msg.setRightDeviceQuantity(raw[i + 15] & 0xFF);
                msg.setChargingBinQuantity(raw[i + 16] & 0xFF);
                return msg;
            }
            i += len + 1;
        }
        return null;
    }
}
