/*
 * Decides whether Bluetooth is usable and whether one saved device is currently connected, through
 * the shared `instance`. checkBluetoothReady needs the BLUETOOTH_CONNECT grant plus an enabled
 * adapter on API 31 and later, and only an enabled adapter before that. isDeviceConnected2 first
 * requires the connect permission, an adapter and a well-formed EDR address. It then either checks
 * the plain system Bluetooth link for three listed pids, or resolves a device type from pid and
 * vid and asks that type's own connection manager. The adapter helpers return null or false when
 * the system service is absent, so both paths fail closed.
 */
package com.realsil.sdk.bbpro.ad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import com.lorvevel.sdk.LorvevelSDK;
import com.blankj.utilcode.util.LogUtils;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.evsaza.jlab.data.DeviceInfo;
import com.evsaza.jlab.platform.bes.BesManager;
import com.evsaza.jlab.platform.bes.sdk.bessdk.BesSdkConstants;
import com.evsaza.jlab.platform.bes.sdk.bessdk.connect.SppConnector;
import com.evsaza.jlab.platform.bes.sdk.bessdk.service.base.BesServiceConfig;
import com.evsaza.jlab.platform.bluetrum.BluetrumManager;
import com.evsaza.jlab.platform.headset.QcyManager;
import com.realsil.sdk.bbpro.MultiPeripheralConnectionManager;
import com.realsil.sdk.bbpro.control2.ModelTypeResolver;
import kotlin.jvm.internal.Intrinsics;
import com.blankj.utilcode.util.PermissionUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Holds no state, so every caller can share the single `instance` below.
 */
public final class ConnectionChecker {
    @NotNull
    public static final ConnectionChecker instance = new ConnectionChecker();

    /**
     * 检查蓝牙及其相关权限是否开启
     */
    public final boolean checkBluetoothReady(@NotNull Context context) {
        // Fails fast with an exception on a null context instead of failing later inside the
        // adapter lookup.
        Intrinsics.checkNotNullParameter(context, "context");
        LogUtils.e("开始检查蓝牙相关是否开启");
        LogUtils.d("Android版本:" + Build.VERSION.SDK_INT);
        // SDK_INT above 30 means API 31 or later, where BLUETOOTH_CONNECT is a runtime permission;
        // this is the same threshold as hasConnectPermission.
        if (Build.VERSION.SDK_INT > 30) {
            boolean hasPermission = PermissionUtils.isGranted("android.permission.BLUETOOTH_CONNECT");
            boolean isBluetoothEnabled = isBluetoothEnabled(context);
            LogUtils.d("Android12以上的蓝牙权限:" + hasPermission + "，蓝牙:" + isBluetoothEnabled);
            if (hasPermission && isBluetoothEnabled) {
                LogUtils.d("连接附近的设备权限ok，蓝牙已打开");
                return true;
            } else {
                LogUtils.e("Not enough permissions");

                return false;
            }
        } else {
            // Before API 31 no runtime connect permission is checked, so a disabled or missing
            // adapter is the only way to get false, even though the log still says permissions.
            if (isBluetoothEnabled(context)) {
                return true;
            }
            LogUtils.e("Not enough permissions");

            return false;
        }
    }

    /**
     * 判断设备是否已连接，按设备所属的芯片平台分别检查
     */
    public final boolean isDeviceConnected2(@NotNull Context context, @NotNull DeviceInfo deviceInfo) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(deviceInfo, "deviceInfo");

        // Without the connect grant, none of the manager queries below are attempted.
        boolean hasConnectPermission = hasConnectPermission();
        if (!hasConnectPermission) {
            LogUtils.d("当前没有连接权限，直接返回false");
            return false;
        }

        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter(context);
        if (bluetoothAdapter == null) {
            LogUtils.e("BluetoothAdapter is null");
            return false;
        }

        // getRemoteDevice rejects a malformed address with an exception, so the format is checked
        // first and a bad EDR address is reported as not connected.
        if (!BluetoothAdapter.checkBluetoothAddress(deviceInfo.getEdrAddress())) {
            return false;
        }
        BluetoothDevice edrDevice = bluetoothAdapter.getRemoteDevice(deviceInfo.getEdrAddress());
        if (edrDevice == null) {
            return false;
        }

        BluetoothDevice bleDevice = null;
        CharSequence bleAddress = deviceInfo.getBleAddress();
        // bleDevice stays null when no valid BLE address is set.
        if (bleAddress != null && bleAddress.length() != 0
                && BluetoothAdapter.checkBluetoothAddress(deviceInfo.getBleAddress())) {
            bleDevice = bluetoothAdapter.getRemoteDevice(deviceInfo.getBleAddress());
            LogUtils.d("bleDevice:" + bleDevice.getAddress());
        }

