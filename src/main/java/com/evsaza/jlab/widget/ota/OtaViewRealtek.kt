/*
 * Runs a Realtek firmware upgrade from a view. Attaching the view gets the SppDfuAdapter and
 * registers mDfuHelperCallback. Its initialized state opens a connection to the EDR address on a
 * single dedicated thread. At STATE_PREPARED the headset language is read, the installed version
 * is taken from the image list, and the version check starts; the bindViews observer matches the
 * result by language and passes it to checkHaveUpdate. isDeviceConnected downloads the image to
 * mTargetFilePath, and startInstall hands that file to startOtaProcedure.
 */
package com.evsaza.jlab.widget.ota

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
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
import com.evsaza.jlab.data.OldOtaVersionData
import com.evsaza.jlab.databinding.WidgetFirmwareUpgradeBinding
import com.evsaza.jlab.platform.realtek.RealtekManager
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.helper.ToastHelper
import com.realsil.sdk.bbpro.storage.StorageUtils
import com.realsil.sdk.bbpro.numbers.OtaStatusListener
import com.realsil.sdk.bbpro.language.LanguageHelper
import com.realsil.sdk.bbpro.vendor.VendorModelCallback
import com.realsil.sdk.bbpro.model.DeviceInfo as RealsilDeviceInfo
import com.realsil.sdk.dfu.image.wrapper.SocImageWrapper
import com.realsil.sdk.dfu.model.BinParameters
import com.realsil.sdk.dfu.model.DfuConfig
import com.realsil.sdk.dfu.model.DfuProgressInfo
import com.realsil.sdk.dfu.model.OtaDeviceInfo
import com.realsil.sdk.dfu.model.Throughput
import com.realsil.sdk.dfu.utils.ConnectParams
import com.realsil.sdk.dfu.utils.DfuAdapter
import com.realsil.sdk.dfu.utils.SppDfuAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Factory.create15 sets the device and the status listener right after construction, before the
 * view is attached.
 */
