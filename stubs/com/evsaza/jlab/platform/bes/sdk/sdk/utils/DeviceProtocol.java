// Stand-in for the BES SDK's link kinds.
package com.evsaza.jlab.platform.bes.sdk.sdk.utils;

public enum DeviceProtocol { PROTOCOL_BLE, PROTOCOL_SPP, PROTOCOL_GATT_BR_EDR, PROTOCOL_USB }
