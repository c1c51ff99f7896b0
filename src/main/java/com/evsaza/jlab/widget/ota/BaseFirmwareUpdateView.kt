/*
 * A firmware-update panel that shows the device's current firmware version, checks for a newer
 * one, follows a download and then hands off to installation. It acts as its own LifecycleOwner
 * and ViewModelStoreOwner, so its LiveData observers and coroutines follow attach and detach while
 * the ViewModels survive a re-attach. On attach it raises its lifecycle to RESUMED, wires
 * observers and the debounced click, and by default schedules a version check that subclasses
 * carry out in checkOtaVersion. Results come back through checkHaveUpdate or the ViewModel's error
 * LiveData; both either restore the default button state or offer an install popup. Download
 * callbacks drive the progress UI and mDownloading, and completion calls startInstall. Detach
 * releases resources and moves the lifecycle to DESTROYED.
 */
package com.evsaza.jlab.widget.ota

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import cn.zennelia.base.base.InLineLoadingViewModel
import cn.zennelia.base.http.ApiException

import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.google.android.material.button.MaterialButton
import com.jlab.app.R
import com.realsil.sdk.bbpro.view.ClickUtils
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.data.viewmodel.OtaViewModel
import com.evsaza.jlab.ui.home.mydevice.ControlFragment
import com.evsaza.jlab.widget.CollapseEvent
import com.realsil.sdk.bbpro.control2.PidTypeResolver
import com.realsil.sdk.bbpro.mode.OtaTestMode
import com.realsil.sdk.bbpro.numbers.OtaStatusListener
import com.realsil.sdk.bbpro.numbers.NumberExtractor
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.ad.DownloadManager
import com.realsil.sdk.bbpro.download.DownloadEngine
import com.realsil.sdk.bbpro.download.DownloadTask
import com.realsil.sdk.bbpro.helper.ToastHelper
import com.realsil.sdk.bbpro.ui.TriggerClickListener
import com.realsil.sdk.bbpro.ktx.AppContext

import kotlin.math.roundToInt

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * 固件升级视图基类。
 *
 * 子类只需要实现：
 * 1. 提供 UI 组件的访问方法（progressBar、tvProgress 等）
 * 2. 设备状态检查方法
 * 3. 开始安装的实现
 * 4. OTA版本检查逻辑（checkOtaVersion）
 *
 * 核心功能：
 * - 下载管理（DownloadManager.DownloadListener 实现）
 * - ViewModel 管理
 * - 固件版本检查
 * - 设备信息管理
 */
