/*
 * Turns scan events from LorvevelBleScanner into actions. An already paired address is connected
 * through LorvevelManager after any device the SDK holds is dropped. An unbound address is asked
 * to bond. A failed scan makes LorvevelManager.scanCallback complete and show guidance using the
 * stored name and pid.
 */
package com.evsaza.jlab.platform.lorvevel

import com.lorvevel.sdk.LorvevelSDK
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Lorvevel 扫描监听器
 */
class StartScanCallback(
    private val name: String,
    private val pid: String
) : LorvevelBleScanner.OnLorvevelBleScanCallback {

    override fun onDeviceAlreadyPaired(edrAddress: String) {
        val adapter = LorvevelManager.mBluetoothAdapter
        val device = adapter.getRemoteDevice(edrAddress) ?: return

        // 断开已有连接的设备
        val connected = LorvevelSDK.getInst().lorvevelDeviceConnector.device
        // Any device the Lorvevel SDK already holds is disconnected before the SPP connect is
        // launched on the main scope.
        if (connected != null) {
            LogUtils.d("洛达sdk已有连接的设备，断开它:" + connected.targetAddr)
            LorvevelSDK.getInst().lorvevelDeviceConnector?.disconnect()
        }

        // 走 SPP 直连流程
        MainScope().launch {
            LorvevelManager.connectLorvevel(device)
        }
    }

    override fun onStartBindDevice(edrAddress: String) {
        val adapter = LorvevelManager.mBluetoothAdapter
        // This path only starts pairing and does not connect.
        val device = adapter.getRemoteDevice(edrAddress) ?: return

        // 发起经典蓝牙配对
        device.createBond()
    }

    override fun onScanFailed() {
        // onComplete runs before onShowGuiding; both are skipped when scanCallback is null.
        LorvevelManager.scanCallback?.onComplete(name)
        LorvevelManager.scanCallback?.onShowGuiding(name, pid)
    }
}
