/*
 * Tracks Realtek headset connection state and reports it to a DeviceInfoListener as status 0
 * (disconnected), 1 (connecting) or 2 (connected, sent after data sync). The device last seen
 * connected is kept in a field, filled from connection callback 768 or state 263. State 260 then
 * uses that device to report a disconnect. Both overrides ignore callbacks running on the OTA
 * connect thread. Listener calls are delivered later on the UI thread and read the listener at
 * that moment, so calling clearListener first stops delivery.
 */
package com.evsaza.jlab.platform.realtek

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.APP
import com.evsaza.jlab.platform.DeviceInfoListener
import com.evsaza.jlab.platform.lorvevel.LifecycleUtils
import com.realsil.sdk.bbpro.BeeProManager
import com.realsil.sdk.bbpro.BumblebeeCallback

class RealtekCallback4MyDevice(private var listener: DeviceInfoListener?) : BumblebeeCallback() {

    /**
     * Only ever assigned non-null values here, so after a disconnect it still holds the last
     * device, which a later 260 reports again.
     */
    private var connectedDevice: BluetoothDevice? = null

    /**
     * Dropping the listener makes every pending or future UI-thread delivery a no-op.
     */
    fun clearListener() {
        listener?.let {
            listener = null
        }
    }

    override fun onConnectionStateChanged(device: BluetoothDevice?, p1: Int, p2: Int) {
        super.onConnectionStateChanged(device, p1, p2)
        // Callbacks raised while OtaViewRealtek connects the headset run on this thread and are ignored
        val curThreadName = Thread.currentThread().name
        if (curThreadName == "REALTEK OTA CONNECT THREAD") {
            LogUtils.i("通过线程名称作对比，这是OtaViewRealtek那边连接耳机时的回调，不需理会，拦截掉即可")
            return
        }
        LogUtils.e("onConnectionStateChanged:${device?.address},p1:$p1,p2:$p2")
        // Only the value 768 is acted on; every other p2 is just logged.
        when (p2) {
            768 -> {
                device?.let {
                    connectedDevice = it
                }
                LogUtils.d("收到${p2}回调，赋值给变量mCurrentDevice")
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun onStateChanged(state: Int) {
        super.onStateChanged(state)
        // Callbacks raised while OtaViewRealtek connects the headset run on this thread and are ignored
        val curThreadName = Thread.currentThread().name
        if (curThreadName == "REALTEK OTA CONNECT THREAD") {
            LogUtils.i("通过线程名称作对比，这是OtaViewRealtek那边连接耳机时的回调，不需理会，拦截掉即可")
            return
        }
        LogUtils.e("onStateChanged:${state}")
        when (state) {
            // disconnected
            260 -> {
                // The null check is made on a local copy of the field.
                val prepareToDisconnect = connectedDevice
                if (prepareToDisconnect != null) {
                    LogUtils.d("瑞昱设备:${prepareToDisconnect.name}--mac:${prepareToDisconnect.address}---断开连接")
                    // The listener is read when the posted block runs, not when state 260 arrives.
                    LifecycleUtils.runOnUIThread {
                        LogUtils.d("瑞昱设备，这里执行断开了吗？mDeviceListStatusListener:$listener")
                        listener?.let {
                            it.onDeviceStatus(connectedDevice!!, 0)
                        }
                    }
                }

            }

            // connecting
            261 -> {
                // Leaves onStateChanged without notifying anyone if the SDK has no current device.
                val curDevice = BeeProManager.getInstance(APP.instance.getContext()).curDevice ?: return
                LogUtils.d("瑞昱设备:${curDevice.name}--mac:${curDevice.address}---连接中")
                LifecycleUtils.runOnUIThread {
                    listener?.let {
                        it.onDeviceStatus(curDevice, 1)
                    }
                }
            }

            // disconnecting
            262 -> {
                LogUtils.d("正在断开连接:${BeeProManager.getInstance(APP.instance.getContext()).curDevice.address}")
            }

            // connected
            263 -> {
                val curDevice = BeeProManager.getInstance(APP.instance.getContext()).curDevice ?: return
                LogUtils.d("瑞昱设备:${curDevice.name}--mac:${curDevice.address}---连接成功")
                // Only stored for a later 260. The connected status is not reported here but after
                // data sync in 264.
                connectedDevice = curDevice
            }

            // data sync complete
            264 -> {
                val curDevice = BeeProManager.getInstance(APP.instance.getContext()).curDevice ?: return
                LogUtils.d("RealtekCallback4MyDevice ${curDevice.address},同步数据完成")
                // Waits 300 ms, then reports status 2 followed by onDeviceConnected, in that
                // order, for the device captured before the delay.
                LifecycleUtils.launchDelayed(300) {
                    LogUtils.d("瑞昱设备:${curDevice.name}--mac:${curDevice.address}---连接成功")
                    listener?.let {
                        it.onDeviceStatus(curDevice, 2)
                        it.onDeviceConnected(curDevice)
                    }
                }
            }
        }
    }
}
