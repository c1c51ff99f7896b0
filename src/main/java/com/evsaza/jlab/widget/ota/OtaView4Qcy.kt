/*
 * Shows and drives firmware updates for one headset family within the shared firmware-update view.
 * On attach it registers a headset callback and asks for the version. The version reply requests
 * setting 26, and the language reply picks a language code, refreshes the shown version and starts
 * the server check. The observed OTA list is filtered by that code to decide whether an update is
 * offered. The image is downloaded to a fixed path, and startInstall builds a WQPresenter whose
 * callbacks flash that file once SPP connects and report progress, success or failure to this view
 * and the status listener.
 */
package com.evsaza.jlab.widget.ota

import android.annotation.SuppressLint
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
import com.jlab.app.R
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.data.OldOtaVersionData
import com.evsaza.jlab.databinding.WidgetFirmwareUpgradeBinding
import com.evsaza.jlab.platform.headset.HeadsetListenerAdapter
import com.evsaza.jlab.platform.headset.QcyManager
import com.renmeza.qcylibrary.dataBean.LanguageDataBean
import com.renmeza.qcylibrary.dataBean.OTAListener
import com.renmeza.qcylibrary.wq.WQPresenter
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.helper.ToastHelper
import com.realsil.sdk.bbpro.storage.StorageUtils
import com.realsil.sdk.bbpro.numbers.OtaStatusListener
import com.realsil.sdk.bbpro.language.LanguageHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