class OtaViewRealtek(
    context: Context,
    attrs: AttributeSet? = null,
) : BaseFirmwareUpdateView(context, attrs) {
    /**
     * The layout is inflated straight into this view, so bind is given the root that inflate
     * returns.
     */
    private var binding =
        WidgetFirmwareUpgradeBinding.bind(LayoutInflater.from(context).inflate(R.layout.widget_firmware_upgrade, this, true))
    /**
     * Starts as "EN" and is replaced by setLanguage; it picks the version entry in bindViews and
     * is sent with error reports.
     */
    private var language = "EN"
    /**
     * Counts reconnects made when the prepared state gives no version; with a maximum of 5, the
     * sixth empty read logs an error and stops.
     */
    private var retryCount = 0 //获取固件版本重试
    private val maxRetryCount = 5 // 最大重试次数
    /**
     * This is a var because releaseResources closes the dispatcher and onAttachedToWindow builds a
     * new one when it finds the old executor shut down.
     */
    private var dispatcher = newConnectDispatcher()

    /**
     * A single thread makes connectDevice calls run one at a time, off the main thread, on a named
     * thread.
     */
    private fun newConnectDispatcher() = Executors.newSingleThreadExecutor {
        Thread(it, "REALTEK OTA CONNECT THREAD")
    }.asCoroutineDispatcher()

    /**
     * The download writes to this path and startInstall reads from it, so both sides must keep
     * using the same value.
     */
    private var mTargetFilePath: String = StorageUtils.getRootDir() + "/download/realtekOta/" + "ota.bin"
    /**
     * Built on first use; startInstall fills in the address and the binary path before each run.
     * Automatic activation is on, battery and version checks are off, and the primary MTU is 256.
     */
    private val mDfuConfig: DfuConfig by lazy {
        DfuConfig().apply {
            setAutomaticActiveEnabled(true)
            setBatteryCheckEnabled(false)
            setVersionCheckEnabled(false)
            setOtaWorkMode(0)
            setChannelType(1)
            setPrimaryMtuSize(256)
        }
    }

    /**
     * Set on attach and set to null in releaseResources, so calls made after release are skipped
     * by the ?. operator.
     */
    private var dfuAdapter: SppDfuAdapter? = null
    private var otaVersionData: OldOtaVersionData? = null //当前Ota版本信息
    /**
     * Captured at the prepared state and passed to startOtaProcedure as is; startInstall relies on
     * that state having already run.
     */
    private var otaDeviceInfo: OtaDeviceInfo? = null
    /**
     * Holds the last value from onProcessStateChanged; it is used only in the progress log.
     */
    private var processState = 0
    /**
     * Keeps at most one pending connection; a new connect or a detach cancels it.
     */
    private var connectJob: Job? = null

    companion object Factory {
        fun create15(
            context: Context,
            device: DeviceInfo,
            onOtaStatusListener: OtaStatusListener
        ): OtaViewRealtek {
            return OtaViewRealtek(context).apply {
                updateDeviceInfo(device)
                this.mOnOtaStatusListener = onOtaStatusListener
            }
        }
    }

    /**
     * Takes the first entry whose language equals the current language. With no match, an empty
     * target version and a null tip go to checkHaveUpdate.
     */
    override fun bindViews() {
        mViewModel.getOldOtaVersions().observe(this) { versions ->
            // 处理版本检查结果
            otaVersionData = versions?.find { it.language == language }
            val currentVersion = mDeviceWrapper?.versionName ?: ""
            // 获取升级点文本
            val upgradeText = otaVersionData?.tip
            checkHaveUpdate(currentVersion, otaVersionData?.version ?: "", upgradeText)
        }
    }

    /**
     * The transfer is aborted before the adapter is destroyed, and the dispatcher is closed.
     */
    override fun releaseResources() {
        APP.setOtaRunning(false)
        dfuAdapter?.apply {
            abort()
            destroy()
        }
        dfuAdapter = null
        dispatcher.close()
    }

    /**
     * No check on attach; the version check is started from the prepared state through
     * startCheckOtaVersion instead.
     */
    override fun shouldCheckOnAttach() = false

    /**
     * Returns true only after it starts downloading systemUrl to mTargetFilePath. It returns false
     * when no version data is held or the URL is null or empty.
     */
    override fun isDeviceConnected(): Boolean {
        otaVersionData ?: return false
        val systemUrl = otaVersionData!!.systemUrl
        if (!systemUrl.isNullOrEmpty()) {
            LogUtils.d("开始下载：${otaVersionData!!.systemUrl}")
            mDownloadManager.download(otaVersionData!!.systemUrl ?: "", mTargetFilePath)
            return true
        }
        return false
    }

    /**
     * mDeviceWrapper!! throws if no device was set. The procedure installs whatever file the
     * download left at mTargetFilePath.
     */
    override fun startInstall() {
        LogUtils.d("startOta,mTargetFilePath:$mTargetFilePath")
        mDfuConfig.address = mDeviceWrapper!!.edrAddress
        mDfuConfig.binParameters = BinParameters.Builder()
            .filePath(mTargetFilePath)
            .build()
        dfuAdapter?.startOtaProcedure(mDfuConfig, otaDeviceInfo, true)
    }

    override val clickContainer: FrameLayout get() {
        return binding.flForClick
    }

    override val clickUpdateButton: MaterialButton get() {
        return binding.mbToUpdate
    }

    override val currentVersion: String get() {
        return mDeviceWrapper?.versionName ?: ""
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
     * The callbacks can arrive off the main thread, so all UI work is either posted to the view or
     * launched in the lifecycle scope.
     */
    private val mDfuHelperCallback: DfuAdapter.DfuHelperCallback = object : DfuAdapter.DfuHelperCallback() {
        @SuppressLint("SetTextI18n")
        override fun onProgressChanged(progressInfo: DfuProgressInfo?) {
            super.onProgressChanged(progressInfo)
            LogUtils.d("onProgressChanged:$processState,curIndex:${progressInfo?.currentFileIndex},maxFileCount:${progressInfo?.maxFileCount},progress:${progressInfo?.progress},totalProgress:${progressInfo?.totalProgress}")
            progressInfo ?: return
            // currentFileIndex counts from zero; with index 0, maxFileCount 2 and totalProgress 40
            // the text reads "(1/2) 40%" and the bar shows 40 of 100.
            val updateProgressAction = {
                binding.pbOtaProgress.max = 100
                binding.pbOtaProgress.progress = progressInfo.totalProgress
                binding.tvProgress.text =
                    "(${progressInfo.currentFileIndex + 1}/${progressInfo.maxFileCount}) ${progressInfo.totalProgress}%"
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                updateProgressAction()  // 已在主线程，直接执行
            } else {
                binding.root.post(Runnable(updateProgressAction))  // 切换到主线程
            }
        }

        override fun onStateChanged(state: Int) {
            super.onStateChanged(state)
            LogUtils.d("onStateChanged:$state")
            when (state) {
                527 -> {
                    LogUtils.d("=================STATE_PREPARED=================")
                    // If the view has no lifecycle owner, the whole prepared-state handling is
                    // skipped.
                    this@OtaViewRealtek.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        // first() suspends until the vendor callback sends a language, then
                        // cancels the flow, which unregisters the callback in awaitClose.
                        val language = languageFlow().first()
                        LogUtils.d("得到语言：$language")
                        setLanguage(language)
                        otaDeviceInfo = dfuAdapter?.otaDeviceInfo
                        if (otaDeviceInfo == null) return@launch
                        var versionName = ""
                        // For pid RTK43 the version comes from the "App Config" image, and for any
                        // other pid from "OTA Header". The last matching image wins. If none
                        // matches, the version stays empty and the retry branch runs.
                        // existImageVersionInfos!! throws if the list is null.
                        otaDeviceInfo!!.existImageVersionInfos!!.forEach {
                            val imageWrapper = SocImageWrapper.Builder()
                                .setDeviceInfo(otaDeviceInfo)
                                .setImageId(it.imageId)
                                .setImageVersion(it.version)
                                .setBitNumber(it.bitNumber)
                                .build()
                            if (mDeviceWrapper?.pid == "RTK43") {
                                if (imageWrapper.flashLayoutName == "App Config") {
                                    versionName = imageWrapper.formattedVersion
                                }
                            } else {
                                if (imageWrapper.flashLayoutName == "OTA Header") {
                                    versionName = imageWrapper.formattedVersion
                                }
                            }
                        }
                        LogUtils.d("当前固件版本为:$versionName")

                        if (versionName.isNotEmpty()) {
                            this@OtaViewRealtek.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                                mDeviceWrapper!!.versionName = versionName
                                setCurrentVersion(mDeviceWrapper)
                                startCheckOtaVersion()
                            }
                        } else {
                            if (retryCount >= maxRetryCount) {
                                LogUtils.e("固件版本获取失败，已超过最大重试次数")
                                return@launch
                            }
                            retryCount++
                            LogUtils.e("固件版本获取失败，重试 $retryCount/$maxRetryCount")
                            // Waits 200 ms, then reconnects, so the adapter reports the prepared
                            // state again and the version read is repeated.
                            delay(200)
                            connectRemoteDevice(mDeviceWrapper?.edrAddress)
                        }
                    }
                }

                // The initialization-success state is answered by connecting to the device, which
                // leads on to the prepared state.
                258 -> {
                    LogUtils.d("Ota初始化成功")
                    LogUtils.d("connectRemoteDevice===============")
                    connectRemoteDevice(mDeviceWrapper?.edrAddress)
                }

                539 -> {
                    LogUtils.d("STATE_READ_DEVICE_INFO")
                }

                // This state shows the failure toast and resets the view; unlike onError it sends
                // no analytics.
                1026 -> {
                    this@OtaViewRealtek.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        ToastHelper.INSTANCE.showToast(context.getString(R.string.firmware_update_failed), null)
                        resetDefaultStatus()
                    }
                }
            }
        }

        // In this callback, 258 is handled as completion: the listener gets false, a success toast
        // is shown and the view is reset.
        override fun onProcessStateChanged(processState: Int, throughput: Throughput?) {
            super.onProcessStateChanged(processState, throughput)
            this@OtaViewRealtek.processState = processState
            LogUtils.d("onProcessStateChanged:$processState")
            when (processState) {
                258 -> {
                    this@OtaViewRealtek.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        mOnOtaStatusListener?.onOtaStatusChanged(false)
                        ToastHelper.INSTANCE.showToast(context.getString(R.string.update_successfully), null)
                        resetDefaultStatus()
                    }
                }
            }
        }

        override fun onError(type: Int, code: Int) {
            LogUtils.d("onError:type:$type,code:$code")
            when (type) {
                // Only this type resets the view and reports the version, language and
                // "error:code" through captureOtaErrorInfo. Every other type only shows the raw code as a toast.
                65536 -> {
                    this@OtaViewRealtek.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        ToastHelper.INSTANCE.showToast(context.getString(R.string.firmware_update_failed), null)
                        resetDefaultStatus()
                        // captureOtaErrorInfo is always called on the main dispatcher, after the
                        // toast and reset.
                        withContext(Dispatchers.Main) {
                            AnalyticsTracker.INSTANCE.captureOtaErrorInfo(
                                context,
                                otaVersionData?.version ?: "",
                                language,
                                "error:$code",
                                mDeviceWrapper
                            )
                        }
                    }

                }

                else -> {
                    ToastHelper.INSTANCE.showToast(code.toString(), null)
                }
            }
        }

    }

    /**
     * The request uses the app's language name from LanguageHelper, not the headset language.
     * Results come back through the observer in bindViews.
     */
    override fun checkOtaVersion() {
        LogUtils.d("checkOtaVersion:" + mDeviceWrapper!!.pid)
        // 获取当前语言
        val currentLanguage = LanguageHelper.INSTANCE.getLanguageName(context)

        mViewModel.getOTA4LorvevelAndRealtek(
            mDeviceWrapper!!.pid,
            currentLanguage,
            mInlineLoadingViewModel
        )

    }

    /**
     * Turns off the "no update" toast for this view, then applies the device to the shared
     * display.
     */
    override fun updateDeviceInfo(deviceInfo: DeviceInfo?) {
        mDeviceWrapper = deviceInfo
        mNeedToastWhenNoUpdate = false
        applyDeviceInfo(deviceInfo)
    }

    /**
     * Rebuilds the dispatcher if releaseResources closed it. Initializing the adapter should then
     * report 258, and the callback answers by connecting.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if ((dispatcher.executor as ExecutorService).isShutdown) {
            dispatcher = newConnectDispatcher()
        }
        val adapter = SppDfuAdapter.getInstance(context)
        dfuAdapter = adapter
        adapter?.initialize(mDfuHelperCallback)
    }

    /**
     * Only the pending connection is cancelled here; the adapter and dispatcher are released in
     * releaseResources.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        connectJob?.cancel()
    }

    /**
     * A null or empty address does nothing. Otherwise any earlier attempt is cancelled, and the
     * connect runs 50 ms later on the single connect thread.
     */
    private fun connectRemoteDevice(edrAddress: String?) {
        if (edrAddress.isNullOrEmpty()) return
        connectJob?.cancel()
        connectJob = this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            delay(50)
            withContext(dispatcher) {
                val builder = ConnectParams.Builder()
                    .address(edrAddress)
                dfuAdapter?.connectDevice(builder.build())
            }
        }

    }


    /**
     * A value of 1 maps to "EN" and any other value maps to "EU"; the result is written to both
     * language fields of the device.
     */
    private fun setLanguage(language: Int) {
        this.language = if (language == 1) {
            "EN"//英语
        } else {
            "EU"//欧法
        }
        mDeviceWrapper?.language = this.language
        mDeviceWrapper?.languageType = this.language
    }

    /**
     * 获取耳机语言
     */
    private fun languageFlow(): Flow<Int> = callbackFlow {
        val mVendorModelCallback: VendorModelCallback = object : VendorModelCallback() {
            override fun onDeviceInfoChanged(infoPart: Int, deviceInfo: RealsilDeviceInfo) {
                super.onDeviceInfoChanged(infoPart, deviceInfo)
                // Other info parts are ignored. trySend drops the value once the flow is closed,
                // for example after first() has returned.
                if (infoPart == 67) {
                    //获取语言
                    val language = deviceInfo.vpLanguage.getAppCurrentLanguage()
                    LogUtils.d("通过指令获取得到的语言:${language.toInt()}")
                    trySend(language.toInt())
                }
            }
        }
        // With no device set, an empty address is passed to connectionManager.
        val edrAddress = mDeviceWrapper?.edrAddress ?: ""
        val mVendorModelClient = RealtekManager.connectionManager(edrAddress).vendorClient
        mVendorModelClient.registerCallback(mVendorModelCallback)
        LogUtils.d("开始获取语言...")
        // This property is read only for its side effect, just after the start-of-fetch log; the
        // value arrives later through the callback.
        mVendorModelClient.vpLanguage

        // Runs when the collector stops, so the callback is registered only while a language is
        // being awaited.
        awaitClose {
            // 清理资源
            LogUtils.e("unregisterCallback")
            mVendorModelClient.unregisterCallback(mVendorModelCallback)
        }

    }
}
