package com.jieli.bluetooth.bean;

/**
 * Stands in for the Jieli RCSP SDK's BluetoothOption: how the controller connects (priority
 * 0 BLE / 1 SPP, forced BLE, several devices at once, scan strategy).
 */
public class BluetoothOption {
    private int priority;
    private boolean mandatoryUseBLE;
    private boolean useMultiDevice;
    private int bleScanStrategy;
    private int bleScanMode;
    private boolean reconnect;
    private boolean skipNoNameDev;
    private boolean autoConnectBle;
    private boolean useDeviceAuth;

    public static BluetoothOption createDefaultOption() {
        return new BluetoothOption();
    }

    public int getPriority() { return priority; }

    public BluetoothOption setPriority(int priority) { this.priority = priority; return this; }

    public boolean isMandatoryUseBLE() { return mandatoryUseBLE; }

    public void setMandatoryUseBLE(boolean mandatoryUseBLE) { this.mandatoryUseBLE = mandatoryUseBLE; }

    public boolean isUseMultiDevice() { return useMultiDevice; }

    public BluetoothOption setUseMultiDevice(boolean v) { useMultiDevice = v; return this; }

    public int getBleScanStrategy() { return bleScanStrategy; }

    public BluetoothOption setBleScanStrategy(int v) { bleScanStrategy = v; return this; }

    public BluetoothOption setBleScanMode(int v) { bleScanMode = v; return this; }

    public boolean isReconnect() { return reconnect; }

    public BluetoothOption setReconnect(boolean v) { reconnect = v; return this; }

    public BluetoothOption setSkipNoNameDev(boolean v) { skipNoNameDev = v; return this; }

    public BluetoothOption setAutoConnectBle(boolean v) { autoConnectBle = v; return this; }

    public BluetoothOption setUseDeviceAuth(boolean v) { useDeviceAuth = v; return this; }
}
