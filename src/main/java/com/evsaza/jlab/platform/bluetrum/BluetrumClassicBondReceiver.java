/*
 * Listens for system bond-state broadcasts and forwards pairing progress for one chosen device to
 * an OnNewDeviceListener. Callers set the target with setCurrentBindingDevice and call register,
 * which subscribes on the application context only once; destroy unregisters and clears the flag.
 * onReceive drops broadcasts for other addresses or unnamed devices, reports bonding as
 * onConnecting and a fall back to no bond as onComplete, and only logs a successful bond.
 */
package com.evsaza.jlab.platform.bluetrum;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.blankj.utilcode.util.LogUtils;
import com.evsaza.jlab.APP;
import com.realsil.sdk.bbpro.pb.OnNewDeviceListener;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BluetrumClassicBondReceiver extends BroadcastReceiver {

    @Nullable
    public OnNewDeviceListener listener;

    public BluetrumClassicBondReceiver(@Nullable OnNewDeviceListener listener) {
        this.listener = listener;
    }

    /**
     * Guards register against subscribing the same receiver twice; register sets it and destroy
     * resets it.
     */
    public boolean registered = false;

    /**
     * The address of this device is the only one whose bond changes are reported; while it is null
     * every broadcast is dropped.
     */
    @Nullable
    public BluetoothDevice currentBindingDevice;

    public final void destroy() {
        LogUtils.e("unregisterReceiver，mRegistered = false");
        APP.Companion.getContext().unregisterReceiver(this);
        registered = false;
    }

    public final void setCurrentBindingDevice(@NotNull BluetoothDevice device) {
        Intrinsics.checkNotNullParameter(device, "device");
        currentBindingDevice = device;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onReceive(@Nullable Context context, @NotNull Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        if (Intrinsics.areEqual(intent.getAction(), "android.bluetooth.device.action.BOND_STATE_CHANGED")) {
            BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            if (device == null) {
                return;
            }
            // Addresses are compared as strings, so a new BluetoothDevice object for the same
            // hardware still matches; the name check keeps null out of the listener callbacks.
            if (currentBindingDevice != null && Intrinsics.areEqual(device.getAddress(), currentBindingDevice.getAddress()) && device.getName() != null) {
                // A missing state extra defaults to -1, which matches no case and is ignored.
                switch (intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", -1)) {
                    case BluetoothDevice.BOND_BONDING:
                        LogUtils.w("bond state:bonding..." + device.getName() + ",mNewDeviceListener:" + listener);
                        if (listener != null) {
                            listener.onConnecting(device.getName());
                        }
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        LogUtils.d("bond state:与设备" + device.getName() + "配对成功");
                        break;
                    // A successful bond only logs, so the listener hears onComplete only when the
                    // state falls back to BOND_NONE.
                    case BluetoothDevice.BOND_NONE:
                        LogUtils.d("bond state:已取消与设备" + device.getName() + "的配对");
                        if (listener != null) {
                            listener.onComplete(device.getName());
                        }
                        break;
                }
            }
        }
    }

    public final void register() {
        LogUtils.d("register:" + registered);
        if (registered) {
            return;
        }
        //只响应设备配对状态的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        APP.Companion.getContext().registerReceiver(this, filter);
        registered = true;
    }
}
