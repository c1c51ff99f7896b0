/*
 * Hosts the firmware-upgrade panel for devices handled through the BES SDK and runs the whole
 * session, from choosing a version to showing the result. Attaching the view registers besListener
 * and sends a query. Its language reply (0 gives EN, 1 gives EU) starts a version check, and
 * bindViews picks the version entry for that language. isDeviceConnected downloads the firmware to
 * firmwarePath. startInstall then builds a BesOtaService, and state code 2307 starts the transfer
 * with statusListener, which drives the progress bar. Success and failure both clear the APP
 * in-OTA flag, notify mOnOtaStatusListener and reset the panel on the view's lifecycle scope.
 */
package com.evsaza.jlab.widget.ota

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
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
import com.realsil.sdk.bbpro.language.LanguageHelper
import com.realsil.sdk.bbpro.numbers.OtaStatusListener
import com.realsil.sdk.bbpro.storage.StorageUtils
import com.realsil.sdk.bbpro.helper.ToastHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OtaView4Bes(
    context: Context,
    attrs: AttributeSet? = null,
) : BaseFirmwareUpdateView(context, attrs) {

    /**
     * Inflates the layout with attachToRoot set to true, so the widgets are children of this
     * FrameLayout and the binding wraps the inflated root.
     */
    private val binding = WidgetFirmwareUpgradeBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.widget_firmware_upgrade, this, true)
    )
    /**
     * Key used to pick a version entry; it starts as "EN" and only besListener changes it, to "EN"
     * or "EU".
     */
    private var language = "EN"
    private var serviceConfig: BesServiceConfig? = null
    /**
     * Entry chosen in bindViews; its systemUrl is the download source and its version is sent with
     * error analytics.
     */
    private var oldVersion: OldOtaVersionData? = null
    /**
     * Created in startInstall and dropped in releaseResources; the listeners reach the running
     * task through this field.
     */
    private var otaTask: OTATask? = null
    /**
     * The download writes this path and the 2307 branch hands the same path to RemoteOTAConfig, so
     * the two must stay equal.
     */
    private var firmwarePath =
        StorageUtils.getRootDir() + "/download/besOta/ota.bin" // 固件的地址


    override val progressBar: ProgressBar get() {
        return binding.pbOtaProgress

    }

    override val tvOfCurrentVersion: TextView
        get() = binding.tvCurrentVersion
    override val tvOtaTestMode: TextView
        get() = binding.tvOtaTestMode
    override val currentVersion: String
        get() = mDeviceWrapper?.versionName ?: ""
    override val clickContainer: FrameLayout
        get() = binding.flForClick
    override val clickUpdateButton: MaterialButton
        get() = binding.mbToUpdate
    override val tvProgress: TextView
        get() = binding.tvProgress

    override fun shouldCheckOnAttach(): Boolean {
        return true

    }


    override fun bindViews() {
        // Takes the first entry whose language matches. For example, [EU entry, EN entry] with
        // language "EN" selects the second. A null list or no match leaves oldVersion null and
        // passes an empty latest version to checkHaveUpdate.
        mViewModel.getOldOtaVersions().observe(this) { versions ->
            val selected =
                versions?.firstOrNull { it.language == language }
            oldVersion = selected
            val current = mDeviceWrapper?.versionName.orEmpty()
            val latest = selected?.version.orEmpty()
            checkHaveUpdate(current, latest, selected?.tip)
        }
    }

    /**
     * Clears the in-OTA flag, marks this EDR address as not connected, stops any transfer and
     * drops the task, so the next install builds a new one.
     */
    override fun releaseResources() {
        APP.setInOta(false)
        BesManager.putEdrConnected(edrAddressOrEmpty(), false)
        otaTask?.stopDataTransfer()
        otaTask?.let { otaTask = null } // 彻底销毁
    }


    override fun checkOtaVersion() {
        // Needs a device set through updateDeviceInfo first; the !! throws when mDeviceWrapper is
        // null.
        LogUtils.v("checkOtaVersion:${mDeviceWrapper!!.pid}")
        mViewModel.getOTA4LorvevelAndRealtek(
            mDeviceWrapper!!.pid,
            LanguageHelper.INSTANCE.getLanguageName(context),
            mInlineLoadingViewModel
        )
    }

    override fun isDeviceConnected(): Boolean {
        // Besides returning a result, this starts the firmware download when the chosen entry has
        // a URL. It returns false, with no download, when there is no entry or the URL is null or
        // empty.
        return if (oldVersion?.systemUrl.isNullOrEmpty()) {
            false
        } else {
            LogUtils.v("开始下载：${oldVersion!!.systemUrl}")
            mDownloadManager.download(oldVersion!!.systemUrl ?: "", firmwarePath)
            true
        }
    }

    override fun startInstall() {
        LogUtils.v("startOta")

        // If BesManager has no config for this address (or the address is empty), nothing runs and
        // no task is created.
        BesManager.getServiceConfig(edrAddressOrEmpty())?.let {
            it.device = it.device
            it.deviceProtocol = it.deviceProtocol
            it.serviceUUID = it.serviceUUID
            it.characteristicsUUID = it.characteristicsUUID
            it.descriptorUUID = it.descriptorUUID
            // Session settings are written onto the config before the service is built from it;
            // the SDK receives these values as they are.
            it.totaConnect = true
            it.useTotaV2 = true
            it.setUSER_FLAG(0x01)
            val pid = mDeviceWrapper?.pid ?: ""
            // A missing pid becomes "", which getCurUser maps to 0.
            it.curUser = getCurUser(pid)
            it.curUpgateType = 1
            it.curAckType = true
            it.imageSideSelection = 0
            it.isWithoutResponse = true
            // Kept so onSuccessMessage can disconnect the device this session used.
            serviceConfig = it
            LogUtils.e("worinimab:" + Gson().toJson(it))
            // Building the service does not send the firmware; the transfer only begins when state
            // 2307 arrives in onStateChangedMessage.
            otaTask = BesOtaService(
                it,
                object : BesServiceListener {
                    override fun onErrorMessage(i: Int, bluetoothDevice: HmDevice?) {
                        LogUtils.v("onErrorMessage,state:$i")
                        // Only code 2387 ends the session here; any other error code is just
                        // logged and leaves the panel and in-OTA flag unchanged.
                        if (i == 2387) {
                            LogUtils.v("获取协议版本超时")
                            APP.setInOta(false)
                            // UI work runs on the view tree's lifecycle scope; with no owner (view
                            // detached) the ?. chain skips the reset and toast, though the flag is
                            // already cleared.
                            this@OtaView4Bes.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                                mOnOtaStatusListener?.onOtaStatusChanged(false)
                                resetDefaultStatus()
                                ToastHelper.INSTANCE.showToast(context.getString(R.string.firmware_update_failed), null)
                                // The analytics report runs on the IO dispatcher so the toast and
                                // reset are not held back by it.
                                withContext(Dispatchers.IO) {
                                    val version = oldVersion?.version ?: ""
                                    AnalyticsTracker.INSTANCE.captureOtaErrorInfo(
                                        context, version,
                                        language, "error:${i}", mDeviceWrapper
                                    )

                                }
                            }
                        }
                    }

                    override fun onStateChangedMessage(
                        i: Int,
                        message: String?,
                        bluetoothDevice: HmDevice?,
                    ) {
                        // Nearly every code here is only logged; 2307 is the one branch that acts.
                        when (i) {
                            2305 ->
                                LogUtils.v("获取OTA协议版本号成功")

                            2306 ->
                                LogUtils.v("设置User成功")

                            // The order matters: the local path goes into the config, the config
                            // goes onto the task, and only then does startDataTransfer run with
                            // statusListener. Starting the transfer first would leave the task
                            // without a file.
                            2307 -> {
                                // 开始ota升级
                                val config = RemoteOTAConfig()
                                config.setLocalPath(firmwarePath)
                                otaTask?.setOtaConfig(config)//配置升级参数
                                val otaInfo =
                                    OTADfuInfo("001", 0)
                                otaTask?.startDataTransfer(
                                    otaInfo,
                                    statusListener
                                ) // 连接、升级
                                // Marks the EDR address as connected for the transfer;
                                // releaseResources sets it back to false.
                                BesManager.putEdrConnected(
                                    mDeviceWrapper?.edrAddress ?: "",
                                    true
                                )
                            }

                            2326 ->
                                LogUtils.v("OTA_CMD_CRC_CHECK_PACKAGE_OK:$message")

                            2321
                            -> {
                                LogUtils.v("ota_start")
                            }

                            2371 ->
                                LogUtils.v("segment crc校验失败，重新发送")

                            2328 ->
                                LogUtils.v("整包crc校验成功")

                            // These two codes are deliberately ignored, with no log.
                            2329, 2336 -> {}
                            2312 ->
                                LogUtils.v("非断点续传")

                            2320 ->
                                LogUtils.v("断点检查成功")

                            2323 ->
                                LogUtils.v("收到 95")

                            2337
                            -> LogUtils.v("receive BesOTAConstants. OTA_CMD_ROLESWITCH_COMPLETE")

                            2310 -> LogUtils.v(
                                " role switch random id:$message"
                            )

                            2385 ->
                                LogUtils.v("get 'random id' timeout, next step")

                            2388 ->
                                LogUtils.v("set 'upgratetype' timeout, next step")

                            2311 ->
                                LogUtils.v("select side ok")

                            2309 ->
                                LogUtils.v("快速模式")

                            2308 ->
                                LogUtils.v("普通模式")

                            444 -> {
                                LogUtils.e("OtaView4Bes:${message}")
                            }
                            else -> LogUtils.v("else:${message}")
                        }
                    }

                    // Any success code ends the session: the flag is cleared, the listener is told
                    // false, a toast is shown and the panel is reset, then the device is
                    // disconnected.
                    override fun onSuccessMessage(msg: Int, bluetoothDevice: HmDevice?) {
                        LogUtils.v("onSuccessMessage,msg:$msg")
                        LogUtils.v("OTA升级成功")
                        APP.setInOta(false)
                        this@OtaView4Bes.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                            mOnOtaStatusListener?.onOtaStatusChanged(false)
                            ToastHelper.INSTANCE.showToast(context.getString(R.string.update_successfully), null)
                            resetDefaultStatus()
                        }
                        // serviceConfig is only null if startInstall never found a config, in
                        // which case no disconnect is made.
                        serviceConfig?.let {
                            BTService.disconnect(it.device)
                        }

                    }

                    override fun onTotaConnectState(state: Boolean, bluetoothDevice: HmDevice?) {
                        LogUtils.v("onTotaConnectState,state:$state")
                    }
                },
                context
            )
        }

    }

    /** Maps the device pid to the user value sent to the BES OTA service. */
    fun getCurUser(pid: String): Int {
        // "4004" gives 6, "4009" gives 1, and any other pid, including "", gives 0.
        return when (pid) {
            "4004" -> {
                6
            }

            "4009" -> {
                1
            }

            else -> {
                0
            }
        }
    }


    private val besListener = object : BesCallback {
        override fun onBatteryReceived(mac: String, language: Int) {
            LogUtils.e("得到语言:$language")
            // A language value other than 0 or 1 keeps the previous language, but the version
            // refresh and check below still run.
            when (language) {
                0 -> {
                    this@OtaView4Bes.language = "EN"
                    mDeviceWrapper?.language = "EN"
                    mDeviceWrapper?.languageType = "EN"
                }

                1 -> {
                    this@OtaView4Bes.language = "EU"
                    mDeviceWrapper?.language = "EU"
                    mDeviceWrapper?.languageType = "EU"
                }
            }
            // Re-checking after the language is set lets the version observer select an entry for
            // the new language.
            setCurrentVersion(mDeviceWrapper)
            startCheckOtaVersion()
        }
    }
    /**
     * Reports transfer progress and failure for the task started in the 2307 branch.
     */
    private val statusListener = object : OTATask.StatusListener {
        override fun onOTAProgressChanged(percent: Float, bluetoothDevice: HmDevice?) {
            this@OtaView4Bes.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                // The max is reset on every update. A float percent is truncated, so 57.9 shows as
                // 57 and "57%".
                binding.pbOtaProgress.max = 100
                binding.pbOtaProgress.setProgress(percent.toInt())
                binding.tvProgress.text = "${percent.toInt()}%"
            }
        }

        override fun onOTAStatusChanged(newStatus: OTAStatus?, bluetoothDevice: HmDevice?) {
            LogUtils.v("onOTAStatusChanged:newStatus:" + newStatus?.name)
            // Statuses are compared by value. A null status or any non-failed status only logs;
            // success is handled in onSuccessMessage.
            if (newStatus?.value == OTAStatus.STATUS_FAILED.value) {
                APP.setInOta(false)
                this@OtaView4Bes.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    mOnOtaStatusListener?.onOtaStatusChanged(false)
                    resetDefaultStatus()
                    ToastHelper.INSTANCE.showToast(context.getString(R.string.firmware_update_failed), null)
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration comes before the early return, so besListener stays registered even without
        // a config; onDetachedFromWindow always unregisters it.
        BesManager.registerCallback(besListener)
        val config = BesManager.getServiceConfig(edrAddressOrEmpty()) ?: return
        // These connection states are read only for logging.
        val connect =
            SppConnector.getsConnector(context, null).getDeviceConnectState(config)
        LogUtils.e("rinimalegebbb:$connect")
        LogUtils.e("rinimalegebbb:config数据:" + Gson().toJson(config))
        val deviceConnectState = BTService.getDeviceConnectState(context, config)
        LogUtils.e("rinimalegebbb222:$deviceConnectState")
        // Sent after registration so besListener is already in place.
        BesManager.sendQueryCommand(mDeviceWrapper?.edrAddress)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BesManager.unregisterCallback(besListener)
    }

    /**
     * Replaces the device and turns off the "no update" toast, then applies the info to the panel.
     */
    override fun updateDeviceInfo(info: DeviceInfo?) {
        mDeviceWrapper = info
        mNeedToastWhenNoUpdate = false
        applyDeviceInfo(info)
    }

    private fun edrAddressOrEmpty(): String = mDeviceWrapper?.edrAddress.orEmpty()

    companion object {
        // Sets the device before the status listener, so anything updateDeviceInfo triggers runs
        // with no listener attached yet.
        fun create(
            context: Context,
            device: DeviceInfo,
            onOtaStatusListener: OtaStatusListener,
        ): OtaView4Bes {
            return OtaView4Bes(context).apply {
                updateDeviceInfo(device)
                this.mOnOtaStatusListener = onOtaStatusListener
            }
        }
    }
}
