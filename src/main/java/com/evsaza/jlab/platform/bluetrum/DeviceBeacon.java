/*
 * Models a scanned device, either bare, with just the device and its address, or decoded from a
 * 13-byte little-endian beacon record. The record holds a config byte whose low nibble is the
 * version, a 16-bit product id, a six-byte masked classic address, a status byte of flag bits, and
 * a three-byte brand id. isDeviceBeacon checks length and version before the record is parsed.
 */
package com.evsaza.jlab.platform.bluetrum;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

import com.evsaza.jlab.platform.bluetrum.utils.BluetoothUtils;
import com.evsaza.jlab.platform.bluetrum.utils.ParserUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressLint("MissingPermission")
public class DeviceBeacon {

    public final BluetoothDevice device;

    public String btAddress;
    protected int brandId = 0;
    public int productId;
    public int rssi;
    public byte[] beaconData;
    public int beaconVersion;

    public int connectionState;

    public boolean authRequired;

    public boolean customSppUuid;

    /**
     * Only the device and its address are filled; product, brand, RSSI and flags keep their
     * defaults.
     */
    public static DeviceBeacon buildEntity(BluetoothDevice device) {
        DeviceBeacon beacon = new DeviceBeacon(device);
        beacon.btAddress = device.getAddress();
        return beacon;
    }

    public DeviceBeacon(@NonNull BluetoothDevice device) {
        this.device = device;
    }

    /**
     * The record needs at least 13 bytes, or ByteBuffer throws BufferUnderflowException partway
     * through.
     */
    public DeviceBeacon(@NonNull BluetoothDevice device, int rssi, @NonNull byte[] record) {
        this.beaconData = record;
        this.device = device;
        this.rssi = rssi;
        ByteBuffer bf = ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN);
        // byte 0
        int configByte = bf.get();
        beaconVersion = configByte & 0xf;
        // Masking with 0xffff keeps ids above 0x7fff positive; bytes 0x34 0x12 give 0x1234.
        productId = bf.getShort() & 0xffff;
        byte[] bytes = new byte[6];
        bf.get(bytes);
        applyXorMask(bytes);
        btAddress = BluetoothUtils.getAddressStringFromByte(bytes);
        byte statusByte = bf.get();
        authRequired = ParserUtils.getBitValue(statusByte, 0) == 1;
        // Bits 2 and 3 give a state from 0 to 3; isConnected treats only 1 as connected.
        connectionState = (statusByte >> 2) & 0b11;
        customSppUuid = ParserUtils.getBitValue(statusByte,4) == 1;
        // The three bytes are assembled least significant first, so 01 02 03 gives 0x030201.
        brandId = ((bf.get() & 0xff) | (bf.get() & 0xff) << 8 | (bf.get() & 0xff) << 16);
    }

    /**
     * Unmasks the address bytes in place by XOR with 0xad.
     */
    public final void applyXorMask(byte[] buffer) {
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte) (buffer[i] ^ 0xad);
        }
    }

    public boolean needAuth() {
        return authRequired;
    }

    public static int getDeviceBeaconVersion(@NonNull byte[] record) {
        return record[0] & 0xf;
    }

    public static boolean isDeviceBeacon(byte[] record) {
        return record != null && (record.length == 13) && (getDeviceBeaconVersion(record) == 2);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getBtAddress() {
        return btAddress;
    }

    public String getBleName() {
        return device.getName();
    }

    public String getBleAddress() {
        return device.getAddress();
    }

    public int getProductId() {
        return productId;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public byte[] getBeaconData() {
        return beaconData;
    }

    public int getBeaconVersion() {
        return beaconVersion;
    }

    public int getBrandId() {
        return brandId;
    }

    public int getAgentId() {
        // Shifting by 16 leaves the third brand byte, so brand 0x030201 gives agent 3.
        return getBrandId() >> 16;
    }

    public boolean isConnected() {
        return connectionState == 1;
    }

    /**
     * Compares against the BLE address, not the decoded btAddress, ignoring case.
     */
    public boolean matches(String updateBy) {
        return getBleAddress().equalsIgnoreCase(updateBy);
    }

    public boolean useCustomSppUuid() {
        return customSppUuid;
    }
}
