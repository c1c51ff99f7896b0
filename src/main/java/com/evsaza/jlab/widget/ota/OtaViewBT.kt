/*
 * A firmware-update view for Bluetrum earbuds that downloads a firmware file, gets the device into
 * a state where it will accept it, streams it through an OtaManager, and shows progress and
 * results. On attach it creates the OtaManager and registers three callbacks on the shared
 * DeviceCommManager: OTA state notifications go to the manager, and TWS state notifications drive
 * onTwsStateChanged. startInstall either loads the firmware at once or sends a request and waits
 * for a TWS-connected notification; loadFirmware then prepares the manager, and onOtaAllowUpdate
 * starts the transfer. OtaManager reports back through the listener methods and sends its requests
 * through this view. releaseResources undoes the registrations.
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
import com.jlab.app.R
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.data.OtaVersion
import com.evsaza.jlab.databinding.WidgetFirmwareUpgradeBinding
import com.evsaza.jlab.platform.bluetrum.BluetrumManager
import com.evsaza.jlab.platform.bluetrum.CommonRequest
import com.evsaza.jlab.platform.bluetrum.sdk.DeviceCommManager
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler.BooleanPayloadHandler
import com.evsaza.jlab.platform.bluetrum.sdk.ota.OtaManager
import com.evsaza.jlab.platform.bluetrum.sdk.ota.cmd.notification.OtaStateNotificationCallable
import com.evsaza.jlab.platform.bluetrum.sdk.ota.cmd.response.OtaInfoResponseCallable
import com.evsaza.jlab.platform.bluetrum.utils.FileUtils
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.helper.ToastHelper
import com.realsil.sdk.bbpro.storage.StorageUtils
import com.realsil.sdk.bbpro.numbers.OtaStatusListener
import com.realsil.sdk.bbpro.language.LanguageHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OtaViewBT constructor(
    context: Context, attrs: AttributeSet? = null
) : BaseFirmwareUpdateView(context, attrs), OtaManager.RequestDelegate, OtaManager.EventListener {
    private val binding =
        WidgetFirmwareUpgradeBinding.bind(
            LayoutInflater.from(
                context
            ).inflate(R.layout.widget_firmware_upgrade, this, true)
        )

    /**
     * Created anew on every attach and set to null in releaseResources, so it is non-null only
     * between those two calls.
     */
    private var otaManager: OtaManager? = null

    private var otaVersion: OtaVersion? = null
    private var deviceCommManager: DeviceCommManager? = null
    /**
     * Set when startInstall has asked the device to switch mode, so the next TWS-connected
     * notification loads the firmware instead of being ignored.
     */
    private var awaitingOtaMode = false
    private var twsConnected = false

    //本地的文件路径
    var firmwarePath = StorageUtils.getRootDir() + "/download/bluetrum_upgrade.fot"


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initOtaManager()
    }


    override fun checkOtaVersion() {
        mDeviceWrapper?.let {
            LogUtils.d("checkOtaVersion:转换前的十进制数据："+"vid:${it.vid},pid:${it.pid},uid:${it.uid}")
            // %04X prints at least four uppercase hex digits with zero padding, so a vid of 10
            // becomes "0x000A" and 4660 becomes "0x1234"; larger values keep all their digits.
            val vid = "0x" + String.format("%04X", it.vid.toInt())
            val pid = "0x" + String.format("%04X", it.pid.toInt())
            val uid = "0x" + String.format("%04X",it.uid.toInt())
            //app_language
            val appLanguage = LanguageHelper.INSTANCE.getLanguageName(context)
            val deviceLanguage = it.languageType
            mViewModel.getOTA4JIELI(vid,pid,uid,deviceLanguage,appLanguage,mInlineLoadingViewModel)
            LogUtils.d("checkOtaVersion:转换后的十六进制数据："+"vid:$vid,pid:$pid,uid:$uid")
        }
    }

    override fun bindViews() {
        // The view itself is the lifecycle owner here, so version updates arrive only while it is
        // active.
        mViewModel.getOtaVersion().observe(this) {
            onOtaVersionChanged(it)
        }
    }


    /**
     * Property initializers run during construction, so this field already exists when
     * onAttachedToWindow calls initOtaManager, even though it is declared below bindViews.
     */
    private val twsStateCallback =
        DeviceCommManager.NotificationCallback<Boolean> { value -> onTwsStateChanged(value) }

    /**
     * Unregisters exactly the three codes that initOtaManager registered. The next attach builds a
     * fresh OtaManager.
     */
    override fun releaseResources() {
        deviceCommManager?.unregisterResponseCallable(0xA0.toByte())
        deviceCommManager?.unregisterNotificationCallback(0xA3.toByte())
        deviceCommManager?.unregisterNotificationCallback(0x0E.toByte())
        otaManager?.let {
            it.reset()
            otaManager = null
        }
    }

    private fun onOtaVersionChanged(otaVersion: OtaVersion?) {
        this.otaVersion = otaVersion
        // Missing device or server versions are passed on as empty strings.
        showOtaTipPopup(mDeviceWrapper?.versionName ?: "", this.otaVersion?.version?:"",this.otaVersion?.upExplain)
    }


    override fun isDeviceConnected(): Boolean {
        // Returns true only when the version has a non-empty path. That path and firmwarePath, the
        // file loadFirmware later reads, are first passed to mDownloadManager.download.
        otaVersion?.path?.takeIf { it.isNotEmpty() }?.let {
            mDownloadManager.download(it, firmwarePath)
            return true
        }
        return false
    }

    /**
     * 请求进入ota模式
     */
    override fun startInstall() {
        // If TWS is already reported as connected, the firmware loads at once. Otherwise the flow
        // resumes in onTwsStateChanged.
        if (twsConnected) {
            LogUtils.d("已经是tws连接状态，可以进行ota")
            loadFirmware(firmwarePath)
            awaitingOtaMode = false
        } else {
            LogUtils.d("请求进入ota模式")
            awaitingOtaMode = true
            // No callback is attached to this request. Its effect is seen only through the 0x0E
            // TWS notification that comes later.
            deviceCommManager?.sendRequest(CommonRequest(0x50.toByte(), byteArrayOf(0x01)))
        }
    }

    private fun initOtaManager() {
        // The view acts as both the RequestDelegate (outgoing requests) and the EventListener
        // (progress and results).
        otaManager = OtaManager(this, this)

        // If no comm manager is available, nothing is registered, and every deviceCommManager?.
        // call in this view is skipped.
        BluetrumManager.getDeviceCommManager()?.let { manager ->
            deviceCommManager = manager
            manager.registerNotificationCallback(
                0xA3.toByte(), OtaStateNotificationCallable::class.java,
                otaManager!!
            )
            manager.registerResponseCallable(0xA0.toByte(), OtaInfoResponseCallable::class.java)
            manager.registerNotificationCallback(
                0x0E.toByte(),
                BooleanPayloadHandler::class.java, twsStateCallback
            )
            // Uses the SppIntervalRetryCallback defined below.
            otaManager!!.setRetryCallback(SppIntervalRetryCallback())
        }
    }

    /**
     * 加载要升级的固件
     */
    private fun loadFirmware(filePath: String) {
        // Any exception from reading the file or handing it to the manager ends the attempt. A
        // toast is shown, the view is reset, and the pending mode request is dropped.
        try {
            val firmwareData = FileUtils.readFile(filePath)
            otaManager?.setOtaData(firmwareData)
            otaManager?.prepareToUpdate()
        } catch (e: Exception) {
            ToastHelper.INSTANCE.showToast(context.getString(R.string.firmware_update_failed), false)
            resetDefaultStatus()
            clearAwaitingOtaMode()
        }
    }

    /**
     * Three cases. True while a request is pending loads the firmware. True without a pending
     * request only logs. False is treated as a finished upgrade and resets the view, but
     * awaitingOtaMode is left unchanged.
     */
    private fun onTwsStateChanged(isConnected: Boolean) {
        LogUtils.e("收到tws状态:$isConnected")
        twsConnected = isConnected
        if (isConnected) {
            if (awaitingOtaMode) {
                loadFirmware(firmwarePath)
                awaitingOtaMode = false
            }else{
                LogUtils.d("耳机4击进入的ota模式，不需要理会")
            }
        } else {
            //已升级到新的版本
            ToastHelper.INSTANCE.showToast(context.getString(R.string.update_successfully), false)
            resetDefaultStatus()
        }
    }

    override fun onOtaError(otaError: Int) {
        LogUtils.e("onOtaError:$otaError")
        // The analytics report runs only when a lifecycle owner is found. It is launched
        // asynchronously, so the reset and toast below do not wait for it.
        val lifecycleOwner = findViewTreeLifecycleOwner()
        lifecycleOwner?.lifecycleScope?.launch {
            withContext(Dispatchers.Main) {
                AnalyticsTracker.INSTANCE.captureOtaErrorInfo(
                    context,
                    otaVersion?.version ?: "",
                    mDeviceWrapper?.language ?: "",
                    "error code:$otaError",
                    mDeviceWrapper
                )
            }
        }
        resetDefaultStatus()
        ToastHelper.INSTANCE.showToast(context.getString(R.string.firmware_update_failed), false)
        clearAwaitingOtaMode()
    }

    private fun clearAwaitingOtaMode() {
        awaitingOtaMode = false
    }

    override fun onOtaStart() {
        // Also tells the listener given to create that an update is in progress.
        APP.setOtaRunning(true)
        mOnOtaStatusListener?.onOtaStatusChanged(true)
        binding.mbToUpdate.text = context.getString(R.string.firmware_updating)
    }

    override fun onOtaFinish() {
        //恢复默认设置
        ToastHelper.INSTANCE.showToast(context.getString(R.string.update_successfully), false)
        resetDefaultStatus()
        clearAwaitingOtaMode()
    }

    override fun onOtaContinue() {
        LogUtils.d("ota continue")
    }

    override fun onOtaPause() {
        LogUtils.d("ota pause")
    }

    override fun onOtaProgress(progress: Int) {
        // The maximum is reset to 100 on every call, so progress is treated as a percentage: 37
        // fills the bar to 37/100 and shows "37%".
        binding.pbOtaProgress.max = 100
        binding.pbOtaProgress.progress = progress
        binding.tvProgress.text = "$progress%"
    }

    /**
     * This is the only place startOTA is called. The packet size is set from the link's
     * maxPayloadSize before the transfer begins.
     */
    override fun onOtaAllowUpdate(allowUpdate: Boolean) {
        if (allowUpdate) {
            otaManager?.setPacketSize(deviceCommManager!!.maxPayloadSize)
            otaManager?.startOTA()
        } else {
            ToastHelper.INSTANCE.showToast(context.getString(R.string.firmware_update_failed), false)
            resetDefaultStatus()
            clearAwaitingOtaMode()
        }
    }

    /**
     * Requests that OtaManager issues are forwarded to the comm link. They are dropped when no
     * comm manager was obtained.
     */
    override fun sendRequest(request: Request) {
        deviceCommManager?.sendRequest(request)
    }

    override fun sendRequest(request: Request, requestCallback: DeviceCommManager.RequestCallback) {
        deviceCommManager?.sendRequest(request, requestCallback)
    }


    /**
     * These overrides hand the bound layout's views and the device's version name to the base
     * class.
     */
    override val clickContainer: FrameLayout get() {
        return binding.flForClick
    }

    override val clickUpdateButton: MaterialButton get() {
        return binding.mbToUpdate
    }

    override val tvOfCurrentVersion: TextView get() {
        return binding.tvCurrentVersion
    }

    override val currentVersion: String get() {
        return mDeviceWrapper?.versionName ?: ""
    }

    override val progressBar: ProgressBar get() {
        return binding.pbOtaProgress
    }

    override val tvProgress: TextView get() {
        return binding.tvProgress
    }

    override val tvOtaTestMode: TextView get() {
        return binding.tvOtaTestMode
    }

    /**
     * Before each retry, the earbuds' sppSendInterval is increased by one, so two retries starting
     * from 3 leave it at 5.
     */
    internal class SppIntervalRetryCallback : OtaManager.RetryCallback {
        override fun beforeRetryCallback() {
            BluetrumManager.getABEarbuds()!!.let { earbuds ->
                earbuds.sppSendInterval = earbuds.sppSendInterval + 1
            }
        }
    }
    companion object{
        /**
         * The device info is applied before the status listener is set. The listener is first used
         * when onOtaStart fires.
         */
        fun create(
            context: Context, device: DeviceInfo, onOtaStatusListener: OtaStatusListener): OtaViewBT {
            val otaView = OtaViewBT(context)
            otaView.updateDeviceInfo(device)
            otaView.mOnOtaStatusListener = onOtaStatusListener
            return otaView
        }
    }


}
