/*
 * Sets up a per-device interval-timer screen: it reads a DeviceInfo from the launching intent,
 * loads the saved work and rest durations and the repeat count from IntervalTimerStore, keyed by
 * the device's EDR address, and shows them. Each popup writes the chosen value back to the store,
 * then refreshes the fields and text. The work and rest minute/second fields are kept in step with
 * their millisecond totals through setWorkDuration and setRestDuration. Starting a workout first
 * passes TimerPermissionUtil's check, then opens TimerCountdownActivity with the current totals
 * and closes this screen. A disconnect event for the same address also closes it.
 */
package com.evsaza.jlab.ui.intervaltimer

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.Keep
import androidx.lifecycle.lifecycleScope
import cn.zennelia.base.base.BaseActivity
import com.blankj.utilcode.util.LogUtils
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.IntervalTimerDetailFragmentBinding
import com.evsaza.jlab.platform.bluetrum.BluetrumManager
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.ad.BluetoothAddressMatcher
import com.realsil.sdk.bbpro.settings.IntervalTimerStore
import com.realsil.sdk.bbpro.view.ClickUtils
import kotlinx.coroutines.delay
import java.util.Locale

class IntervalTimerSettingsActivity : BaseActivity<IntervalTimerDetailFragmentBinding>() {

    companion object {
        /**
         * The DeviceInfo goes under the "device" key, which initView reads back with
         * getParcelableExtra, so launches that skip this helper must use the same key.
         */
        fun start(context: Context, device: DeviceInfo) {
            val intent = Intent(context, IntervalTimerSettingsActivity::class.java)
            intent.putExtra("device", device)
            context.startActivity(intent)
        }
    }

    @Keep
    data class MinuteSecond(val minute: Int, val second: Int)

    /**
     * Created on first use. initView attaches it to this activity before the start button can call
     * startCheckBleIsOk.
     */
    private val permissionUtil: TimerPermissionUtil by lazy { createPermissionUtil() }

    private lateinit var mDevice: DeviceInfo
    /**
     * Keys every IntervalTimerStore read and write; index 0 stores the work interval and index 1
     * the rest interval.
     */
    private lateinit var mEdrAddress: String

    // Work/rest durations as minutes and seconds, plus their totals in milliseconds
    private var workMinutes = 0
    private var workSeconds = 20
    private var restMinutes = 0
    private var restSeconds = 10
    private var repeatCount = 5
    /**
     * These defaults match the 0:20 and 0:10 minute/second defaults, but setupViews overwrites
     * them with stored values.
     */
    private var workTotalMillis = 20 * 1000L
    private var restTotalMillis = 10 * 1000L

    private fun createPermissionUtil(): TimerPermissionUtil {
        return TimerPermissionUtil()
    }

    override fun initView(savedInstanceState: Bundle?) {
        permissionUtil.attach(this)

        // 获取设备
        // Get device and bind header info
        val device = intent?.getParcelableExtra<DeviceInfo>("device") ?: throw RuntimeException("Device can not be null")
        this.mDevice = device
        this.mEdrAddress = device.edrAddress ?: throw RuntimeException("Device mac address error")
        getBinding().deviceHeaderView.bindDeviceInfo(this.mDevice)
        // 设置标题
        val deviceName = getString(R.string.interval_timer)
        getBinding().deviceHeaderView.setName(deviceName)

        // Registered before the views are set up, so a disconnect during setup still closes the
        // page.
        observeConnectStatus()

        // 初始化运动显示
        setupViews()
        AnalyticsTracker.INSTANCE.trackScreen(this, IntervalTimerSettingsActivity::class.java, null, null)
    }

