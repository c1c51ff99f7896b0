package com.evsaza.jlab.platform.lorvevel

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import com.lorvevel.sdk.LorvevelSDK
import com.lorvevel.sdk.api.device.LorvevelDevice
import com.lorvevel.sdk.api.utils.ConnectionUUID
import com.blankj.utilcode.util.d
import com.jlab.app.R
import com.evsaza.jlab.APP
import com.realsil.sdk.bbpro.tb.e
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object LorvevelManager {

    var deviceListStatusListener: e? = null

    var scanner: LorvevelBleScanner? = null

    /**
     * 配对模式下监听设备状态
     */
    var scanCallback: com.realsil.sdk.bbpro.pb.a? = null

    /**
     * 手动添加时监听设备状态
     */
    var autoAddListener: com.realsil.sdk.bbpro.tb.d? = null

    /**
     * 查找设备模式下监听 bonding 广播
     */
    class ScanCallback2() : LorvevelReceiver4Scan.OnScanReceiverListener {
        override fun onBondingStarted() {
            d.v("onStopScan")
            stopScanning()
        }

        override fun onUnlistedDeviceBonded(device: BluetoothDevice) {
            connectDevice(device.address)
        }
    }

    /**
     * Runs 10 s with a tick every second; integer division logs 9500 ms left as 9.
     */
    class ScanCountDownTimer(val key: String, val value: String) : CountDownTimer(10 * 1000L, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            d.v("经典蓝牙扫描中:" + millisUntilFinished / 1000)
        }
        override fun onFinish() {
            d.v("onFinish")
            stopScanning()
            scanner?.stopScan()
            d.v("扫描完毕")
            // Both callbacks get the key; only the second also gets the value.
            scanCallback?.c(key)
            scanCallback?.a(key, value)
        }
    }

    class BluetoothBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Broadcasts without a device extra are ignored.
            val newClassicBluetoothDevice =
                intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
            if (intent?.action == BluetoothDevice.ACTION_ACL_CONNECTED) {
                GlobalScope.launch {
                    // Release the FOTA lock held on the host of this device
                    withContext(Dispatchers.IO) {
                        // If there is no connector, linker or host for this address, both lookups
                        // yield null and nothing is unlocked.
                        val host = LorvevelSDK.getInst().lorvevelDeviceConnector?.lorvevelLinker
                            ?.getHost(newClassicBluetoothDevice.address)
                        d.l("getHost:$host")
                        LorvevelSDK.getInst().lorvevelDeviceConnector?.lorvevelLinker
                            ?.getHost(newClassicBluetoothDevice.address)?.unlockScheduler("LorvevelFOTA")
                    }
                }
                GlobalScope.launch {
                    // Runs in its own coroutine, so the 500 ms delay is the only spacing from the
                    // unlock above; the connect does not wait for it to finish.
                    delay(500)
                    d.v("开始进行spp连接：" + newClassicBluetoothDevice.address)
                    connectDevice(newClassicBluetoothDevice.address)
                }
            }
        }
    }

    private fun stopScanning() {
    }

    /**
     * Airoha预连接设备
     */
    suspend fun connectLorvevel(bluetoothDevice: BluetoothDevice) {
        val host = LorvevelSDK.getInst().lorvevelDeviceConnector?.lorvevelLinker?.getHost(bluetoothDevice.address)
        // An address that already has a host is reported with status 2 and not connected again;
        // otherwise status 1 is reported before connecting.
        if (host != null) {
            // Listener callbacks are always delivered on the main thread.
            withContext(Dispatchers.Main) {
                deviceListStatusListener?.i(bluetoothDevice, 2)
                deviceListStatusListener?.a(bluetoothDevice)
            }
            return
        }
        withContext(Dispatchers.Main) {
            deviceListStatusListener?.i(bluetoothDevice, 1)
        }
        connectDevice(bluetoothDevice.address)
    }

    suspend fun connectLorvevel(lorvevelDevice: LorvevelDevice, connectionUUID: ConnectionUUID) {
        withContext(Dispatchers.IO) {
            d.l("执行：AirohaSDK.getInst().airohaDeviceConnector?.connect==========")
            LorvevelSDK.getInst().lorvevelDeviceConnector?.connect(lorvevelDevice, connectionUUID)
        }
    }

    /**
     * Airoha连接设备
     */
    fun connectDevice(address: String) {
    }

    /**
     * 用户手动添加设备 预连接
     */
    fun addAndConnectPairedDevice(device: BluetoothDevice?) {
        if (device == null) {
            GlobalScope.launch {
                delay(100)
                // The listener is cleared after reporting, so the failure reaches it once.
                if (autoAddListener != null) {
                    autoAddListener?.a(APP.instance.getString(R.string.auto_add_device_failed))
                    autoAddListener = null
                }
            }
            return
        }
        GlobalScope.launch {
            // Connection starts 300 ms after this call returns.
            delay(300)
            d.v("再进行连接：" + device.address)
            connectLorvevel(device)
        }
    }

}
