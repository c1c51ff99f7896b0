/*
 * A firmware-upgrade widget for a device reached through BesManager: it learns the device's
 * version and language from BesManager callbacks, asks the view model for firmware entries, keeps
 * the one matching the language, downloads its file and then runs the transfer through a
 * BesOtaService. Control flows from onAttachedToWindow (register besListener, request state) to
 * onBatteryReceived (set language, start the version check) to the observer in bindViews
 * (selectOtaVersion, then checkHaveUpdate). isDeviceConnected starts the download, and
 * startInstall builds the OTA service, whose state messages start the data transfer. otaTask,
 * language, otaVersionData and the global APP OTA flag are shared across these callbacks.
 */
package com.evsaza.jlab.widget.ota

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.findViewTreeLifecycleOwner

import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.jlab.app.R
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.data.OldOtaVersionData
import com.evsaza.jlab.databinding.WidgetFirmwareUpgradeBinding
import com.evsaza.jlab.platform.bes.BesCallback
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.platform.bes.sdk.bessdk.BesSdkConstants
import com.evsaza.jlab.platform.bes.sdk.bessdk.connect.BTService
import com.evsaza.jlab.platform.bes.sdk.bessdk.connect.SppConnector
import com.evsaza.jlab.platform.bes.sdk.bessdk.service.BesOtaService
import com.evsaza.jlab.platform.bes.sdk.bessdk.service.base.BesServiceConfig
import com.evsaza.jlab.platform.bes.sdk.bessdk.service.base.BesServiceListener
import com.evsaza.jlab.platform.bes.sdk.sdk.device.HmDevice
import com.evsaza.jlab.platform.bes.sdk.sdk.ota.OTADfuInfo
import com.evsaza.jlab.platform.bes.sdk.sdk.ota.OTATask
import com.evsaza.jlab.platform.bes.sdk.sdk.ota.RemoteOTAConfig
import com.evsaza.jlab.platform.bes.sdk.sdk.utils.OTAStatus
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.helper.ToastHelper
import com.realsil.sdk.bbpro.storage.StorageUtils
import com.realsil.sdk.bbpro.numbers.OtaStatusListener
import com.realsil.sdk.bbpro.language.LanguageHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The layout and progress views come from the shared firmware-upgrade binding. The device itself
 * is supplied through updateDeviceInfo, usually by create.
 */