        // These three pid values bypass the type switch and are judged only by the system-level
        // Bluetooth link of the EDR device.
        if (Intrinsics.areEqual(deviceInfo.getPid(), "66661") ||
                Intrinsics.areEqual(deviceInfo.getPid(), "66662") ||
                Intrinsics.areEqual(deviceInfo.getPid(), "66663")) {
            boolean btConnected = BluetoothUtil.isBTConnected(context, edrDevice);
            LogUtils.d("设备:" + edrDevice.getAddress() + ",Bt是否连接:" + btConnected);
            return btConnected;
        }

        // Stays false for any resolved type that has no case below, so unknown types read as
        // disconnected.
        boolean isConnect = false;
        // 按芯片平台类型分别检查连接状态
        switch (ModelTypeResolver.INSTANCE.resolveDeviceType(deviceInfo.getPid(), deviceInfo.getVid())) {
            case 2:
                isConnect = LorvevelSDK.getInst().getLorvevelDeviceConnector().getLorvevelLinker().isConnected(deviceInfo.getEdrAddress());
                LogUtils.d("洛达是否已连接:" + isConnect);
                break;
            case 1:
                // BLE models are queried with bleDevice, which is still null here when the device
                // has no valid BLE address; other models use the EDR device.
                if (com.realsil.sdk.bbpro.fc.JieliHelper.Companion.isBleModel(deviceInfo.getPid())) {
                    isConnect = RCSPController.getInstance().isDeviceConnected(bleDevice);
                    LogUtils.d("杰里BLE是否已连接:" + isConnect);
                } else {
                    isConnect = RCSPController.getInstance().isDeviceConnected(edrDevice);
                    LogUtils.d("杰里SPP是否已连接:" + isConnect);
                }
                break;
            case 3:
                // The per-address connection manager is looked up first and then asked about that
                // same EDR address.
                isConnect = MultiPeripheralConnectionManager.getInstance(context)
                        .getPeripheralConnectionManager(edrDevice.getAddress()).isConnected(edrDevice.getAddress());
                LogUtils.d("瑞显是否已连接:" + isConnect);
                break;
            case 4:
                // Uses the raw BLE address string from deviceInfo, which is not validated on this
                // path.
                isConnect = QcyManager.INSTANCE.getHeadsetClient().isBleConnected(deviceInfo.getBleAddress());
                LogUtils.d("QCY是否已连接:" + isConnect);
                break;
            case 5:
                boolean bluetooth = false;
                // A null EDR address is replaced by an empty string before each manager call in
                // this case and in case 7. A true result here skips the SPP state query entirely.
                if (BesManager.INSTANCE.isEdrConnected(deviceInfo.getEdrAddress() != null ? deviceInfo.getEdrAddress() : "")) {
                    LogUtils.d("该设备正在ota中，由于BES的情况，在ota的时候，spp的连接检测是返回false，所以这里如果ota正在进行，就返回true，认为它已经在连接状态");
                    isConnect = true;
                } else {
                    BesManager besManager = BesManager.INSTANCE;
                    String edrAddress = deviceInfo.getEdrAddress();
                    BesServiceConfig besServiceConfig = besManager.getServiceConfig(edrAddress != null ? edrAddress : "");
                    // With no stored service config for the address, the device is reported
                    // disconnected immediately instead of reaching the final return.
                    if (besServiceConfig == null) {
                        return false;
                    }
                    // Only the connector's BES_CONNECT state counts as connected; any other state
                    // yields false.
                    bluetooth = SppConnector.getsConnector(context, null).getDeviceConnectState(besServiceConfig) == BesSdkConstants.BesConnectState.BES_CONNECT;
                    isConnect = bluetooth;
                    LogUtils.d("BES设备是否已连接:" + isConnect);
                }
                break;
            case 7:
                String edrAddress = deviceInfo.getEdrAddress();
                isConnect = BluetrumManager.INSTANCE.isConnected(edrAddress != null ? edrAddress : "");
                LogUtils.d("蓝汛设备是否已连接:" + isConnect);
                break;
        }

        return isConnect;
    }


    /**
     * Returns null when the service is missing or is not a BluetoothManager, and callers treat
     * null as no Bluetooth.
     */
    public final BluetoothAdapter getBluetoothAdapter(Context context) {
        Object systemService = context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothManager bluetoothManager = systemService instanceof BluetoothManager ? (BluetoothManager) systemService : null;
        return bluetoothManager != null ? bluetoothManager.getAdapter() : null;
    }

    public final boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter(context);
        // A missing adapter counts as disabled.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public final boolean hasConnectPermission() {
        // Before API 31 the connect permission is not a runtime grant, so it is treated as held.
        if (Build.VERSION.SDK_INT >= 31) {
            return PermissionUtils.isGranted("android.permission.BLUETOOTH_CONNECT");
        }
        return true;
    }
}
