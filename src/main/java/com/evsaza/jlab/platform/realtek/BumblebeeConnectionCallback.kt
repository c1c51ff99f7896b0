/*
 * Relays Realtek connection events for one address to the shared connection listener, but only
 * while no auto-add listener is set. A connection change is passed on only when it is not raised
 * on the OTA connect thread and its address matches this callback's address. State 264 sends the
 * current device to routing.
 */
package com.evsaza.jlab.platform.realtek

import com.blankj.utilcode.util.LogUtils
import com.realsil.sdk.bbpro.BumblebeeCallback
import com.realsil.sdk.bbpro.core.peripheral.Peripheral

class BumblebeeConnectionCallback(val address: String) : BumblebeeCallback() {

    override fun onConnectionStateChanged(
        peripheral: Peripheral?,
        state: Int
    ) {
        super.onConnectionStateChanged(peripheral, state)
        if (RealtekManager.autoAddDeviceListener != null) {
            //如果在手动添加的连接过程中，则不响应BleConnectionListener的回调
            return
        }
        LogUtils.d(
            "BumblebeeCallback onConnectionStateChanged" + ":peripheral:" + peripheral?.deviceAddress +
                    ",state:" + state +",threadName:"+Thread.currentThread().name
        )
        // Events raised on the thread with this name are dropped by comparing thread names, so
        // they never reach the connection listener.
        if (Thread.currentThread().name == "REALTEK OTA CONNECT THREAD"){
            LogUtils.i("通过线程名称作对比，这是OtaViewRealtek那边连接耳机时的回调，不需理会，拦截掉即可")
            return
        }
        // A null peripheral or address becomes an empty string, which fails the match below unless
        // address is also empty.
        val resultDeviceAddress = peripheral?.deviceAddress?:""
        //只处理本回调对应地址的设备
        if (address != resultDeviceAddress) return
        // The device is looked up again from the stored address instead of being taken from the
        // peripheral.
        val device = RealtekManager.bluetoothAdapter.getRemoteDevice(address)?:return
        RealtekManager.connectionListener?.onDeviceStatusChanged(device,state)
    }

    override fun onStateChanged(state: Int) {
        super.onStateChanged(state)
        if (RealtekManager.autoAddDeviceListener != null) {
            //如果在手动添加的连接过程中，则不响应BleConnectionListener的回调
            return
        }
        if (state == 264){
            LogUtils.d("caonimaSTATE_DATA_PREPARED22222222222222222222222222")
            LogUtils.e("哪里来2222}")
            LogUtils.e("MyDeviceList 同步数据成功，onRouting2ControlFragment")
            // currentDevice is asserted non-null, so state 264 throws if no current device is set.
            RealtekManager.connectionListener?.onRouting2ControlFragment(RealtekManager.currentDevice!!)
        }
    }
}
