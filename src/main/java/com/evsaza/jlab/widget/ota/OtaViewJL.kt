/*
 * Shows and drives a firmware update for a device reached through the RCSP controller. It reads
 * the device's current version name and asks the view model for the latest OTA version, using the
 * device's vid, pid and uid written as hex. When that version arrives, it is compared with the
 * current one. A download to a fixed local file starts from isDeviceConnected, and startInstall
 * then hands that file to the OtaManager built when the view attaches to a window. Upgrade events
 * come back through one IUpgradeCallback, which updates the progress bar, button text and status
 * listener.
 */
package com.evsaza.jlab.widget.ota

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback
import com.jieli.jl_bt_ota.model.base.BaseError
import com.jlab.app.R
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.data.OtaVersion
import com.evsaza.jlab.databinding.WidgetFirmwareUpgradeBinding
import com.realsil.sdk.bbpro.language.LanguageHelper
import com.realsil.sdk.bbpro.numbers.OtaStatusListener
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.ota.OtaManager
import com.realsil.sdk.bbpro.storage.StorageUtils
import com.realsil.sdk.bbpro.fc.JieliHelper
import com.realsil.sdk.bbpro.helper.ToastHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

class OtaViewJL(
    context: Context,
    attrs: AttributeSet? = null,
) : BaseFirmwareUpdateView(context, attrs) {

    companion object {
        /**
         * 创建 OTA 视图
         */
        fun create(
            context: Context,
            device: DeviceInfo,
            onOtaStatusListener: OtaStatusListener
        ): OtaViewJL {
            return OtaViewJL(context).apply {
                updateDeviceInfo(device)
                // The listener is set after updateDeviceInfo, so both are in place before the
                // caller gets the view.
                this.mOnOtaStatusListener = onOtaStatusListener
            }
        }
    }

    private var binding = WidgetFirmwareUpgradeBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.widget_firmware_upgrade, this, true)
    )

    /**
     * Every download writes to this same path, and startInstall reads from it, so a new download
     * replaces the previous firmware file.
     */
    private var firmwarePath = "${StorageUtils.getRootDir()}/download/upgrade.ufw"
    private var otaVersion: OtaVersion? = null
    private var otaManager: OtaManager? = null

    override val clickContainer: FrameLayout get() = binding.flForClick

    override val clickUpdateButton get() = binding.mbToUpdate

    override val progressBar get() = binding.pbOtaProgress

    override val tvOfCurrentVersion get() = binding.tvCurrentVersion

    override val tvOtaTestMode get() = binding.tvOtaTestMode

    override val tvProgress get() = binding.tvProgress

    /**
     * Returns an empty string if the remote device cannot be resolved, if RCSP returns no info for
     * it, or if the version name is null; the info is logged as JSON before any of these checks.
     */
    override val currentVersion: String get() {
        val device = JieliHelper.getRemoteDevice(mDeviceWrapper) ?: return ""
        RCSPController.getInstance().getDeviceInfo(device).also {
            LogUtils.v("deviceInfo:${Gson().toJson(it)}")
        }?.let { deviceInfo ->
            return deviceInfo.versionName ?: ""
        }
        return ""
    }

    /**
     * 初始化 OTA 管理器
     * 配置升级参数
     */
    private fun initOtaManager() {
        // Uses the application context, so the manager is not bound to this view's context; it is
        // rebuilt on each attach to a window, with priority 1, no reconnect and an MTU change.
        otaManager = OtaManager(APP.getContext()).apply {
            bluetoothOption.apply {
                priority = 1
                isUseReconnect = false
                isNeedChangeMtu = true
            }
        }
    }

    /**
     * 绑定 ViewModel 数据观察
     * 监听 OTA 版本信息更新
     */
    override fun bindViews() {
        // The version is stored before the device lookup, so isDeviceConnected can use its
        // download path even when the lookup fails and the comparison is skipped.
        mViewModel.getOtaVersion().observe(this) { version ->
            otaVersion = version
            val device = JieliHelper.getRemoteDevice(mDeviceWrapper) ?: return@observe
            val deviceInfo = RCSPController.getInstance().getDeviceInfo(device) ?: return@observe
            checkHaveUpdate(
                deviceInfo.versionName ?: "",
                otaVersion?.version ?: "",
                otaVersion?.upExplain
            )
        }
    }

    /**
     * 释放资源
     * 清理 OTA 管理器
     */
    override fun releaseResources() {
        otaManager?.release()
    }

    /**
     * 有固件下载地址时开始下载固件
     * @return Boolean - 是否已开始下载
     */
    override fun isDeviceConnected(): Boolean {
        // Returns true only when a version with a non-empty path is known; true means the download
        // was started, not that it finished.
        otaVersion?.let {
            if (it.path.isNullOrEmpty()) {
                return false
            }
            mDownloadManager.download(it.path, firmwarePath)
            return true
        }
        return false
    }

    /**
     * 开始安装固件
     * 配置升级路径并启动 OTA
     */
    override fun startInstall() {
        // Throws if the view was never attached, since otaManager is only created in
        // onAttachedToWindow; the file path must be set before startOTA reads the options.
        val optionManager = otaManager!!.bluetoothOption
        optionManager.firmwareFilePath = firmwarePath
        otaManager?.startOTA(mOTAManagerCallback)
    }

    private val mOTAManagerCallback = object : IUpgradeCallback {
        /**
         * 取消升级回调
         * 重置默认状态
         */
        override fun onCancelOTA() {
            LogUtils.v("onCancelOTA")
            resetDefaultStatus()
        }

        /**
         * 升级错误回调
         * @param e 错误信息对象
         */
        override fun onError(e: BaseError?) {
            LogUtils.v("onOtaError:${Gson().toJson(e)}")
            resetDefaultStatus()
            ToastHelper.INSTANCE.showToast(context.getString(R.string.firmware_update_failed), null)
            // Error reporting runs on the IO dispatcher and is skipped entirely when no lifecycle
            // owner is found for this view.
            this@OtaViewJL.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                withContext(Dispatchers.IO) {
                    AnalyticsTracker.INSTANCE.captureOtaErrorInfo(
                        context,
                        otaVersion?.version ?: "",
                        mDeviceWrapper?.language ?: "",
                        e?.message,
                        mDeviceWrapper
                    )
                }
            }
        }

        override fun onNeedReconnect(address: String?, flag: Boolean) {

        }

        /**
         * 升级进度更新回调
         * @param type 升级阶段
         * @param progress 升级进度
         */
        override fun onProgress(type: Int, progress: Float) {
            // Progress is rounded to the nearest whole percent; for example 42.6 becomes 43 and
            // the text shows "43%".
            binding.pbOtaProgress.max = 100
            binding.pbOtaProgress.progress = progress.roundToInt()
            binding.tvProgress.text = "${progress.roundToInt()}%"
        }

        /**
         * 开始升级回调
         */
        override fun onStartOTA() {
            LogUtils.v("onStartOTA")
            // Sets the app-wide updating flag and notifies the listener before the button text
            // changes.
            APP.setOtaUpdating(true)
            mOnOtaStatusListener?.onOtaStatusChanged(true)
            binding.mbToUpdate.text = context.getString(R.string.firmware_updating)
        }

        /**
         * 停止升级回调
         * 重置默认状态
         */
        override fun onStopOTA() {
            LogUtils.v("onStopOTA")
            // A stop is reported to the user as a successful update before the view returns to its
            // default state.
            ToastHelper.INSTANCE.showToast(context.getString(R.string.update_successfully), null)
            resetDefaultStatus()
        }
    }

    /**
     * 重写 onAttachedToWindow 以初始化 OTA 管理器
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initOtaManager()
    }

    /**
     * 检查 OTA 版本信息
     * 将设备信息转换为十六进制格式进行版本检查
     */
    override fun checkOtaVersion() {
        mDeviceWrapper?.let { device ->
            LogUtils.v("checkOtaVersion:转换前的十进制数据：vid:${device.vid},pid:${device.pid},uid:${device.uid}")
            // For example, a vid of "4660" parses to 4660 and is formatted as "0x1234". Values
            // above 0xFFFF produce more than four hex digits, and non-numeric strings throw
            // NumberFormatException.
            val vid = "0x${"%04X".format(Integer.parseInt(device.vid))}"
            val pid = "0x${"%04X".format(Integer.parseInt(device.pid))}"
            val uid = "0x${"%04X".format(Integer.parseInt(device.uid))}"
            mViewModel.getOTA4JIELI(
                vid,
                pid,
                uid,
                device.languageType,
                LanguageHelper.INSTANCE.getLanguageName(context),
                mInlineLoadingViewModel
            )
            LogUtils.v("checkOtaVersion:转换后的十六进制数据：vid:${vid},pid:${pid},uid:${uid}")
        }
    }
}