abstract class BaseFirmwareUpdateView constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayoutCompat(context, attrs),
    LifecycleOwner,
    ViewModelStoreOwner,
    DownloadManager.DownloadListener {

    companion object

    /**
     * This is a var because a registry that has reached DESTROYED cannot be raised again, so
     * onAttachedToWindow swaps in a fresh one instead of reusing it.
     */
    private var lifecycleRegistry = LifecycleRegistry(this)

    // region 服务懒加载初始化
    private val mViewModelStore: ViewModelStore by lazy { ViewModelStore() }

    /**
     * Created through this view's own store, so it is kept across detach and re-attach.
     */
    val mInlineLoadingViewModel: InLineLoadingViewModel by lazy {
        // The provider resolves against viewModelStore below, so the same instance is returned on
        // every attach; setLoadingEnabled(false) runs only on the first lazy access.
        ViewModelProvider(this)[InLineLoadingViewModel::class.java].apply {
            setLoadingEnabled(false)
        }
    }
    /**
     * This uses the same view-owned store, so it outlives detach; its error LiveData is observed
     * again on each attach.
     */
    val mViewModel: OtaViewModel by lazy { ViewModelProvider(this)[OtaViewModel::class.java] }
    /**
     * This is built lazily from the view's context; setupClickListeners registers this view as its
     * listener.
     */
    val mDownloadManager: DownloadManager by lazy { DownloadManager(context) }
    // endregion

    /** 点击容器，点击此区域触发检查更新 */
    abstract val clickContainer: FrameLayout
    /** "当前固件版本"显示文本框 */
    abstract val tvOfCurrentVersion: TextView
    /** 升级进度条 */
    abstract val progressBar: ProgressBar
    /** 进度百分比文本 */
    abstract val tvProgress: TextView
    /**
     * 显示"检查更新"/"正在安装"等状态文字的按钮，
     * [resetDefaultStatus] 在结束时恢复文字
     */
    abstract val clickUpdateButton: MaterialButton

    /** OTA 测试模式提示文本控件，可调试构建下默认可见。 */
    abstract val tvOtaTestMode: TextView

    /** 当前固件版本 */
    abstract val currentVersion: String

    /**
     * Assigned by updateDeviceInfo, applyDeviceInfo and setCurrentVersion; showOtaTipPopup
     * dereferences it with !!, so it must be set before a popup is shown.
     */
    var mDeviceWrapper: DeviceInfo? = null
    var mOtaTipPopup: OtaUpdateTipPopup? = null
    /**
     * Set to true only by a user click and cleared by startCheckOtaVersion, so the "latest
     * version" toast appears only for manual checks.
     */
    var mNeedToastWhenNoUpdate = false
    /**
     * When a subclass returns false, attach skips both the version display and the automatic
     * check.
     */
    open fun shouldCheckOnAttach(): Boolean = true

    /** 当前是否双耳模式 */
    var mCurrentBothEarbuds = false
    /**
     * True from onPending/onProgress until onError or a completion callback; while true, clicks
     * and new popups are ignored.
     */
    var mDownloading = false
    /**
     * mBatteryEnough and mCurrentBothEarbuds are derived in applyDeviceInfo and gate the install
     * choice in the popup callback.
     */
    var mBatteryEnough = false

    /** OTA 状态变化回调 */
    var mOnOtaStatusListener: OtaStatusListener? = null

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override val viewModelStore: ViewModelStore
        get() = mViewModelStore

    // ==================== 检查 ====================

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A registry left DESTROYED by onDetachedFromWindow is replaced, so re-attaching the view
        // works.
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            lifecycleRegistry = LifecycleRegistry(this)
        }
        // The lifecycle jumps straight to RESUMED so the observers added below are active at once
        // and lifecycleScope work can run.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        observeInlineLoading()
        bindViews()
        observeOtaViewModel()
        setupClickListeners()
        // The version text and the check come last, after bindViews has supplied the views they
        // write to.
        if (shouldCheckOnAttach()) {
            setCurrentVersion(mDeviceWrapper)
            startCheckOtaVersion()
        }
    }

    // ==================== 抽象方法（子类实现） ====================

    /**
     * 由 [onAttachedToWindow] 调用。
     */
    abstract fun bindViews()

    // ==================== OTA 状态管理 ====================

    /** 观察 OTA ViewModel 的错误回调。
     *  可直接调用。 */
    fun observeOtaViewModel() {
        // Bound to this view's lifecycle, so it is removed on DESTROYED; each extra call adds
        // another observer, and an error would then be handled once per registration.
        mViewModel.getError().observe(this) { error ->
            onOtaCheckError(error)
        }
    }

    // Loading-------

    private fun observeInlineLoading() {
        // Inside the layout editor preview this returns early, so no ViewModel is created.
        if (isInEditMode) return
        // If loadingLiveData is null, no loading state is observed at all.
        mInlineLoadingViewModel.loadingLiveData?.observe(this) { loadingInfo ->
            handleLoadingState(loadingInfo)
        }
    }

    private fun handleLoadingState(loadingInfo: InLineLoadingViewModel.LoadingInfo) {
        // 0 表示开始请求，2、3 恢复默认状态
        when (loadingInfo.type) {
            // Type 0 only relabels the button; types other than 0, 2 and 3 leave the UI unchanged.
            0 -> {
                LogUtils.v("Checking for Update")
                clickUpdateButton.text = context.getString(R.string.checking_for_update)
            }
            2, 3 -> {
                resetDefaultStatus()
            }
        }
    }

    // --------------------------------------

    abstract fun isDeviceConnected(): Boolean
    abstract fun startInstall()
    abstract fun checkOtaVersion()

    /** 释放平台资源，在 onDetachedFromWindow 中调用 */
    abstract fun releaseResources()

    // ==================== 响应方法 ====================

    /**
     * 点击检查更新。
     */
    private fun onUpdateButtonClick(view: View) {
        // During a download the click does nothing, and no analytics event is sent either.
        if (mDownloading) return
        // While a request is in flight no second check starts, but the click is still recorded
        // below.
        if (mViewModel.isLoading()) {
            LogUtils.v("当前正在请求当中")
        } else {
            LogUtils.v("Click to checkOtaVersion")
            // Marks this as a manual check, so checkHaveUpdate and onOtaCheckError toast when no
            // update exists.
            mNeedToastWhenNoUpdate = true
            clickUpdateButton.text = context.getString(R.string.checking_for_update)
            checkOtaVersion()
        }

        // The language falls back to an empty string when no device is set.
        AnalyticsTracker.INSTANCE.captureClick2CheckOta(context, currentVersion, mDeviceWrapper?.language.orEmpty(), mDeviceWrapper)
    }

    private fun setupClickListeners() {
        // The download listener is registered again on each attach.
        mDownloadManager.setOnDownloadListener(this)
        // A 300 ms debounce keeps quick repeated taps from starting several checks.
        ClickUtils.setDebouncedClickListener(clickContainer, 300L) { view ->
            onUpdateButtonClick(view)
        }
    }

    /**
     * Clears the global OTA-running flag, tells the listener OTA stopped, and restores the button
     * label and empty progress. It is called when loading ends, on errors, when there is no update
     * and right after the popup is shown.
     */
    open fun resetDefaultStatus() {
        LogUtils.v("resetDefaultStatus")
        APP.setOtaRunning(false)
        mOnOtaStatusListener?.onOtaStatusChanged(false)
        clickUpdateButton.text = context.getString(R.string.update_firmware)

        progressBar.progress = 0
        tvProgress.text = ""
    }

    override fun onDetachedFromWindow() {
        // The popup is dismissed before the window detaches so that it does not outlive the view.
        mOtaTipPopup?.dismiss()
        super.onDetachedFromWindow()
        LogUtils.v("onDetachedFromWindow")
        releaseResources()
        // This returns to mode 1, which the comment in setCurrentVersion calls normal mode.
        OtaTestMode.setMode(1)
        APP.setOtaRunning(false)
        // The engine shutdown is wrapped in try so a failure there cannot stop the lifecycle
        // teardown below.
        try {
            DownloadEngine.getInstance().stopAll()
            DownloadEngine.getInstance().release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mOnOtaStatusListener?.onOtaStatusChanged(false)
        // DESTROYED removes the observers and cancels the coroutines; the ViewModels are kept so
        // they can be used again on the next attach.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        // The listener is dropped only after the final "stopped" notification, so a caller must
        // set it again after re-attaching.
        mOnOtaStatusListener = null
    }

    /** 更新设备信息，并重新计算双耳与电量状态。 */
    open fun updateDeviceInfo(deviceInfo: DeviceInfo?) {
        // applyDeviceInfo assigns mDeviceWrapper as well and recomputes the earbud and battery
        // flags.
        mDeviceWrapper = deviceInfo
        applyDeviceInfo(deviceInfo)
    }

    /**
     * 从 DeviceInfo 派生 [mCurrentBothEarbuds] 和 [mBatteryEnough]。
     *
     * 头戴式耳机和音响不区分左右耳，只看电量是否 > 30；
     * 其他设备要求左右耳都有电量，且都 > 30 才算电量充足。
     */
    fun applyDeviceInfo(deviceInfo: DeviceInfo?) {
        mDeviceWrapper = deviceInfo
        // 0 为头戴式耳机，3 为音响
        val category = if (deviceInfo == null) -1 else PidTypeResolver.resolveCategory(deviceInfo.pid ?: "", deviceInfo.vid)
        if (category != 0 && category != 3) {
            val leftDeviceQuantity = mDeviceWrapper?.leftDeviceQuantity ?: 0
            val rightDeviceQuantity = mDeviceWrapper?.rightDeviceQuantity ?: 0
            // For example, left 40 and right 31 give both true and enough true; left 31 and right
            // 30 give both true but enough false, because 30 is not > 30; left 50 and right 0 make
            // both flags false.
            mCurrentBothEarbuds = leftDeviceQuantity > 0 && rightDeviceQuantity > 0
            mBatteryEnough = leftDeviceQuantity > 30 && rightDeviceQuantity > 30
        } else {
            LogUtils.v("这是头戴式耳机，或者音响，不需要检查是否双耳。它就是单耳。所以把这个条件直接设置为true")
            mCurrentBothEarbuds = true
            // Only the left quantity counts here: 30 gives false and 31 gives true.
            mBatteryEnough = (mDeviceWrapper?.leftDeviceQuantity ?: 0) > 30
        }
    }

    // ==================== 固件更新流程控制方法 ====================

    /** 展示升级提示弹窗 */
    fun showOtaTipPopup(currentVersionName: String, newVersionName: String, tip: String?) {
        // 正在下载的时候，不再弹窗。
        if (mDownloading) {
            // An update found while downloading is dropped silently, with no popup and no reset.
            LogUtils.v("OTA is downloading")
            return
        }
        // 这里打印回显的消息。
        LogUtils.v("showOtaTipPopup================")
        val builder = StringBuilder()
        // With no tip, the text is the generic "available from version" string followed by "X to
        // Y".
        if (tip.isNullOrEmpty()) {
            builder.append(context.getString(R.string.update_available_from_version) + " $currentVersionName to " + newVersionName)
        } else {
            // Only when a tip exists, a device with pid "4004" whose parsed version is 342 gets
            // the fixed text below instead of the server tip.
            if (mDeviceWrapper?.pid == "4004") {
                val parseVersionCode = NumberExtractor.INSTANCE.parseInt(mDeviceWrapper?.versionName)
                if (parseVersionCode == 342) {
                    LogUtils.v("4004 firmware version:" + parseVersionCode)
                    builder.append("Bug fixes and improvements\n1.Update FW of Epic Work ANC\n2.Remove from Device BT settings\n3.Remove from connected devices in App\n4.Reconnect to phone\n5.Reconnect to app")
                } else {
                    builder.append(tip)
                }
            } else {
                builder.append(tip)
            }
        }
        // The category picks the install button text: 0 for headphones, 3 for speakers and
        // anything else for earbuds. The !! throws if no device has been set.
        val allowInstall: String = when (PidTypeResolver.resolveCategory(mDeviceWrapper!!.pid, mDeviceWrapper!!.vid)) {
            0 ->
                context.getString(R.string.install_my_headphones)
            3 ->
                context.getString(R.string.install_my_speakers)
            else -> context.getString(R.string.install_my_earbuds)
        }
        // The popup closes on an outside touch or the back key.
        val options = OtaUpdateTipPopup.Options(
            title = context.getString(R.string.firmware_new_version_available_title2),
            content = builder.toString(),
            installText = allowInstall
        )
            // 按键的行为
            .dismissOnTouchOutside(true)
            .dismissOnBackPressed(true)
            .isDestroyOnDismiss(false)


        // 控件存在，并且显示了。
        if (mOtaTipPopup != null && mOtaTipPopup!!.isShowing) {
            // If a popup is already showing, the method returns before resetDefaultStatus, so the
            // button text is left as it is.
            return
        }
        // The callback runs on the user's choice; a decline does nothing.
        mOtaTipPopup = OtaUpdateTipPopup.show(
            context = context!!, options = options
        ) { allow ->
            if (allow) {
                // The checks run in order: OTA already running, both earbuds present, battery
                // enough, device connected; the first to fail stops the rest.
                if (APP.isOtaRunning()) {
                    LogUtils.v("OTA is Running")
                    return@show
                }
                if (!mCurrentBothEarbuds) {
                    ToastHelper.INSTANCE.showToast(
                        context.getString(R.string.both_earbuds_to_install_firmware)
                    , null)
                    return@show
                }
                if (!mBatteryEnough) {
                    ToastHelper.INSTANCE.showToast(context.getString(R.string.low_battery), null)
                    return@show
                }
                if (isDeviceConnected()) {
                    // Only a connected device reaches this point; otherwise the confirmation has
                    // no effect and shows no message.
                    APP.setOtaRunning(true)
                    // 发送折叠事件
                    EventBus.getDefault()
                        .post(CollapseEvent(javaClass.name, true))
                    mOnOtaStatusListener?.onOtaStatusChanged(true)
                    clickUpdateButton.text = context.getString(R.string.firmware_downloading)
                }
            }
        }
        // This runs right after the popup opens, not after the user's choice, so the button shows
        // its default text while the popup is up.
        resetDefaultStatus()
    }

    /** 延迟后检查固件更新 */
    fun startCheckOtaVersion() {
        // This is the view's own lifecycleScope, so moving to DESTROYED on detach cancels a check
        // that has not started yet.
        lifecycleScope.launch {
            delay(500)
            LogUtils.v("Start check Ota version.")
            // Automatic checks are silent: clearing the flag suppresses the "latest version"
            // toast.
            mNeedToastWhenNoUpdate = false
            checkOtaVersion()
        }
    }

    // ==================== 下载回调（DownloadManager.DownloadListener） ====================

    override fun onProgress(
        task: DownloadTask?,
        progress: Int,
        total: Int
    ) {
        // The bar's max follows total; for example, 512 of 2048 sets the text to 25%.
        progressBar.max = total
        progressBar.progress = progress
        tvProgress.text = (progress.toDouble() / total.toDouble() * 100).roundToInt().toString() + "%"

        // Every progress tick sets the flag again, which blocks clicks and popups.
        mDownloading = true
    }

    override fun onPending(
        task: DownloadTask?,
        progress: Int,
        total: Int
    ) {
        clickUpdateButton.text = context.getString(R.string.firmware_downloading)
        mDownloading = true
    }

    override fun onError(task: DownloadTask?, error: Throwable?) {
        // resetDefaultStatus also clears the global OTA-running flag.
        ToastHelper.INSTANCE.showToast(context.getString(R.string.firmware_download_failed), null)
        mDownloading = false
        resetDefaultStatus()
    }

    /**
     * The bar is filled to 100%, then OTA is marked running, then the bar is reset to 0% for the
     * install phase before startInstall.
     */
    override fun onTaskCompleted(task: DownloadTask?) {
        LogUtils.v("Download complete,${task?.fileName}")
        mDownloading = false
        progressBar.progress = progressBar.max
        tvProgress.text = "100%"

        // 下载完成，标记 OTA 正在进行
        APP.setOtaRunning(true)

        mOnOtaStatusListener?.onOtaStatusChanged(true)
        clickUpdateButton.text = context.getString(R.string.firmware_updating)

        progressBar.progress = 0
        tvProgress.text = "0%"
        // 开始升级安装
        startInstall()
    }

    /**
     * This takes the same steps as onTaskCompleted, for a download made of several tasks.
     */
    override fun onAllCompleted(list: List<String>?) {
        LogUtils.v("多任务 Download complete,$list")
        mDownloading = false
        progressBar.progress = progressBar.max
        tvProgress.text = "100%"

        APP.setOtaRunning(true)

        mOnOtaStatusListener?.onOtaStatusChanged(true)
        clickUpdateButton.text = context.getString(R.string.firmware_updating)

        progressBar.progress = 0
        tvProgress.text = "0%"
        // 开始升级安装
        startInstall()
    }

    // ==================== 展示模块 ====================

    open fun setCurrentVersion(deviceInfo: DeviceInfo?) {
        // A null device leaves everything unchanged, including the test-mode setup and the click
        // listener.
        if (deviceInfo == null) {
            return
        }
        mDeviceWrapper = deviceInfo
        val isVersion: String = currentVersion
        // The colour and font apply to the version text appended just before them.
        SpanUtils.with(tvOfCurrentVersion)
            .append(context.getString(R.string.current_firmware_version))
            .append(" ")
            .append(isVersion)
            .setForegroundColor(Color.parseColor("#55B6E7"))
            .setFontFamily("sans-serif-medium").create()
        // The debuggable flag is read from the application's own ApplicationInfo.
        val isDeb =
            (AppContext.getApplication()
                .packageManager.getApplicationInfo(AppContext.getApplication().packageName, 0).flags and
                ApplicationInfo.FLAG_DEBUGGABLE) != 0
        if (isDeb) {
            tvOtaTestMode.visibility = View.VISIBLE
        } else {            tvOtaTestMode.visibility = View.GONE        }
        // Debuggable builds enter test mode and show the toast every time this method runs with a
        // device.
        if (isDeb) {
            // 可调试构建下默认进入 OTA 测试模式（0 为测试模式，1 为正常模式）
            OtaTestMode.setMode(0)
            ToastHelper.INSTANCE.showToast(context.getString(R.string.you_are_in_ota_test_mode), null)
            tvOtaTestMode.visibility = View.VISIBLE
            tvOtaTestMode.text = buildString {
                append(context.getString(R.string.ota_test_mode))
                append("\nCurrent firmware language : ").append(mDeviceWrapper?.language)
                append(", Type : ").append(mDeviceWrapper?.languageType)
            }
        }

        // 连续点击 10 次切换 OTA 测试模式
        tvOfCurrentVersion.setOnClickListener(object : TriggerClickListener(10, 500L) {
            override fun onBeforeTriggerClick(
                view: View?,
                remainingCountUntilTrigger: Int
            ) {
                LogUtils.v("onBeforeTriggerClick:$remainingCountUntilTrigger")
            }

            override fun onTriggerClick(view: View?) {
                LogUtils.v("onTriggerClick")
                if (OtaTestMode.getMode() == 0) {
                    OtaTestMode.setMode(1)
                    tvOtaTestMode.visibility = View.GONE
                } else {
                    OtaTestMode.setMode(0)
                    ToastHelper.INSTANCE.showToast(context.getString(R.string.you_are_in_ota_test_mode), null)
                    tvOtaTestMode.visibility = View.VISIBLE
                    tvOtaTestMode.text = buildString {
                        append(context.getString(R.string.ota_test_mode))
                        append("\nCurrent firmware language : ").append(mDeviceWrapper?.language)
                        append(", Type : ").append(mDeviceWrapper?.languageType)
                    }
                }
            }
        })
    }

    /**
     * The current version is drawn in the default text colour and the new version in the accent
     * colour; checkHaveUpdate calls this before offering the popup.
     */
    fun setVersionWithNewVersion(newVersion: String) {
        SpanUtils.with(tvOfCurrentVersion)
            .append(context.getString(R.string.current_firmware))
            .append(" ")
            .append(currentVersion)
            .setForegroundColor(context.getColor(R.color.default_text_color))
            .append(",")
            .append(" ")
            .append(context.getString(R.string.available))
            .append(" ")
            .append(newVersion)
            .setForegroundColor(context.getColor(R.color.jlab_color_accent))
            .create()
    }

    /**
     * Entry point for a check result: an empty new version means no update, and otherwise parsed
     * numbers decide whether to offer the popup.
     */
    fun checkHaveUpdate(currentVersionName: String,
                        newVersionName: String?,
                        tip: String?) {

        // 没有新版本号，表明没有更新。
        if (newVersionName.isNullOrEmpty()) {
            // 只有手动触发的时候才可以告诉结果。
            if (mNeedToastWhenNoUpdate) {
                ToastHelper.INSTANCE.showToast(context.getString(R.string.this_is_the_latest_version), null)
            }
            resetDefaultStatus()
            return
        }
        // 解析版本号并比较大小
        val currentFirmwareVersion = NumberExtractor.INSTANCE.parseInt(currentVersionName)
        val otaFirmwareVersion = NumberExtractor.INSTANCE.parseInt(newVersionName)
        LogUtils.v("当前版本code:${currentFirmwareVersion}，最新版本code:${otaFirmwareVersion}")
        // 测试模式下总是视为有更新。
        val haveUpdate =
            otaFirmwareVersion > currentFirmwareVersion || OtaTestMode.getMode() == 0
        // This runs on the hosting view-tree owner, not on this view's own lifecycle; if no owner
        // is found, nothing below runs, not even resetDefaultStatus.
        findViewTreeLifecycleOwner()?.lifecycleScope?.launchWhenResumed {
            delay(300)
            if (haveUpdate) {
                setVersionWithNewVersion(newVersionName)
                // The view's context must be an AppCompatActivity, or the cast throws.
                val context = this@BaseFirmwareUpdateView.context as AppCompatActivity
                val cur = FragmentUtils.getTopShow(context.supportFragmentManager)
                val currentTopShowFragment = cur?.tag ?: ""
                LogUtils.v("Current Top Show Fragment:$currentTopShowFragment")
                // The popup appears only when the top fragment's tag equals ControlFragment's
                // canonical class name.
                if (currentTopShowFragment == ControlFragment::class.java.canonicalName) {
                    // 仅在 ControlFragment 上弹出升级提示
                    showOtaTipPopup(currentVersionName, newVersionName, tip)
                } else {
                    LogUtils.v("Only show OTA update popup on ControlFragment")
                }
            } else if (mNeedToastWhenNoUpdate) {
                ToastHelper.INSTANCE.showToast(getContext().getString(R.string.this_is_the_latest_version), null)
            }
            // The default state is restored after either branch, including right after the popup
            // opens.
            resetDefaultStatus()
        }
    }

    /**
     * A null error takes the same path: reset, then toast only for a manual check.
     */
    private fun onOtaCheckError(e: ApiException?) {
        // e is null when the server has no firmware for the device ("no data").
        // 这里与服务器请求有关。
        resetDefaultStatus()

        if (mNeedToastWhenNoUpdate) {
            ToastHelper.INSTANCE.showToast(getContext().getString(R.string.this_is_the_latest_version), null)
        }
    }
}
