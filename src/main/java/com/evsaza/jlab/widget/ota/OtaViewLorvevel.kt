/*
 * Shows a firmware-update panel for devices on the Lorvevel SDK, and drives the update from the
 * version check through download, transfer and reboot. The base view calls checkOtaVersion, and
 * the ViewModel result comes back through bindViews into onVersionsLoaded, which keeps the entry
 * matching the device language in otaVersion. isDeviceConnected downloads the image files that
 * otaVersion names. startInstall then hands those files to the SDK. The SDK reports back through
 * otaStatusListener, which updates the progress bar, the global APP in-progress flag, the external
 * OtaStatusListener and a blocking popup. The listener is registered in onAttachedToWindow and
 * removed only in releaseResources.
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
import cn.zennelia.base.widget.ConfirmPopup
import com.lorvevel.sdk.LorvevelSDK
import com.lorvevel.sdk.api.ota.LorvevelFOTAControl
import com.lorvevel.sdk.api.ota.FotaSettings
import com.lorvevel.sdk.api.utils.ChipType
import com.lorvevel.sdk.api.utils.FotaStatus
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.jlab.app.R
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.data.OldOtaVersionData
import com.evsaza.jlab.databinding.WidgetFirmwareUpgradeBinding
import com.evsaza.jlab.platform.lorvevel.LorvevelManager
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.ad.DownloadManager
import com.realsil.sdk.bbpro.helper.ToastHelper
import com.realsil.sdk.bbpro.storage.StorageUtils
import com.realsil.sdk.bbpro.language.LanguageHelper
import com.realsil.sdk.bbpro.numbers.OtaStatusListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OtaViewLorvevel(context: Context, attrs: AttributeSet? = null) :
    BaseFirmwareUpdateView(context, attrs) {

    companion object Factory {
        /**
         * Sets the device before the listener, so the view already has its device when it is
         * handed out.
         */
        fun create(context: Context, device: DeviceInfo, onOtaStatusListener: OtaStatusListener): OtaViewLorvevel {
            val view = OtaViewLorvevel(context)
            view.updateDeviceInfo(device)
            view.mOnOtaStatusListener = onOtaStatusListener
            return view
        }
    }

    /**
     * The layout is inflated with attachToRoot set to true, so it becomes a child of this view,
     * and bind is then applied to the returned root.
     */
    private val binding: WidgetFirmwareUpgradeBinding =
        WidgetFirmwareUpgradeBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.widget_firmware_upgrade, this, true)
        )

    /**
     * All package files live under one lorvevelOta folder; their names tell the left, right and
     * file-system images apart.
     */
    private val leftPackagePath: String =
        StorageUtils.getRootDir() + "/download/lorvevelOta/_L_FotaPackage.bin"
    private val rightPackagePath: String =
        StorageUtils.getRootDir() + "/download/lorvevelOta/_R_FotaPackage.bin"
    private val leftFileSystemPath: String =
        StorageUtils.getRootDir() + "/download/lorvevelOta/_L_FileSystemImage.bin"
    /**
     * Holds the single image used for chip types other than AB1562, and startInstall passes this
     * same path for both the left and right sides.
     */
    private val fotaPath: String =
        StorageUtils.getRootDir() + "/download/lorvevelOta/fota.bin"

    private val leftPackageUrl: String =
        "https://firmware-share.example/legacy/AB1562A_2M_BT-1210_V1_5_0_48_20220304_L_FotaPackage.bin"
    private val rightPackageUrl: String =
        "https://firmware-share.example/legacy/AB1562A_2M_BT-1210_V1_5_0_48_20220304_R_FotaPackage.bin"
    private val fileSystemUrl: String =
        "https://firmware-share.example/legacy/AB1562A_2M_BT-1210_V1_5_0_48_20220304_FileSystemImage.bin"

    /**
     * Set only by onVersionsLoaded; while it is null, isDeviceConnected refuses to start a
     * download, and it also supplies the version string for error reports.
     */
    private var otaVersion: OldOtaVersionData? = null
    /**
     * Holds the non-dismissable reboot popup so that success, failure or detaching can close it
     * later.
     */
    private var confirmPopup: ConfirmPopup? = null

    private val otaStatusListener: LorvevelFOTAControl.LorvevelFOTAStatusListener =
        object : LorvevelFOTAControl.LorvevelFOTAStatusListener {
            @SuppressLint("SetTextI18n")
            override fun onFotaProgressChanged(progress: Int) {
                // The global in-progress flag is cleared as soon as the transfer reaches 100,
                // before the final status arrives.
                if (progress == 100) {
                    APP.setOtaInProgress(false)
                }
                // UI work goes through the view tree's lifecycleScope, which runs on the main
                // dispatcher; if the view has no lifecycle owner, the UI update is skipped while
                // the flag change above still happens.
                this@OtaViewLorvevel.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    binding.pbOtaProgress.max = 100
                    binding.pbOtaProgress.progress = progress
                    binding.tvProgress.text = "$progress%"
                }
            }

            override fun onFotaStatusChanged(newStatus: FotaStatus) {
                LogUtils.d("onFotaStatusChanged: ${newStatus.getName()}")
                when (newStatus) {
                    FotaStatus.USER_CANCELLED -> {
                        APP.setOtaInProgress(false)
                        this@OtaViewLorvevel.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                            mOnOtaStatusListener?.onOtaStatusChanged(false)
                            resetDefaultStatus()
                        }
                    }

                    FotaStatus.ABNORMALLY_DISCONNECTED -> {
                        APP.setOtaInProgress(false)
                        this@OtaViewLorvevel.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                            mOnOtaStatusListener?.onOtaStatusChanged(false)
                            resetDefaultStatus()
                            ToastHelper.INSTANCE.showToast(context.getString(R.string.firmware_update_failed), null)
                            confirmPopup?.dismiss()
                        }
                    }

                    // Unlike a disconnect, low battery resets the view without a toast and leaves
                    // any popup open.
                    FotaStatus.BATTERY_LOW -> {
                        APP.setOtaInProgress(false)
                        this@OtaViewLorvevel.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                            mOnOtaStatusListener?.onOtaStatusChanged(false)
                            resetDefaultStatus()
                        }
                    }

                    FotaStatus.STATUS_STARTED -> {
                        LogUtils.d("开始OTA")
                    }

                    FotaStatus.STATUS_REBOOT -> {
                        this@OtaViewLorvevel.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                            ToastHelper.INSTANCE.showToast(context.getString(R.string.rebooting), null)
                        }
                        // Called on the callback's thread, not in the coroutine, so it runs even
                        // when no lifecycle owner is found.
                        LorvevelSDK.getInst().lorvevelFotaControl.applyNewFirmware(30)
                        // Only a pid of "2036" sets the in-progress flag again and shows a popup
                        // with no cancel button, no back-press dismissal and no outside-touch
                        // dismissal; it stays up until a success, failure or detach closes it.
                        when (mDeviceWrapper?.pid) {
                            "2036" -> {
                                APP.setOtaInProgress(true)
                                this@OtaViewLorvevel.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                                    confirmPopup = ConfirmPopup.create(
                                        context, ConfirmPopup.Options()
                                            .setTitle(context.getString(R.string.warm_reminder))
                                            .setContent(context.getString(R.string.please_do_not_leave_combining))
                                            .showCancelButton(false)
                                            .dismissOnBackPressed(false)
                                            .dismissOnTouchOutside(false)
                                            .setConfirmText("")
                                    )
                                }
                            }
                        }
                    }

                    FotaStatus.STATUS_AUTO_REBOOT -> {
                        LogUtils.d("STATUS_AUTO_REBOOT")
                        this@OtaViewLorvevel.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                            ToastHelper.INSTANCE.showToast(context.getString(R.string.rebooting), null)
                        }
                    }

                    // Ignored on purpose: the flag, the listener and the view state all stay as
                    // they were.
                    FotaStatus.UNEXPECTED_RHO -> {}
                    // Sets the in-progress flag and tells the external listener that the update is
                    // active.
                    FotaStatus.STATUS_READY_TO_UPDATE_FILESYSTEM -> {
                        LogUtils.d("STATUS_READY_TO_UPDATE_FILESYSTEM")
                        APP.setOtaInProgress(true)
                        this@OtaViewLorvevel.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                            mOnOtaStatusListener?.onOtaStatusChanged(true)
                        }
                    }

                    FotaStatus.STATUS_SUCCEED -> {
                        LogUtils.d("Ota成功")
                        APP.setOtaInProgress(false)
                        this@OtaViewLorvevel.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                            mOnOtaStatusListener?.onOtaStatusChanged(false)
                            ToastHelper.INSTANCE.showToast(context.getString(R.string.update_successfully), null)
                            // Clears LorvevelManager's deviceInfoFlag before the view is reset.
                            LorvevelManager.instance.deviceInfoFlag = false
                            resetDefaultStatus()
                            confirmPopup?.dismiss()
                        }
                    }

                    else -> {
                        APP.setOtaInProgress(false)
                        this@OtaViewLorvevel.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                            mOnOtaStatusListener?.onOtaStatusChanged(false)
                            resetDefaultStatus()
                            ToastHelper.INSTANCE.showToast(context.getString(R.string.firmware_update_failed), null)
                            // The error report is built on the IO dispatcher with the version,
                            // language and status name, for example "error:" plus the enum name,
                            // and missing values fall back to empty strings; the popup is
                            // dismissed after this returns to main.
                            withContext(Dispatchers.IO) {
                                val currentOtaVersion = otaVersion?.version ?: ""
                                val deviceLanguage = mDeviceWrapper?.language ?: ""
                                AnalyticsTracker.INSTANCE.captureOtaErrorInfo(
                                    context,
                                    currentOtaVersion,
                                    deviceLanguage,
                                    "error:${newStatus.name}",
                                    mDeviceWrapper
                                )
                            }
                            confirmPopup?.dismiss()
                        }
                    }
                }
            }
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        //注册listen
        LorvevelSDK.getInst().lorvevelFotaControl?.let { fotaControl ->
            fotaControl.registerOTAStatusListener(otaStatusListener)
        }

        // On a restart request, the download is started again with the same index-aligned URL and
        // path lists.
        mDownloadManager.setmOnRestartDownLoadListener(object : DownloadManager.RestartListener {
            override fun onRestart(urlList: List<String>, pathList: List<String>) {
                mDownloadManager.startDownload(urlList, pathList)
            }
        })

        // The status is only logged here; it does not restore any UI state.
        val otaStatus = LorvevelSDK.getInst().lorvevelFotaControl?.getOTAStatus()
        LogUtils.e("otaStatus:${otaStatus}")

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dismissing here keeps the popup from outliving the view; the SDK listener stays
        // registered until releaseResources runs.
        confirmPopup?.dismiss()
    }

    override fun checkOtaVersion() {
        LogUtils.d("start checkOtaVersion...")
        // An empty pid is sent when no device is set; the result arrives later through the
        // LiveData observed in bindViews.
        mViewModel.getOTA4LorvevelAndRealtek(
            mDeviceWrapper?.pid.orEmpty(),
            LanguageHelper.INSTANCE.getLanguageName(context),
            mInlineLoadingViewModel)
    }

    override fun bindViews() {
        // 监听 ViewModel 的 LiveData
        mViewModel.getOldOtaVersions().observe(this) { versions ->
            onVersionsLoaded(versions)
        }
    }

    /**
     * ViewModel LiveData 回调
     */
    private fun onVersionsLoaded(versions: List<OldOtaVersionData>?) {
        // Takes the first entry whose language equals the device language. For example, with
        // entries for en and zh and a device language of zh, the zh entry is chosen. A null list
        // or no match leaves otaVersion unchanged and skips the update check.
        val data: OldOtaVersionData? = versions?.firstOrNull { it.language == mDeviceWrapper?.language }
        if (data != null) {
            otaVersion = data
            // Compares the device's current versionName with the server version, using empty
            // strings when either is missing.
            checkHaveUpdate(
                mDeviceWrapper?.versionName ?: "",
                data.version ?: "",
                data.tip
            )
        }

    }

    override fun releaseResources() {
        LogUtils.d("releaseOta,unregisterOTAStatusListener(mOtaListener)")
        LorvevelSDK.getInst().lorvevelFotaControl?.unregisterOTAStatusListener(otaStatusListener)
    }

    override fun resetDefaultStatus() {
        super.resetDefaultStatus()
        // After the base reset, polling for the TWS connection starts again.
        LorvevelManager.instance.startPollingCheckTwsConnected()
    }

    /**
     * Despite its name, this starts the image download and returns whether one was started; true
     * means the download was requested, not that it finished.
     */
    override fun isDeviceConnected(): Boolean {
        if (otaVersion == null) return false
        if (LorvevelSDK.getInst().mChipType == ChipType.AB1562) {
            // Paths and URLs are paired by index (left, right, file system), so the two lists must
            // keep the same order; a missing URL becomes an empty string instead of aborting.
            val pathList = listOf<String>(leftPackagePath, rightPackagePath, leftFileSystemPath)
            val urlList = listOf(
                otaVersion!!.leftUrl ?: "",
                otaVersion!!.rightUrl ?: "",
                otaVersion!!.systemUrl ?: ""
            )
            LogUtils.d("开始下载啊")
            mDownloadManager.startDownload(urlList, pathList)
        } else {
            // Other chips download a single file, and nothing starts when it has no system URL.
            if (otaVersion!!.systemUrl.isNullOrEmpty()) return false
            mDownloadManager.download(otaVersion!!.systemUrl, fotaPath)
        }
        return true
    }

    override fun startInstall() {
        LogUtils.d("startOta")
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            withContext(Dispatchers.IO) {
                LogUtils.d("RequestDFUInfo")
                // A null DFU-info result, including a missing FOTA control, aborts the install
                // with a toast and a reset on the main thread.
                if (LorvevelSDK.getInst().lorvevelFotaControl
                        ?.requestDFUInfo(FotaSettings.FotaTargetEnum.Dual) == null) {
                    withContext(Dispatchers.Main) {
                        ToastHelper.INSTANCE.showToast(context.getString(R.string.firmware_update_failed), null)
                        resetDefaultStatus()
                    }
                } else {
                    // AB1562 sends the separate left and right packages, and the downloaded
                    // file-system image path is not passed here. Other chips send fotaPath as both
                    // targets.
                    val fotaSettings =
                        if (LorvevelSDK.getInst().mChipType == ChipType.AB1562) {
                            FotaSettings(
                                FotaSettings.FotaTypeEnum.Typical,
                                FotaSettings.FotaTargetEnum.Dual,
                                leftPackagePath, rightPackagePath)
                        } else {
                            FotaSettings(
                                FotaSettings.FotaTypeEnum.Typical,
                                FotaSettings.FotaTargetEnum.Dual,
                                fotaPath,fotaPath)
                        }

                    fotaSettings.setBackgroundFOTA(false)
                    //设置如果电量是 30% 及以上的话,才可以进行升级!
                    fotaSettings.setBatteryLevelThrd(30)
                    // The transfer runs asynchronously, and its progress and outcome come back
                    // only through otaStatusListener.
                    LorvevelSDK.getInst().lorvevelFotaControl.startDataTransfer(fotaSettings, null)
                }
            }
        }
    }

    /**
     * These overrides give the base view the widgets from this layout; currentVersion falls back
     * to an empty string when no device is set.
     */
    override val clickContainer: FrameLayout get() = binding.flForClick
    override val clickUpdateButton: MaterialButton get() = binding.mbToUpdate
    override val currentVersion: String get() = mDeviceWrapper?.versionName ?: ""
    override val tvOfCurrentVersion: TextView get() = binding.tvCurrentVersion
    override val tvOtaTestMode: TextView get() = binding.tvOtaTestMode
    override val tvProgress: TextView get() = binding.tvProgress
    override val progressBar: ProgressBar get() = binding.pbOtaProgress

}