    /**
     * Runs only once the permission check passes. It reads the totals at that moment, so the
     * latest popup edits are used. It finishes afterwards so that Back from the countdown does not
     * return here.
     */
    private class WorkoutStartCallback(private val activity: IntervalTimerSettingsActivity) :
        TimerPermissionUtil.OnTimerCanWorkListener {
        override fun onTimerCanWork() {
            LogUtils.d("Click to start Workout,service state")
            activity.launchCountdown(activity.workTotalMillis, activity.restTotalMillis, activity.repeatCount)
            activity.finish()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        // Work time
        workMinutes = IntervalTimerStore.INSTANCE.getIntervalMinute(mEdrAddress, 0)
        workSeconds = IntervalTimerStore.INSTANCE.getIntervalSecond(mEdrAddress, 0)
        updateWorkText(workMinutes, workSeconds)
        // With add=false the total is replaced, e.g. 1 min 30 s gives 60000 + 30000 = 90000 ms.
        setWorkDuration(workMinutes, workSeconds, add = false)
        LogUtils.d("Init WORK total duration:$workTotalMillis")

        // REST
        restMinutes = IntervalTimerStore.INSTANCE.getIntervalMinute(mEdrAddress, 1)
        restSeconds = IntervalTimerStore.INSTANCE.getIntervalSecond(mEdrAddress, 1)
        setRestDuration(restMinutes, restSeconds, add = false)
        updateRestText(restMinutes, restSeconds)
        LogUtils.d("Init REST total duration:$restTotalMillis")

        // Repeat
        repeatCount = IntervalTimerStore.INSTANCE.getRepeatCount(mEdrAddress)

        updateRepeatText(repeatCount)

        // The back button is wired only after the activity is resumed and 300 ms have passed, so
        // taps during entry are ignored; launchWhenResumed suspends the block while the activity
        // is not resumed.
        lifecycleScope.launchWhenResumed {
            delay(300)
            // 后退按钮
            ClickUtils.setDebouncedClickListener(getBinding().flBack, 200L) {
                finish()
            }
        }

        // Work popup
        ClickUtils.setDebouncedClickListener(getBinding().mbWorkTime, 200L) { _ ->
            workMinutes = IntervalTimerStore.INSTANCE.getIntervalMinute(mEdrAddress, 0)
            // Re-read from the store so the popup opens on the saved values rather than stale
            // fields.
            workSeconds = IntervalTimerStore.INSTANCE.getIntervalSecond(mEdrAddress, 0)
            IntervalTimerChangePopup.show(
                this,
                IntervalTimerChangePopup.Params(
                    minMinute = 0,
                    maxMinute = 15,
                    currentMinute = workMinutes,
                    minSecond = 0,
                    maxSecond = 55,
                    currentSecond = workSeconds,
                    secondIncrement = 5
                )
            ) { minute, second ->
                // Update UI here using minute/second
                workMinutes = minute
                workSeconds = second
                // The total is refreshed before saving, so a later start uses the new value
                // without reloading.
                setWorkDuration(workMinutes, workSeconds, false)
                IntervalTimerStore.INSTANCE.saveIntervalMinute(mEdrAddress, 0, workMinutes)
                IntervalTimerStore.INSTANCE.saveIntervalSecond(mEdrAddress, 0, workSeconds)
                updateWorkText(workMinutes, workSeconds)
            }
        }

        // Rest popup
        ClickUtils.setDebouncedClickListener(getBinding().mbRestTime, 200L) { _ ->
            restMinutes = IntervalTimerStore.INSTANCE.getIntervalMinute(mEdrAddress, 1)
            restSeconds = IntervalTimerStore.INSTANCE.getIntervalSecond(mEdrAddress, 1)
            IntervalTimerChangePopup.show(
                this,
                IntervalTimerChangePopup.Params(
                    minMinute = 0,
                    maxMinute = 15,
                    currentMinute = restMinutes,
                    minSecond = 0,
                    maxSecond = 55,
                    currentSecond = restSeconds,
                    secondIncrement = 5,
                    canBothZero = true
                )
            ) { minute, second ->
                restMinutes = minute
                restSeconds = second
                setRestDuration(restMinutes, restSeconds, false)
                IntervalTimerStore.INSTANCE.saveIntervalMinute(mEdrAddress, 1, restMinutes)
                IntervalTimerStore.INSTANCE.saveIntervalSecond(mEdrAddress, 1, restSeconds)
                updateRestText(restMinutes, restSeconds)
            }
        }

        // Repeat popup
        ClickUtils.setDebouncedClickListener(getBinding().mbRepeatTime, 200L) { _ ->
            IntervalTimerRepeatChangePopup.show(
                this,
                repeatCount
            ) { count ->
                repeatCount = count
                // Saved per address, so each device keeps its own repeat count.
                IntervalTimerStore.INSTANCE.saveRepeatCount(mEdrAddress, repeatCount)
                updateRepeatText(repeatCount)
            }
        }

        // 开始运动按钮点击事件 / Start workout button
        ClickUtils.setDebouncedClickListener(getBinding().mbStartWorkout, 500L) {
            // A new callback is built on each tap, holding this activity until the check reports
            // back.
            permissionUtil.startCheckBleIsOk(WorkoutStartCallback(this))
        }
    }

    // 监听连接状态，断开则关闭页面
    private fun observeConnectStatus() {
        // observe(this) ties the subscription to this activity's lifecycle.
        BluetrumManager.connectStatus.observe(this) {
            LogUtils.d("${it.mac},state:${it.state}")

            val deviceMac = mDevice.edrAddress
            val changeMac = it.mac

            // Events for other devices are skipped, so only this device's state matters.
            if (!BluetoothAddressMatcher.isSameAddress(deviceMac, changeMac)) {
                return@observe
            }
            // State 0 is handled as a disconnection here; every other state leaves the page open.
            if (it.state == 0) {
                // 设备断开，销毁页面
                LogUtils.e("onDisconnected :${it.mac}")
                finish()
            }
        }
    }

    /**
     * Finishes whenever a launched activity returns through this transition callback.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        BluetrumManager.connectStatus.removeObservers(this)
    }

    // 跳转到倒计时页面 / Launch countdown page
    private fun launchCountdown(workMillis: Long?, restMillis: Long?, count: Int?) {
        // The nullable values are passed through unchanged to TimerCountdownActivity.
        TimerCountdownActivity.start(this, mDevice, workMillis, restMillis, count)
    }

    @SuppressLint("SetTextI18n")
    private fun updateWorkText(minute: Int, second: Int) {
        // Seconds are zero-padded and minutes are not, so 1 min 5 s shows "1:05"; Locale.US keeps
        // the digits ASCII.
        getBinding().tvWorkTime.text = String.format(Locale.US, "%02d", second).let { secStr -> "$minute:$secStr" }
    }

    @SuppressLint("SetTextI18n")
    private fun updateRestText(minute: Int, second: Int) {
        if (minute == 0 && second == 0) {
            // Both zero means the rest phase is skipped, so a label is shown instead of "0:00".
            getBinding().tvRestTime.text = getString(R.string.no_rest)
        } else {
            getBinding().tvRestTime.text = String.format(Locale.US, "%02d", second).let { secStr -> "$minute:$secStr" }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateRepeatText(count: Int) {
        // For example, a count of 5 shows "5x".
        getBinding().tvRepeatCount.text = count.toString() + "x"
    }

    private fun setWorkDuration(minute: Int, second: Int, add: Boolean) {
        LogUtils.d("Current WORK total duration:$workTotalMillis")
        // minute * 60000 is computed as Int before widening; the popup caps minutes at 15, so at
        // most 900000 fits. For example, 2 min 15 s gives 120000 + 15000 = 135000 ms.
        val millis = (minute * 60000).toLong() + second * 1000
        if (add) {
            // Every call in this class passes add=false. In add mode the 900000 ms (15 min) limit
            // is checked against the total before the addition.
            if (workTotalMillis >= 900000L) {
                LogUtils.d("The time has reached the upper limit")
                return
            }
            workTotalMillis += millis
            LogUtils.d("After Add,current WORK total duration:$workTotalMillis")
        } else {
            workTotalMillis = millis
        }
    }

    private fun setRestDuration(minute: Int, second: Int, add: Boolean) {
        LogUtils.d("Current REST total duration:$restTotalMillis")
        // Mirrors setWorkDuration for the rest phase, where 0 min 0 s gives a total of 0 ms.
        val millis = (minute * 60000).toLong() + second * 1000
        if (add) {
            if (restTotalMillis >= 900000L) {
                LogUtils.d("The time has reached the upper limit")
                return
            }
            restTotalMillis += millis
            LogUtils.d("After Add,current REST total duration:$restTotalMillis")
        } else {
            restTotalMillis = millis
        }
    }
}