class OtaView4Bes40805(context: Context, attrs: AttributeSet? = null) :
    BaseFirmwareUpdateView(context, attrs) {

    /**
     * Inflating with attachToRoot true adds the layout to this view at construction, so every
     * overridden view property below can return a binding child right away.
     */
    private val binding = WidgetFirmwareUpgradeBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.widget_firmware_upgrade, this, true)
    )

    /**
     * Created by startInstall. releaseResources stops and clears it, while onDetachedFromWindow
     * only stops it.
     */
    private var otaTask: OTATask? = null
    /**
     * Kept so onSuccessMessage can disconnect the same device the OTA service was built with.
     */
    private var serviceConfig: BesServiceConfig? = null
    /**
     * The entry whose language matches language, or null when none matches, in which case
     * isDeviceConnected returns false and nothing is downloaded.
     */
    private var otaVersionData: OldOtaVersionData? = null
    /**
     * Starts as "EN" and changes only when the device reports language index 0 or 1.
     */
    private var language: String = "EN"
    /**
     * Makes onBatteryReceived act once: later reports can't change the language or start a second
     * version check. Nothing in this class resets it.
     */
    private var languageReceived: Boolean = false
    /**
     * Keeps only the first reported version. Like languageReceived, it is not reset in this class.
     */
    private var versionReceived: Boolean = false
    /**
     * The same path is the download target in isDeviceConnected and the localPath the transfer
     * reads, so both steps use one file.
     */
    private val firmwarePath = "${StorageUtils.getRootDir()}/download/besOta/ota.bin"

    override val progressBar: android.widget.ProgressBar
        get() = binding.pbOtaProgress

    override val clickContainer: FrameLayout
        get() = binding.flForClick

    override val clickUpdateButton: MaterialButton
        get() = binding.mbToUpdate

    override val tvOfCurrentVersion: TextView
        get() = binding.tvCurrentVersion

    override val tvProgress: TextView
        get() = binding.tvProgress

    override val tvOtaTestMode: TextView
        get() = binding.tvOtaTestMode

    /**
     * Empty when there is no device or it hasn't reported a version yet.
     */
    override val currentVersion: String
        get() = mDeviceWrapper?.versionName ?: ""

    /**
     * The check is started from onBatteryReceived instead, once the language is known, because
     * selectOtaVersion filters by it.
     */
    override fun shouldCheckOnAttach(): Boolean = false

    override fun bindViews() {
        // Each new list from the view model re-runs selection, so a late response still updates
        // otaVersionData and the update prompt.
        mViewModel.getOldOtaVersions().observe(this) { versions ->
            selectOtaVersion(versions)
        }
    }

    /**
     * Clears the global OTA flag and marks the EDR link as not connected. With no device the key
     * is an empty string.
     */
    override fun releaseResources() {
        APP.setOtaInProgress(false)
        BesManager.putEdrConnected(mDeviceWrapper?.edrAddress ?: "", false)
        otaTask?.stopDataTransfer()
        otaTask = null
    }

    /**
     * Despite the name, this starts the firmware download when the selected entry has a non-empty
     * systemUrl and returns true. It returns false when there is no selected entry or no URL.
     */
    override fun isDeviceConnected(): Boolean {
        otaVersionData?.let { data ->
            if (!data.systemUrl.isNullOrEmpty()) {
                LogUtils.d("开始下载：${data.systemUrl}")
                mDownloadManager.download(data.systemUrl ?: "", firmwarePath)
                return true
            }
        }
        return false
    }

    override fun startInstall() {
        LogUtils.d("startOta")
        // With no stored config for the address, the method does nothing and no otaTask is
        // created.
        var config = BesManager.getServiceConfig(mDeviceWrapper?.edrAddress ?: "")
        if (config != null) {
            // Reconfigures the shared config for OTA: OTA service UUID, TOTA disabled, user and
            // upgrade type 1, image side 0 and writes without response.
            config.apply {
                device = device
                deviceProtocol = deviceProtocol
                serviceUUID = BesSdkConstants.BES_OTA_SERVICE_OTA_UUID
                setTotaConnect(false)
                setUseTotaV2(false)
                setUSER_FLAG(1)
                curUser = 1
                curUpgateType = 1
                setCurAckType(false)
                imageSideSelection = 0
                isWithoutResponse = true
            }
            // Stored before the service is built so the success callback can reach the device
            // later.
            serviceConfig = config
            LogUtils.e("worinimab:${Gson().toJson(config)}")
            otaTask = BesOtaService(
                config,
                object : BesServiceListener {
                    // UI work goes through the view tree's lifecycle scope, so it is skipped when
                    // the view has no lifecycle owner. The disconnect below runs outside that
                    // coroutine and happens either way.
                    override fun onSuccessMessage(msg: Int, device: HmDevice?) {
                        LogUtils.d("onSuccessMessage,msg:" + msg)
                        LogUtils.d("OTA升级成功")
                        APP.setOtaInProgress(false)
                        this@OtaView4Bes40805.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                            mOnOtaStatusListener?.onOtaStatusChanged(false)
                            ToastHelper.INSTANCE.showToast(context.getString(R.string.update_successfully), null)
                            resetDefaultStatus()
                        }
                        serviceConfig?.let { BTService.disconnect(it.device) }
                    }

                    override fun onErrorMessage(msg: Int, device: HmDevice?) {
                        LogUtils.d("onErrorMessage,state:${msg}")
                        // Only 2371 and 2387 abort the update here. Every other error code is only
                        // logged.
                        when (msg) {
                            // Stops the transfer, clears the global flag, then on the UI scope
                            // notifies the listener, resets the widget and shows the failure
                            // toast.
                            2371 -> {
                                LogUtils.d("MSG_GET_CRC_CHECK_PACKAGE_TIME_OUT")
                                LogUtils.d("获取协议版本超时")
                                otaTask?.stopDataTransfer()
                                APP.setOtaInProgress(false)
                                this@OtaView4Bes40805.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                                    mOnOtaStatusListener?.onOtaStatusChanged(false)
                                    resetDefaultStatus()
                                    ToastHelper.INSTANCE.showToast(context.getString(R.string.firmware_update_failed), null)
                                }
                            }

                            // Same abort as 2371, plus an analytics report sent on the IO
                            // dispatcher with the target version, the language and a reason such
                            // as "error:2387".
                            2387 -> {
                                LogUtils.d("获取协议版本超时")
                                otaTask?.stopDataTransfer()
                                APP.setOtaInProgress(false)
                                this@OtaView4Bes40805.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                                    mOnOtaStatusListener?.onOtaStatusChanged(false)
                                    resetDefaultStatus()
                                    ToastHelper.INSTANCE.showToast(context.getString(R.string.firmware_update_failed), null)
                                    withContext(Dispatchers.IO) {
                                        AnalyticsTracker.INSTANCE.captureOtaErrorInfo(
                                            context,
                                            otaVersionData?.version ?: "",
                                            language,
                                            "error:" + msg,
                                            mDeviceWrapper
                                        )
                                    }
                                }
                            }
                        }
                    }

                    override fun onStateChangedMessage(
                        msg: Int,
                        value: String?,
                        device: HmDevice?
                    ) {

                        // Most state codes are only logged. Just 444, 2307 and 2312 change
                        // anything.
                        when (msg) {
                            // Resets the UI and clears the flag like a failure, but does not call
                            // stopDataTransfer.
                            444 -> {
                                LogUtils.e("BES_CONNECT_ERROR:" + value)
                                APP.setOtaInProgress(false)
                                this@OtaView4Bes40805.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                                    mOnOtaStatusListener?.onOtaStatusChanged(false)
                                    resetDefaultStatus()
                                    ToastHelper.INSTANCE.showToast(context.getString(R.string.firmware_update_failed), null)
                                }
                            }

                            // these states need no handling
                            666 -> {

                            }

                            2323 -> {
                                LogUtils.d("收到 95")
                            }

                            2337 -> {
                                LogUtils.d("receive BesOTAConstants. OTA_CMD_ROLESWITCH_COMPLETE")
                            }

                            2306 -> {
                                LogUtils.d("设置User成功")
                            }

                            // Points the task at firmwarePath, starts the transfer with
                            // statusListener reporting progress, then marks the EDR link as
                            // connected.
                            2307 -> {
                                val remoteOTAConfig = RemoteOTAConfig()
                                remoteOTAConfig.localPath = firmwarePath  //设置OTA路径
                                otaTask?.otaConfig = remoteOTAConfig
                                val dfuInfo = OTADfuInfo("001", 0)
                                otaTask?.startDataTransfer(
                                    dfuInfo,
                                    statusListener
                                )
                                BesManager.putEdrConnected(mDeviceWrapper?.edrAddress ?: "", true)
                            }

                            2310 -> {
                                LogUtils.d(" role switch random id:${value}")
                            }

                            2309 -> {
                                LogUtils.d("快速模式")
                            }

                            2308 -> {
                                LogUtils.d("普通模式")

                            }

                            2311 -> {
                                LogUtils.d("select side ok")
                            }

                            2320 -> {
                                LogUtils.d("断点检查成功")
                            }

                            2321 -> {
                                LogUtils.d("ota_start")
                            }


                            // these states need no handling
                            2329, 2336 -> {

                            }

                            2328 -> {
                                LogUtils.d("整包crc校验成功")
                            }

                            2326 -> {
                                LogUtils.d("OTA_CMD_CRC_CHECK_PACKAGE_OK:" + value)
                            }

                            // As a state message 2371 is only logged. As an error message
                            // (onErrorMessage) the same code aborts the update.
                            2371 -> {
                                LogUtils.d("segment crc校验失败，重新发送")
                            }

                            2385 -> {
                                LogUtils.d("get 'random id' timeout, next step")
                            }

                            2388 -> {
                                LogUtils.d("set 'upgratetype' timeout, next step")
                            }

                            // Starts the transfer exactly like 2307, but does not mark the EDR
                            // link as connected.
                            2312 -> {
                                LogUtils.d("非断点续传")
                                val remoteOTAConfig = RemoteOTAConfig()
                                remoteOTAConfig.localPath = firmwarePath  //设置OTA路径
                                otaTask?.otaConfig = remoteOTAConfig
                                val dfuInfo = OTADfuInfo("001", 0)
                                otaTask?.startDataTransfer(
                                    dfuInfo,
                                    statusListener
                                )
                            }

                            2305 -> {
                                LogUtils.d("获取OTA协议版本号成功")
                            }

                            else -> LogUtils.d("else:" + value)
                        }
                    }

                    // Only logged, because startInstall turns TOTA off in the config.
                    override fun onTotaConnectState(b: Boolean, device: HmDevice?) {
                        LogUtils.d("onTotaConnectState,state:" + b)
                    }
                },
                context
            )
        }
    }

    /**
     * Disables the no-update toast for the automatic check that follows once the language arrives.
     */
    override fun updateDeviceInfo(device: DeviceInfo?) {
        mDeviceWrapper = device
        mNeedToastWhenNoUpdate = false
        applyDeviceInfo(device)
    }

    /**
     * Requires mDeviceWrapper to be set, since the !! accesses throw otherwise. Results arrive
     * through the observer registered in bindViews.
     */
    override fun checkOtaVersion() {
        LogUtils.d("checkOtaVersion:" + mDeviceWrapper!!.pid)
        mViewModel.getOTA4LorvevelAndRealtek(
            mDeviceWrapper!!.pid,
            LanguageHelper.INSTANCE.getLanguageName(context),
            mInlineLoadingViewModel
        )
    }

    /**
     * Picks the first entry whose language matches. For example, with language "EU" and entries
     * [EN 1.2, EU 1.3] it picks 1.3. With no match the target version passed on is "" and the tip
     * is null.
     */
    private fun selectOtaVersion(versions: List<OldOtaVersionData>?) {
        LogUtils.e("语言是:$language")
        otaVersionData = versions?.firstOrNull { it.language == language }
        checkHaveUpdate(mDeviceWrapper?.versionName ?: "", otaVersionData?.version ?: "", otaVersionData?.tip)
    }

    /**
     * The callback is registered before any request so the version and language replies reach
     * besListener. Nothing is requested when no service config exists for the address.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BesManager.registerCallback(besListener)
        val config = BesManager.getServiceConfig(mDeviceWrapper?.edrAddress ?: "")
        if (config != null) {
            LogUtils.e("rinimalegebbb:" + SppConnector.getsConnector(context, null).getDeviceConnectState(config))
            LogUtils.e("rinimalegebbb:config数据:" + Gson().toJson(config))
            val state = BTService.getDeviceConnectState(context, config)
            LogUtils.e("rinimalegebbb222:" + state)
            // With no known version, the device-info command goes first and the state request
            // follows 300 ms later. Otherwise only the state is requested.
            if (mDeviceWrapper?.versionName.isNullOrEmpty()) {
                findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    BesManager.sendDeviceInfoCommand(mDeviceWrapper!!)
                    delay(300)
                    BesManager.requestDeviceState(mDeviceWrapper?.edrAddress)
                }
            } else {
                BesManager.requestDeviceState(mDeviceWrapper?.edrAddress)
            }
        }
    }

    /**
     * Stops any transfer and unregisters the callback. otaTask is not cleared and the global flag
     * is left unchanged here.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        otaTask?.stopDataTransfer()
        BesManager.unregisterCallback(besListener)
    }


    /**
     * Receives device replies from BesManager while attached. The version and language each apply
     * only once, guarded by the flags.
     */
    private val besListener = object : BesCallback {
        // The version is only stored. It appears on screen when onBatteryReceived calls
        // setCurrentVersion.
        override fun onVersionReceived(mac: String?, version: String) {
            if (versionReceived) return
            versionReceived = true

            mDeviceWrapper?.versionName = version
            LogUtils.d("rinima setCurrentVersion:language:" + mDeviceWrapper?.language)
        }

        // Despite the name, the second value is used as a language index: 0 gives "EN", 1 gives
        // "EU", and any other value keeps the previous language. The flag is set only after the
        // check starts.
        override fun onBatteryReceived(mac: String, languageIndex: Int) {
            if (languageReceived) return
            LogUtils.e("rinima 固件得到语言：得到语言:${languageIndex}")
            when(languageIndex) {
                0 -> {
                    language = "EN"
                    mDeviceWrapper?.language = "EN"
                    mDeviceWrapper?.languageType = "EN"
                }
                1 -> {
                    language = "EU"
                    mDeviceWrapper?.language = "EU"
                    mDeviceWrapper?.languageType = "EU"
                }
            }
            setCurrentVersion(mDeviceWrapper)
            startCheckOtaVersion()
            languageReceived = true
        }
    }

    /**
     * Shared by both transfer starts (states 2307 and 2312). Its callbacks post UI changes through
     * the view tree's lifecycle scope.
     */
    private val statusListener: OTATask.StatusListener = object : OTATask.StatusListener {
        // The float is truncated, so 42.7 shows as 42 on the bar and "42%" in the text. The max is
        // set on every update.
        override fun onOTAProgressChanged(progress: Float, hmdevice: HmDevice?) {
            this@OtaView4Bes40805.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                binding.pbOtaProgress.max = 100
                binding.pbOtaProgress.progress = progress.toInt()
                binding.tvProgress.text = progress.toInt().toString() + "%"
            }
        }

        // Only STATUS_FAILED is handled, compared by value. Success is reported through
        // onSuccessMessage instead.
        override fun onOTAStatusChanged(newStatus: OTAStatus?, device: HmDevice?) {
            LogUtils.d("onOTAStatusChanged:newStatus:" + newStatus?.name)
            if (newStatus?.value == OTAStatus.STATUS_FAILED.value) {
                APP.setOtaInProgress(false)
                this@OtaView4Bes40805.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    mOnOtaStatusListener?.onOtaStatusChanged(false)
                    resetDefaultStatus()
                    ToastHelper.INSTANCE.showToast(context.getString(R.string.firmware_update_failed), null)
                }
            }
        }
    }


    companion object {
        /**
         * The device is set before the view is attached, so onAttachedToWindow already has the EDR
         * address when it looks up the config.
         */
        fun create(context: Context, device: DeviceInfo, onOtaStatusListener: OtaStatusListener): OtaView4Bes40805 {
            return OtaView4Bes40805(context).apply {
                updateDeviceInfo(device)
                mOnOtaStatusListener = onOtaStatusListener
            }
        }
    }
}
