/*
 * Drives classic Bluetooth headset and A2DP profile proxies through reflection, looking up
 * connect, disconnect, setPriority and the connection checks by name at run time. Callers pass in
 * the adapter and the profile proxies they already hold. Connect, disconnect and the connection
 * check return early on an empty address or a null adapter. Reflection failures are printed and
 * swallowed, so a failure on one profile does not stop the attempt on the other.
 */
package com.renmeza.qcylibrary.utils;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;

/**
 * 通过反射连接、断开经典蓝牙的Headset和A2DP，并判断经典蓝牙是否已连接
 */

public class ClassicBtUtil {

    private static final String TAG = "ClassicBtUtil";

    public static void connectHeadsetAndA2dp(String address, BluetoothAdapter mBtAdapter, BluetoothHeadset mHeadset, BluetoothA2dp mA2dp) {
        if (TextUtils.isEmpty(address) || mBtAdapter == null) {
            return;
        }
        // getRemoteDevice is outside any try, so a malformed address throws to the caller. A
        // device that is not bonded is only logged.
        BluetoothDevice btDev = mBtAdapter.getRemoteDevice(address);
        if (btDev.getBondState() != BluetoothDevice.BOND_BONDED) {
            Log.d(TAG, address + " don't bonded");
            return;
        }
        if (mHeadset != null) {
            try {
                // getDeclaredMethod searches only the proxy's runtime class, and setAccessible
                // allows a non-public method to be called. The headset is tried first, and the
                // A2DP attempt runs even if the headset one fails.
                Method connect = mHeadset.getClass().getDeclaredMethod("connect", BluetoothDevice.class);
                connect.setAccessible(true);
                connect.invoke(mHeadset, btDev);
            } catch (Exception e) {
                Log.e(TAG, "connect exception:" + e);
                e.printStackTrace();
            }
        }
        if (mA2dp != null) {
            try {
                Method connect = mA2dp.getClass().getDeclaredMethod("connect", BluetoothDevice.class);
                connect.setAccessible(true);
                connect.invoke(mA2dp, btDev);
                Log.d(TAG, "开始连接 " + btDev.getAddress());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void disconnectHeadsetAndA2dp(String address, BluetoothAdapter mBtAdapter, BluetoothHeadset mHeadset, BluetoothA2dp mA2dp) {
        if (TextUtils.isEmpty(address) || mBtAdapter == null) {
            return;
        }
        BluetoothDevice btDev = mBtAdapter.getRemoteDevice(address);
        if (btDev.getBondState() != BluetoothDevice.BOND_BONDED) {
            Log.d(TAG, address + " don't bonded");
            return;
        }
        // Priority is set to 0 on both profiles before disconnecting; this is the only call to
        // setPriority in this class.
        setPriority(btDev, mHeadset, mA2dp, 0);
        if (mHeadset != null) {
            try {
                Method disconnect = mHeadset.getClass().getDeclaredMethod("disconnect", BluetoothDevice.class);
                disconnect.setAccessible(true);
                disconnect.invoke(mHeadset, btDev);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mA2dp != null) {
            try {
                Method disconnect = mA2dp.getClass().getDeclaredMethod("disconnect", BluetoothDevice.class);
                disconnect.setAccessible(true);
                disconnect.invoke(mA2dp, btDev);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //返回第一个已连接的已配对设备
    public static BluetoothDevice getConnectedBT(BluetoothAdapter mBtAdapter) {
        // Bonded devices are checked in the set's iteration order, which is not defined, so with
        // several connected devices the one returned can vary. Returns null if none passes.
        if (mBtAdapter == null) {
            return null;
        }
        Set<BluetoothDevice> bondedDevices = mBtAdapter.getBondedDevices();
        Iterator<BluetoothDevice> iterator = bondedDevices.iterator();
        while (iterator.hasNext()) {
            BluetoothDevice btDev = iterator.next();
            if (isClassicBtConnected(btDev.getAddress(), mBtAdapter)) {
                return btDev;
            }
        }
        return null;
    }

    public static boolean isClassicBtConnected(String address, BluetoothAdapter mBtAdapter) {
        boolean isConnect = false;
        if (TextUtils.isEmpty(address) || mBtAdapter == null) {
            return false;
        }

        BluetoothDevice btDev = mBtAdapter.getRemoteDevice(address);
        try {
            // Two checks run in order: the adapter's getConnectionState must equal
            // STATE_CONNECTED, and then the device's isConnected must return true. Any reflection
            // failure leaves the result false.
            Method isConnected = BluetoothAdapter.class.getDeclaredMethod("getConnectionState");
            isConnected.setAccessible(true);
            boolean btConnected = ((int) isConnected.invoke(mBtAdapter)) == BluetoothProfile.STATE_CONNECTED;
            if (btConnected) {
                Method deviceConnected = BluetoothDevice.class.getDeclaredMethod("isConnected");
                isConnected.setAccessible(true);
                isConnect = (boolean) (Boolean) deviceConnected.invoke(btDev);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConnect;
    }

    public static void setPriority(BluetoothDevice device, BluetoothHeadset mHeadset, BluetoothA2dp mA2dp, int mValue) {
        if (mHeadset != null) {
            try {
                // getMethod finds only public methods and looks them up on the profile class, not
                // on the proxy's runtime class. mValue is passed through unchanged, and a failed
                // lookup or call is printed and skipped.
                Method connect = BluetoothHeadset.class.getMethod("setPriority", BluetoothDevice.class, int.class);
                connect.invoke(mHeadset, device, mValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mA2dp != null) {
            try {
                Method connect = BluetoothA2dp.class.getMethod("setPriority", BluetoothDevice.class, int.class);
                connect.invoke(mA2dp, device, mValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
