// Stand-in for the Lorvevel SDK's UUID table (liblinker.constant). SPP is the Bluetooth serial port
// profile UUID and the descriptor is the spec's client configuration one; the GATT service, TX and
// RX UUIDs are this stand-in's own.
package com.lorvevel.liblinker.constant;

import java.util.UUID;

public class UuidTable {
    public static final UUID LORVEVEL_SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final UUID SPEC_GATT_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    public static final UUID LORVEVEL_GATT_SERVICE_UUID = UUID.fromString("6c6f7276-0000-4000-8000-000000000001");
    public static final UUID LORVEVEL_GATT_TX_UUID = UUID.fromString("6c6f7276-0000-4000-8000-000000000002");
    public static final UUID LORVEVEL_GATT_RX_UUID = UUID.fromString("6c6f7276-0000-4000-8000-000000000003");
}
