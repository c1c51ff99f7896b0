/*
 * Shared base for device managers: it holds the current device and listener slots, stores newly
 * added devices, runs a ten-second classic scan timer and cancels discovery. Subclasses supply
 * onScanFinished, which runs both when the timer ends and on release. startClassicScan only times
 * the scan, and stopping discovery and the timer is left to stopClassicScan. A listener must be
 * set before the timer ends to hear of it.
 */
package com.evsaza.jlab.platform

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.ui.PairDeviceGuideActivity
import com.evsaza.jlab.ui.home.connectnew.NewDeviceActivity
import com.evsaza.jlab.ui.home.connectnew.NewDeviceChildActivity
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.evsaza.jlab.widget.ota.OtaIdConverter
import listener.BondStateListener

abstract class BaseManager{

    var scanTimer: CountDownTimer? = null

    /**
     * Fetched from the system Bluetooth service on first use; stopClassicScan checks and cancels
     * discovery through it.
     */
    val mBluetoothAdapter: BluetoothAdapter by lazy {
        val bluetoothAdapter =
            (APP.appContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        bluetoothAdapter
    }

    private val mBluetoothManager: BluetoothManager by lazy {
        val bluetoothManager =
            (APP.appContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager)
       bluetoothManager
    }


    var currentDevice: DeviceInfo? = null
    var deviceName = ""
    var devicePid = ""

    /**
     * Told when a classic scan times out, with the scanned name and pid; release drops it.
     */
    var mNewDeviceListener: BondStateListener? = null
    var deviceListStatusListener: DeviceInfoListener? = null
    var connectDeviceListStatusListener: DeviceInfoListener? = null

    suspend fun addDeviceAndSwitchIt(name: String, edrAddress: String, pid: String, bleAddress: String? = "",convertPid: Boolean? = false): DeviceInfo? {
        LogUtils.v("addDeviceAndSwitchIt，name:$name,edrAddress:$edrAddress,pid:${pid.trim()}")
        val info = DeviceInfo.createDefault()
        info.deviceName = name
        info.edrAddress = edrAddress
        info.bleAddress = bleAddress
        // When convertPid is true, the pid goes through OtaIdConverter; otherwise it is kept as
        // given. Only the log line trims it, so the stored ids keep any spaces.
        val newPid = if(convertPid == true){
            OtaIdConverter.convert(pid).toString()
        }else pid
        // The same value fills pid, vid and uid.
        info.pid = newPid
        info.vid = newPid
        info.uid = newPid
        // Saved first as the device in use and then into the stored device list, and the same info
        // object is returned.
        DeviceStore.saveUsingDevice(info)
        DeviceStore.saveDevice(info)
        return info
    }

    open fun clearDeviceListStatusListener() {
        if (deviceListStatusListener != null) {
            deviceListStatusListener = null
        }
    }

    open fun clearConnectDeviceListStatusListener() {
        if (connectDeviceListStatusListener != null) {
            connectDeviceListStatusListener = null
        }

    }

    /**
     * Runs the subclass scan teardown, stops the timer so onFinish cannot fire later, and drops
     * the new-device listener.
     */
    open fun release() {
        onScanFinished()
        scanTimer?.cancel()
        if (mNewDeviceListener != null) {
            mNewDeviceListener = null
        }
    }

    /**
     * Closes each pairing screen only if it is in the activity stack, so calling this when none is
     * open does nothing.
     */
    fun finishNewDeviceActivities() {
        if (ActivityUtils.isActivityExistsInStack(NewDeviceActivity::class.java)) {
            LogUtils.v("Finish NewDeviceActivity")
            ActivityUtils.finishActivity(NewDeviceActivity::class.java)
        }
        if (ActivityUtils.isActivityExistsInStack(NewDeviceChildActivity::class.java)) {
            LogUtils.v("Finish NewDeviceChildActivity")
            ActivityUtils.finishActivity(NewDeviceChildActivity::class.java)
        }
        if (ActivityUtils.isActivityExistsInStack(PairDeviceGuideActivity::class.java)) {
            LogUtils.v("Finish PairDeviceGuideActivity")
            ActivityUtils.finishActivity(PairDeviceGuideActivity::class.java)
        }
    }

    open fun addDeviceListStatusListener(deviceListStatusListener: DeviceInfoListener) {
        this.deviceListStatusListener = deviceListStatusListener
    }

    abstract fun onScanFinished()

    fun startClassicScan(beScanDeviceName: String, pid: String) {
        // Cancelling first keeps a single timer running, so a restart begins a fresh ten seconds.
        scanTimer?.cancel()
        // Ten seconds in all, ticking once a second for the countdown log.
        scanTimer = object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                LogUtils.v("经典蓝牙扫描中:${millisUntilFinished / 1000}")
            }

            // The subclass cleanup runs before the listener is told, and the listener gets both a
            // finished call and a timeout call.
            override fun onFinish() {
                LogUtils.v("onFinish")
                onScanFinished()
                LogUtils.v("扫描完毕")
                mNewDeviceListener?.onScanFinished(beScanDeviceName)
                mNewDeviceListener?.onScanTimeout(beScanDeviceName,pid)
            }

        }
        // The timer was assigned on the line above, so it is not null here.
        scanTimer!!.start()
    }

    @SuppressLint("MissingPermission")
    open fun stopClassicScan() {
        LogUtils.v("stopClassicScan")
        val workedBluetoothAdapter = mBluetoothAdapter
        // From Android 12 on, cancelling discovery needs the BLUETOOTH_SCAN runtime permission, so
        // without it the call is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN) && workedBluetoothAdapter.isDiscovering) {
                LogUtils.v("停止扫描")
                workedBluetoothAdapter.cancelDiscovery()
            }
        } else {
            if (workedBluetoothAdapter.isDiscovering) {
                LogUtils.v("停止扫描")
                workedBluetoothAdapter.cancelDiscovery()
            }
        }

        // The timer is cancelled even when discovery was not running, so onFinish will not reach
        // the listener afterwards.
        scanTimer?.cancel()
    }

}
