/*
 * Runs a firmware update for a device reached through RCSPController, moving the link from classic
 * Bluetooth to BLE for the transfer and back afterwards. A version from the view model is compared
 * with the device's version, and isDeviceConnected downloads the file to mFirmwarePath.
 * startInstall then drops the classic link and connects over BLE. When mRcspEventCallback sees
 * that BLE connection, initOTAManager builds an OTAManager, and that manager starts the update
 * once its own connection for the same address arrives. Both callbacks match addresses against
 * mDeviceInfo, which is captured in onAttachedToWindow, so attaching has to come before
 * installing.
 */
package com.evsaza.jlab.widget.ota

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jieli.jl_bt_ota.interfaces.BtEventCallback
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback
import com.jieli.jl_bt_ota.model.base.BaseError
import com.jlab.app.R
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.data.OtaVersion
import com.evsaza.jlab.databinding.WidgetFirmwareUpgradeBinding
import com.evsaza.jlab.platform.jieli.JieliManager
import com.realsil.sdk.bbpro.language.LanguageHelper
import com.realsil.sdk.bbpro.numbers.OtaStatusListener
import com.realsil.sdk.bbpro.numbers.NumberExtractor
import com.realsil.sdk.bbpro.ota.OTAManager
import com.realsil.sdk.bbpro.storage.StorageUtils
import com.realsil.sdk.bbpro.helper.ToastHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Firmware update widget for devices that the companion's isSupportedVersion accepts, reusing the
 * shared widget_firmware_upgrade layout.
 */
class OtaViewJLFor1201(context: Context, attrs: AttributeSet? = null) : BaseFirmwareUpdateView(context, attrs)  {

    /**
     * Null until the first matching BLE connection; each initOTAManager releases and replaces it.
     */
    private var mOTAManager: OTAManager? = null
    private var mOtaVersion: OtaVersion? = null
    /**
     * Device record read at attach; its bleAddr decides which connection events this view acts on.
     */
    private var mDeviceInfo: com.jieli.bluetooth.bean.device.DeviceInfo? = null

    // 蓝牙适配器
    private val mBluetoothAdapter: BluetoothAdapter by lazy {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothManager.adapter
    }

    private val binding = WidgetFirmwareUpgradeBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.widget_firmware_upgrade, this, true)
    )

    // 固件下载后保存的本地路径
    private val mFirmwarePath = StorageUtils.getRootDir() + "/download/upgrade.ufw"

    private val mRcspEventCallback = object : BTRcspEventCallback() {
        override fun onConnection(device: BluetoothDevice?, status: Int) {
            super.onConnection(device, status)
            // Status 0 is treated as a drop and 1 as a successful connection; events for other
            // addresses are ignored.
            if (status == 0) {
                LogUtils.e("BLE断开连接:disDevice:${device?.address},bleAddr:${mDeviceInfo?.bleAddr}")
                if (device?.address == mDeviceInfo?.bleAddr) {
                    JieliManager.test()
                }
            } else if (status == 1) {
                LogUtils.e("BLE连接成功:${device?.address}")
                // BLE连上后再初始化OTAManager
                if (device?.address == mDeviceInfo?.bleAddr) {
                    initOTAManager()
                }
            }
        }
    }

    private val mOTAManagerCallback = object : IUpgradeCallback {
        override fun onStartOTA() {
            LogUtils.e("onStartOTA")
            // Global flag that isFlexDeviceInOta reads, so other code can tell that link drops are
            // part of the update.
            APP.setOtaInProgress(true)
            mOnOtaStatusListener?.onOtaStatusChanged(true)
            binding.mbToUpdate.text = context.getString(R.string.firmware_updating)
        }

        override fun onNeedReconnect(address: String?, isNewReconnectWay: Boolean) {
        }

        override fun onProgress(type: Int, progress: Float) {
            // The bar runs 0 to 100 and the float is rounded, so 47.6 shows as 48 and "48%".
            binding.pbOtaProgress.max = 100
            binding.pbOtaProgress.progress = progress.roundToInt()
            binding.tvProgress.text = progress.roundToInt().toString() + "%"
        }

        override fun onStopOTA() {
            LogUtils.e("onStopOTA")
            ToastHelper.INSTANCE.showToast(context.getString(R.string.update_successfully), null)
            resetDefaultStatus()
            // The reconnect over SPP waits 5 seconds after a successful update instead of starting
            // at once.
            lifecycleScope.launch {
                delay(5_000)
                reconnectSPP()
            }
        }

        // Cancel and error both reset the UI and go straight back to the classic link.
        override fun onCancelOTA() {
            LogUtils.e("onCancelOTA")
            resetDefaultStatus()
            reconnectSPP()
        }

        override fun onError(error: BaseError?) {
            LogUtils.e("onOtaError:" + Gson().toJson(error))
            resetDefaultStatus()
            ToastHelper.INSTANCE.showToast(context.getString(R.string.firmware_update_failed), null)
            reconnectSPP()
        }
    }

    /**
     * Each call replaces the manager, and the previous one is released first. Self-reconnect is
     * turned off, so link loss is handled here through reconnectSPP instead.
     */
    private fun initOTAManager() {
        LogUtils.d("==================================初始化OTAManager=================================")
        mOTAManager?.release()
        mOTAManager = OTAManager(APP.getAppContext())
        mOTAManager!!.bluetoothOption.setPriority(0)
        mOTAManager!!.bluetoothOption.setUseReconnect(false)
        mOTAManager!!.bluetoothOption.setNeedChangeMtu(true)
        mOTAManager!!.registerBluetoothCallback(object : BtEventCallback() {
            override fun onConnection(device: BluetoothDevice?, status: Int) {
                super.onConnection(device, status)
                // The update starts only on a connected event for the address captured at attach.
                if (status == 1 && device?.address == mDeviceInfo?.bleAddr) {
                    LogUtils.d("初始化成功")
                    // The file path is set right before startOTA, so the downloaded file is read
                    // at start time.
                    mOTAManager!!.bluetoothOption.setFirmwareFilePath(mFirmwarePath)
                    LogUtils.d("==================================调用startOTA=================================")
                    mOTAManager?.startOTA(mOTAManagerCallback)
                }
            }
        })
    }

    override fun bindViews() {
        // OTA版本变化监听
        mViewModel.getOtaVersion().observe(this@OtaViewJLFor1201) { otaVersion ->
            onOtaVersionChanged(otaVersion)
        }
    }

    private fun onOtaVersionChanged(otaVersion: OtaVersion?) {
        mOtaVersion = otaVersion
        // The version is stored even when the device can't be resolved; the comparison is then
        // skipped until the next emission.
        val remoteDevice = BluetoothUtil.getRemoteDevice(mDeviceWrapper?.edrAddress) ?: return
        val deviceInfo = RCSPController.getInstance().getDeviceInfo(remoteDevice) ?: return
        // A missing version on either side is passed as an empty string rather than null.
        checkHaveUpdate(deviceInfo.versionName ?: "", mOtaVersion?.version ?: "", mOtaVersion?.upExplain)
    }

    override fun releaseResources() {
        mOTAManager?.release()
    }

    /**
     * Returns true only when a version with a non-empty path exists and its download has been
     * started; otherwise nothing is downloaded.
     */
    override fun isDeviceConnected(): Boolean {
        if (mOtaVersion != null) {
            val path = mOtaVersion!!.path
            if (!path.isNullOrEmpty()) {
                mDownloadManager.download(mOtaVersion!!.path, mFirmwarePath)
                return true
            }
        }
        return false
    }

    /**
     * The steps run in order: look up the device, drop classic, wait 500 ms, force BLE in the RCSP
     * options, wait 200 ms, and connect to the BLE address.
     */
    override fun startInstall() {
        // 断开经典蓝牙后改用BLE连接进行OTA
        lifecycleScope.launch {
            val deviceInfo = RCSPController.getInstance()
                .getDeviceInfo(BluetoothUtil.getRemoteDevice(mDeviceWrapper?.edrAddress))
            if (deviceInfo == null) {
                resetDefaultStatus()
                ToastHelper.INSTANCE.showToast(context.getString(R.string.firmware_update_failed), null)
                return@launch
            }
            val edrAddr = deviceInfo.edrAddr
            val bleAddr = deviceInfo.bleAddr
            LogUtils.d("bleAdd:$deviceInfo")
            // The classic link is dropped before BLE is forced, so any failure after this point
            // has to reconnect SPP.
            JieliManager.disconnectDevice(edrAddr)
            delay(500)
            val bluetoothOption = RCSPController.getInstance().bluetoothManager.bluetoothOption
            bluetoothOption.setMandatoryUseBLE(true)
            RCSPController.getInstance().bluetoothManager.configure(bluetoothOption)
            delay(200)
            // getRemoteDevice throws IllegalArgumentException for a malformed address, and the
            // catch turns that into null.
            val remoteDevice = try {
                mBluetoothAdapter.getRemoteDevice(bleAddr)
            } catch (e: IllegalArgumentException) {
                null
            }
            if (remoteDevice == null) {
                resetDefaultStatus()
                ToastHelper.INSTANCE.showToast(context.getString(R.string.firmware_update_failed), null)
                reconnectSPP()
                return@launch
            }
            // The result arrives in mRcspEventCallback, which goes on to initOTAManager.
            RCSPController.getInstance().connectDevice(remoteDevice)
        }
    }

    /**
     * 重连Spp
     */
    fun reconnectSPP() {
        LogUtils.e("reconnectSPP")
        // Clears the BLE-only option set by startInstall, then reconnects by the classic address
        // of the wrapped device.
        lifecycleScope.launch {
            val bluetoothOption = RCSPController.getInstance().bluetoothManager.bluetoothOption
            bluetoothOption.setMandatoryUseBLE(false)
            RCSPController.getInstance().bluetoothManager.configure(bluetoothOption)
            delay(200)
            val remoteDevice = mBluetoothAdapter.getRemoteDevice(mDeviceWrapper?.edrAddress)
            RCSPController.getInstance().connectDevice(remoteDevice)
        }
    }

    override val clickContainer: FrameLayout get() {
        return binding.flForClick
    }

    override val clickUpdateButton: MaterialButton get() {
        return binding.mbToUpdate
    }

    /**
     * Returns "" when the address can't be resolved or the device has no info or version.
     */
    override val currentVersion: String get() {
        val remoteDevice = BluetoothUtil.getRemoteDevice(mDeviceWrapper?.edrAddress) ?: return ""
        val deviceInfo = RCSPController.getInstance().getDeviceInfo(remoteDevice)
        LogUtils.e("deviceInfo:" + Gson().toJson(deviceInfo))
        return deviceInfo?.versionName ?: ""
    }

    override val progressBar: ProgressBar get() {
        return binding.pbOtaProgress
    }

    override val tvOfCurrentVersion: TextView get() {
        return binding.tvCurrentVersion
    }

    override val tvOtaTestMode: TextView get() {
        return binding.tvOtaTestMode
    }

    override val tvProgress: TextView get() {
        return binding.tvProgress
    }

    /**
     * Registers for connection events and captures the BLE address that later events are matched
     * against.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        RCSPController.getInstance().addBTRcspEventCallback(mRcspEventCallback)
        val deviceInfo = RCSPController.getInstance()
            .getDeviceInfo(BluetoothUtil.getRemoteDevice(mDeviceWrapper?.edrAddress))
        mDeviceInfo = deviceInfo
        LogUtils.e("这个v24或者v28或者欧版v01的Flex设备的ble地址是:${deviceInfo?.bleAddr}")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the event callback is removed here; the OTAManager is released separately through
        // releaseResources.
        RCSPController.getInstance().removeBTRcspEventCallback(mRcspEventCallback)
    }

    override fun checkOtaVersion() {
        val deviceWrapper = mDeviceWrapper ?: return
        LogUtils.e("checkOtaVersion:转换前的十进制数据：vid:${deviceWrapper.vid},pid:${deviceWrapper.pid},uid:${deviceWrapper.uid}")
        // 十进制转成0x开头的四位十六进制
        val vid = "0x" + String.format("%04X", deviceWrapper.vid.toInt())
        val pid = "0x" + String.format("%04X", deviceWrapper.pid.toInt())
        val uid = "0x" + String.format("%04X", deviceWrapper.uid.toInt())
        val language = LanguageHelper.INSTANCE.getLanguageName(context)
        mViewModel.getOTA4JIELI(vid, pid, uid, deviceWrapper.languageType, language, mInlineLoadingViewModel)
        LogUtils.e("checkOtaVersion:转换后的十六进制数据：vid:$vid,pid:$pid,uid:$uid")
    }

    companion object {

        /**
         * Builds the view, loads the device into it and sets the status listener before returning
         * it.
         */
        fun newInstance(
            context: Context,
            device:  DeviceInfo,
            onOtaStatusListener:  OtaStatusListener
        ): OtaViewJLFor1201 {
            return OtaViewJLFor1201(context).apply {
                updateDeviceInfo(device)
                mOnOtaStatusListener = onOtaStatusListener
            }
        }

        /**
         * Accepts pid "22" with OTA enabled in APP and a version that parses to 24, 28 or 1; a
         * null device fails at the pid check.
         */
        fun isSupportedVersion( device: DeviceInfo?):Boolean {
            return device?.pid == "22" && APP.isOtaEnabled() && (NumberExtractor.INSTANCE.parseInt(device.versionName) == 24 || NumberExtractor.INSTANCE.parseInt(device.versionName) == 28 || NumberExtractor.INSTANCE.parseInt(device.versionName) == 1)
        }

        /** A Flex on a version that updates over BLE, while an update runs: its link drops belong to the update. */
        fun isFlexDeviceInOta(device: DeviceInfo?): Boolean = APP.isOtaInProgress() && isSupportedVersion(device?.pid ?: "", device)

        /**
         * Applies the same pid and version rule as the other overload but does not check
         * APP.isOtaEnabled, and takes the pid separately from the device.
         */
        fun isSupportedVersion(pid:String, device: DeviceInfo?):Boolean {
            return pid == "22" && (NumberExtractor.INSTANCE.parseInt(device?.versionName) == 24 || NumberExtractor.INSTANCE.parseInt(device?.versionName) == 28 || NumberExtractor.INSTANCE.parseInt(device?.versionName) == 1)
        }
    }
}