@SuppressLint("SetTextI18n")
class OtaView4Qcy(context: Context, attrs: AttributeSet? = null) :
    BaseFirmwareUpdateView(context, attrs) {
    companion object Factory {
        /**
         * Builds the view already bound to a device; updateDeviceInfo also clears
         * mNeedToastWhenNoUpdate.
         */
        fun create12(
            context: Context,
            device: DeviceInfo,
            onOtaStatusListener: OtaStatusListener,
        ): OtaView4Qcy {
            return OtaView4Qcy(context).apply {
                updateDeviceInfo(device)
                this.mOnOtaStatusListener = onOtaStatusListener
            }
        }
    }

    /**
     * Receives headset replies for this view; it is registered only while the view is attached to
     * a window.
     */
    inner class LanguageListener : HeadsetListenerAdapter() {
        override fun onLanguageNameResult(s: String?, languageDataBean: LanguageDataBean?) {
            LogUtils.v("onLanguageResult:$languageDataBean")
            // Maps the reported region to the code used to match OTA entries. US gives TF when
            // tfEnabled was set by the version reply, else EN. EU and TF pass through. A null or
            // other name keeps the previous value, which starts as EN.
            when (languageDataBean?.name?.uppercase(Locale.ROOT)) {
                "US" -> {
                    language = if (tfEnabled) "TF" else "EN"
                }

                "EU" -> {
                    language = "EU"
                }

                "TF" -> {
                    language = "TF"
                }

                else -> {

                }
            }
            // The code is stored even when unchanged, then the shown version is refreshed and a
            // check starts, so every language reply triggers a new server check.
            mDeviceWrapper?.language = language
            mDeviceWrapper?.languageType = language
            setCurrentVersion(mDeviceWrapper)
            startCheckOtaVersion()
        }

        /**
         * Here s is the left-ear version and is the one stored; s1 is only logged.
         */
        override fun onVersionReceive(mac: String?, s: String?, s1: String?) {
            //getVersion之后会返回左右耳的版本号
            LogUtils.v("onUpdateFirmwareVersion:leftVersion:$s,rightVersion:$s1")
            mDeviceWrapper?.versionName = s
            //通过获取版本号来判断是否是tf
            tfEnabled = s == "4.0.1" || s == "4.0.7"
            // Issued after tfEnabled is updated, because the US mapping in onLanguageNameResult
            // reads that flag.
            QcyManager.getHeadsetClient().requestSettingData(mDeviceWrapper?.bleAddress, 26)

        }
    }

    /**
     * Set only by the version reply and read only by the US branch of the language mapping.
     */
    private var tfEnabled = false
    /**
     * Returning false leaves the version check to onLanguageNameResult, which calls
     * startCheckOtaVersion.
     */
    override fun shouldCheckOnAttach(): Boolean {
        return false
    }


    /**
     * The layout is inflated straight into this FrameLayout (attach is true), and the binding
     * wraps that result.
     */
    private var binding: WidgetFirmwareUpgradeBinding =
        WidgetFirmwareUpgradeBinding.bind(
            LayoutInflater.from(context)
                .inflate(R.layout.widget_firmware_upgrade, this, true)
        )

    private var language = "EN" // 语言类型
    private var otaVersion: OldOtaVersionData? = null // OTA 版本信息
    /**
     * One fixed path is shared by the download in isDeviceConnected and by presenter.startOta in
     * onSPPConnected.
     */
    private var firmwarePath = StorageUtils.getRootDir() + "/download/qcyOta/ota.bin"
    private var presenter: WQPresenter? = null
    private val languageListener = LanguageListener()

    /**
     * Takes the first OTA entry whose language equals the current code. With no match, empty
     * version strings and a null tip go to checkHaveUpdate.
     */
    override fun bindViews() {
        // 监听 OTA 信息数据变更
        mViewModel.getOldOtaVersions().observe(this) { list ->
            otaVersion = list?.firstOrNull { it.language == language }
            checkHaveUpdate(mDeviceWrapper?.versionName ?: "", otaVersion?.version ?: "", otaVersion?.tip)
        }
    }


    /**
     * Clears the global OTA flag and tears down the presenter, if one was created.
     */
    override fun releaseResources() {
        APP.setOtaRunning(false)
        presenter?.onDestroy()
    }

    /**
     * Starts downloading from the matched entry's systemUrl into firmwarePath and returns true. It
     * returns false without downloading when no entry matched or its URL is null or empty.
     */
    override fun isDeviceConnected(): Boolean {
        if (otaVersion?.systemUrl.isNullOrEmpty()) {
            return false
        }
        LogUtils.v("开始下载：${otaVersion?.systemUrl}")
        mDownloadManager.download(otaVersion?.systemUrl ?: "", firmwarePath)
        return true
    }

    /**
     * The presenter is built on the main thread with the EDR address; flashing itself starts only
     * from onSPPConnected. Nothing happens if no lifecycle owner is found.
     */
    override fun startInstall() {
        LogUtils.v("startOta")
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            withContext(Dispatchers.Main) {
                presenter = WQPresenter(context, otaListener, mDeviceWrapper?.edrAddress)
            }
        }

    }


    override val clickContainer: FrameLayout get() = binding.flForClick
    override val clickUpdateButton: MaterialButton get() = binding.mbToUpdate
    override val currentVersion: String get() = mDeviceWrapper?.versionName ?: ""
    override val progressBar: ProgressBar get() = binding.pbOtaProgress
    override val tvOfCurrentVersion: TextView get() = binding.tvCurrentVersion
    override val tvOtaTestMode: TextView get() = binding.tvOtaTestMode
    override val tvProgress: TextView get() = binding.tvProgress

    /**
     * Starts the chain: the version reply leads to the setting request, whose language reply leads
     * to the OTA check.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        QcyManager.addCallback(languageListener)
        QcyManager.getHeadsetClient().getVersion(mDeviceWrapper?.bleAddress)

    }

    /**
     * Unregistering stops replies that arrive after detaching from touching this view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        QcyManager.removeCallback(languageListener)
    }

    override fun updateDeviceInfo(info: DeviceInfo?) {
        mDeviceWrapper = info
        mNeedToastWhenNoUpdate = false
        applyDeviceInfo(info)

    }

    /**
     * Requests the OTA list for the device pid and the app language, and the result reaches the
     * observer in bindViews. The double-bang calls throw if no device was set.
     */
    override fun checkOtaVersion() {
        LogUtils.v("checkOtaVersion:${mDeviceWrapper!!.pid}")
        mViewModel.getOTA4LorvevelAndRealtek(
            mDeviceWrapper!!.pid,
            LanguageHelper.INSTANCE.getLanguageName(getContext()),
            mInlineLoadingViewModel
        )
    }

    /**
     * Callbacks from WQPresenter. UI work is launched in the view's lifecycle scope, so it is
     * skipped when no lifecycle owner is found.
     */
    private val otaListener = object : OTAListener {

        /**
         * OTA错误
         * @param errorCode 错误码
         * @param desc 错误描述
         */
        override fun onError(errorCode: Int, desc: String) {
            LogUtils.v("OTA错误：code:$errorCode,msg:$desc")
            // The flag is cleared first, so a later onSPPDisconnect does not report the same
            // failure again.
            APP.setOtaRunning(false)
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                withContext(Dispatchers.Main) {
                    AnalyticsTracker.INSTANCE.captureOtaErrorInfo(
                        context,
                        otaVersion?.version ?: "",
                        language,
                        desc,
                        mDeviceWrapper
                    )
                }
                mOnOtaStatusListener?.onOtaStatusChanged(false)
                resetDefaultStatus()
                ToastHelper.INSTANCE.showToast(context.getString(R.string.firmware_update_failed), null)
            }
        }

        /**
         * 完成OTA
         */
        override fun onFinishOTA(i: Int, s: String) {
            LogUtils.v("完成OTA")
            APP.setOtaRunning(false)
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                mOnOtaStatusListener?.onOtaStatusChanged(false)
                ToastHelper.INSTANCE.showToast(context.getString(R.string.update_successfully), null)
                resetDefaultStatus()
            }
            // The presenter is destroyed at once, while the UI reset runs in the launched
            // coroutine.
            presenter?.onDestroy()
        }

        override fun onImportantInfo(i: Int, s: String) {
            LogUtils.v("OTA信息：$s")
        }

        override fun onProgressChange(i: Int) {
            LogUtils.v("OTA进度：$i")
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                // The bar is pinned to a 0–100 scale, so a callback value of 45 shows as a 45%
                // fill and the text "45%".
                binding.pbOtaProgress.max = 100
                binding.pbOtaProgress.progress = i
                binding.tvProgress.text = "$i%"
            }

        }

        override fun onSPPConnectFail(i: Int) {
            LogUtils.v("onSPPConnectFail:$i")
            // Same reset as onError, but without the analytics report.
            APP.setOtaRunning(false)
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                mOnOtaStatusListener?.onOtaStatusChanged(false)
                resetDefaultStatus()
                ToastHelper.INSTANCE.showToast(context.getString(R.string.firmware_update_failed), null)
            }


        }

        override fun onSPPConnected() {
            LogUtils.v("SPP连接成功：")
            // Flashing begins only once the link is up, and it reads the file previously
            // downloaded to firmwarePath.
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                withContext(Dispatchers.Main) {
                    presenter?.startOta(firmwarePath)
                }
            }

        }

        // A drop while the flag is still set goes through onError with code -1, reusing its
        // report, reset and toast.
        override fun onSPPDisconnect() {
            LogUtils.v("SPP断开连接：")
            // The link is gone and the presenter has stopped the update: one under way shows as failed.
            if (APP.isOtaRunning()) onError(-1, "连接失败")
        }

        override fun onStartOTA() {
            LogUtils.v("开始OTA")
        }
    }
}
