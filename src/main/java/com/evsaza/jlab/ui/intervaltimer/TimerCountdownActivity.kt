/*
 * Shows a full-screen interval timer countdown for one Bluetooth device, switching between a work
 * screen and a rest screen, each with a ring animation, a time label, a set counter and a
 * pause/resume button. initView reads the device and durations from the launching intent, falling
 * back to per-address values in IntervalTimerStore. It then registers Bluetooth callbacks and,
 * after a short delay, builds a notification timer through IntervalTimerNotifier whose listeners
 * drive the screen's updates. Device events, an EventBus close event, the stop button and the
 * timer's completion end the screen with finish(), and onDestroy undoes each registration made in
 * initView.
 */
package com.evsaza.jlab.ui.intervaltimer

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import cn.zennelia.base.base.BaseActivity
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.jieli.bluetooth.bean.base.CommandBase
import com.jieli.bluetooth.bean.command.custom.CustomCmd
import com.jieli.bluetooth.bean.parameter.CustomParam
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.IntervalTimerCountdownFragmentBinding
import com.evsaza.jlab.platform.bes.BesCallback
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.widget.timer.lineartimer.LinearTimerAnimation
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.ktx.ResourcesKt
import com.realsil.sdk.bbpro.settings.IntervalTimerKeyCodes
import com.realsil.sdk.bbpro.settings.IntervalTimerStore
import com.realsil.sdk.bbpro.view.ClickUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TimerCountdownActivity :
    BaseActivity<IntervalTimerCountdownFragmentBinding>() {

    companion object Launcher {

        /**
         * Builds the launch intent and starts the screen. A null duration or repeat count adds no
         * extra, so initView falls back to the value stored for the device's address; for example
         * start(ctx, info, workDuration = 30000) overrides only the work phase.
         */
        fun start(
            context: Context,
            deviceInfo: DeviceInfo,
            workDuration: Long? = null,
            restDuration: Long? = null,
            repeatTimes: Int? = null,
            newTask: Boolean? = false
        ) {
            val intent = Intent(context, TimerCountdownActivity::class.java)
            intent.putExtra("device", deviceInfo)
            workDuration?.let {
                intent.putExtra("workDuration", workDuration)
            }
            restDuration?.let {
                intent.putExtra("restDuration", restDuration)
            }
            repeatTimes?.let {
                intent.putExtra("repeatTimes", repeatTimes)
            }
            // Needed when context is not an Activity, such as a service or application context,
            // since Android refuses to start an activity from those without a new task.
            if (newTask == true) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Device the timer runs for; matchesDevice compares incoming event addresses against its
     * edrAddress, and the notification timer is started only when it is non-null.
     */
    private var device: DeviceInfo? = null
    /**
     * Phase lengths in milliseconds and the number of sets, filled once in initView and handed to
     * startTimer.
     */
    private var workDuration: Long = 0
    private var restDuration: Long = 0
    private var repeatTimes: Int = 1
    /**
     * Last mode given to applyMode: 0 for work, 1 for rest.
     */
    private var mode = 0
    /**
     * BesManager events for this device's address close the screen: a device name report, or a key
     * index equal to IntervalTimerKeyCodes.startOrEnd(5).
     */
    private val besListener = object : BesCallback {
        override fun onDeviceNameReceived(address: String?) {
            if (!matchesDevice(address)) return
            finish()
        }

        override fun onIndexChanged(address: String?, index: Int) {
            if (!matchesDevice(address)) return
            if (index == IntervalTimerKeyCodes.startOrEnd(5)) {
                LogUtils.d("finish()")
                finish()
            }
        }
    }

    /**
     * RCSPController events for this device close the screen: a connection callback with status 0,
     * or a custom command carrying the expected end code.
     */
    private val rcspCallback = object : BTRcspEventCallback() {
        override fun onConnection(device: BluetoothDevice?, status: Int) {
            super.onConnection(device, status)
            if (status == 0 && matchesDevice(device?.address)) {
                LogUtils.d("停止计时器")
                finish()
            }
        }

        // Accepts only commands with id 0xFF from this device whose payload is exactly three
        // bytes: two fixed leading bytes 0x02 and 0x25, then a code compared against
        // IntervalTimerKeyCodes.startOrEnd(1).
        override fun onDeviceCommand(device: BluetoothDevice?, command: CommandBase<*, *>?) {
            super.onDeviceCommand(device, command)
            val cmd = command ?: return
            if (cmd.id != 0xFF) return
            if (!matchesDevice(device?.address)) return

            val data = ((cmd as CustomCmd).param as CustomParam).data

            // Size is checked before indexing, so shorter or longer payloads are ignored instead
            // of throwing.
            if (data.size != 3) return

            val companyId1 = data[0].toInt()
            val companyId2 = data[1].toInt()

            if (companyId1 != 0x02 || companyId2 != 0x25) return
            LogUtils.d("onDeviceCommand data:" + data.toList())
            // Only one code is handled; any other third byte is logged and otherwise ignored.
            when (data[2].toInt()) {
                IntervalTimerKeyCodes.startOrEnd(1) -> {
                    finish()
                }
            }
        }
    }

    /**
     * Every button uses a 200 ms debounce so quick repeated taps do not send several pause or
     * resume requests.
     */
    private fun bindClickListeners() {
        ClickUtils.setDebouncedClickListener(getBinding().mbBack, 200L) {
            finish()
        }
        // The work and rest buttons share one toggle: status 2 in the notifier's current params
        // pauses; any other status, or no params yet, resumes.
        ClickUtils.setDebouncedClickListener(getBinding().mbPausePlay4Work, 200L) {
            val p = IntervalTimerNotifier.getCurrentParams()
            if (p != null && p.status == 2) {
                IntervalTimerNotifier.pauseTimer(this)
            } else {
                IntervalTimerNotifier.resumeTimer(this)
            }
        }

        ClickUtils.setDebouncedClickListener(getBinding().mbPausePlay4Rest, 200L) {
            val p = IntervalTimerNotifier.getCurrentParams()
            if (p != null && p.status == 2) {
                IntervalTimerNotifier.pauseTimer(this)
            } else {
                IntervalTimerNotifier.resumeTimer(this)
            }
        }
    }

    /**
     * Restyles the screen for the given mode: title bar tint, title text, background colour, and
     * which of the work or rest panels is visible. INVISIBLE rather than GONE keeps the hidden
     * panel's layout space. Values other than 0 and 1 only update the mode field.
     */
    private fun applyMode(mode: Int) {
        this.mode = mode
        if (mode == 0) {
            getBinding().mbBack.iconTint =
                ColorStateList.valueOf(
                    ResourcesKt.getColor(
                        this,
                        R.color.interval_timer_work_titlebar_icon_color
                    )
                )
            getBinding().tvTitleMode.setTextColor(
                ResourcesKt.getColor(
                    this,
                    R.color.interval_timer_work_titlebar_title_color
                )
            )
            getBinding().content.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.interval_timer_work_background_color
                )
            )
            getBinding().clRest.visibility = View.INVISIBLE
            getBinding().clWork.visibility = View.VISIBLE
            getBinding().tvTitleMode.text = getString(R.string.interval_timer_work)
            getBinding().mbStopTimer.iconTint = ColorStateList.valueOf(
                ResourcesKt.getColor(
                    this,
                    R.color.interval_timer_work_titlebar_icon_color
                )
            )
        } else if (mode == 1) {
            getBinding().mbBack.iconTint =
                ColorStateList.valueOf(
                    ResourcesKt.getColor(
                        this,
                        R.color.interval_timer_rest_titlebar_icon_color
                    )
                )
            getBinding().tvTitleMode.setTextColor(
                ResourcesKt.getColor(
                    this,
                    R.color.interval_timer_rest_titlebar_title_color
                )
            )
            getBinding().content.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.interval_timer_rest_background_color
                )
            )
            getBinding().clWork.visibility = View.INVISIBLE
            getBinding().clRest.visibility = View.VISIBLE
            getBinding().tvTitleMode.text = getString(R.string.interval_timer_rest)
            getBinding().mbStopTimer.iconTint = ColorStateList.valueOf(
                ResourcesKt.getColor(
                    this,
                    R.color.interval_timer_rest_titlebar_icon_color
                )
            )
        }
    }

    /**
     * Formats milliseconds as minutes and seconds, dropping partial seconds: 65000 gives 65 s, so
     * 1:05; 754000 gives 12:34. Minutes under 10 get one digit, larger values two or more, so
     * 6000000 shows 100:00.
     */
    fun formatTime(milliseconds: Long): String {
        val totalSeconds = milliseconds / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return if (minutes < 10) {
            "%1d:%02d".format(minutes, seconds)
        } else {
            "%02d:%02d".format(minutes, seconds)
        }
    }

    /**
     * Fields are read before the callbacks are registered so matchesDevice has a device to compare
     * against, and initViews runs last because the notification timer uses the durations set here.
     */
    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        device = intent?.getParcelableExtra("device")
        val address = device?.edrAddress.orEmpty()
        // Defaults come from IntervalTimerStore for this address, slot 0 for work and slot 1 for
        // rest; for example 2 minutes and 30 seconds stored gives 2*60000 + 30*1000 = 150000 ms.
        workDuration =
            intent?.getLongExtra(
                "workDuration",
                (IntervalTimerStore.INSTANCE.getIntervalMinute(address, 0) * 60000).toLong() +
                        IntervalTimerStore.INSTANCE.getIntervalSecond(address, 0) * 1000
            ) ?: 0

        restDuration =
            intent?.getLongExtra(
                "restDuration",
                (IntervalTimerStore.INSTANCE.getIntervalMinute(address, 1) * 60000).toLong() +
                        IntervalTimerStore.INSTANCE.getIntervalSecond(address, 1) * 1000
            ) ?: 0

        // The stored repeat count applies when the launcher passed no repeatTimes.
        repeatTimes =
            intent?.getIntExtra(
                "repeatTimes",
                IntervalTimerStore.INSTANCE.getRepeatCount(address)
            ) ?: 0
        LogUtils.d("Params:workDuration:$workDuration\nrestDuration:$restDuration\nrepeatTimes:$repeatTimes")
        BesManager.registerCallback(besListener)
        RCSPController.getInstance().addBTRcspEventCallback(rcspCallback)
        initViews()
        AnalyticsTracker.INSTANCE.trackScreen(this, TimerCountdownActivity::class.java, device?.deviceName, null)
    }

    /**
     * Wires the buttons and sizes the rings, then starts the notification timer only when a device
     * arrived in the intent; without one, nothing here starts a timer.
     */
    private fun initViews() {
        bindClickListeners()
        setRingRadius()
        if (device != null) {
            startNotificationTimer()
        }
        // Calls IntervalTimerNotifier.startIdle for this device before closing; with no device the
        // screen just closes.
        ClickUtils.setDebouncedClickListener(getBinding().mbStopTimer, 200L) {
            device?.let { IntervalTimerNotifier.startIdle(this, it)  }
            finish()
        }
    }

    /**
     * Delivered on the main thread, so finish() runs there even when the CloseTimerEvent is posted
     * from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandCloseThis(event: IntervalTimerServices.CloseTimerEvent) {
        finish()
    }

    /**
     * Current ring animations, replaced whenever a ring is started or replayed; totalAngle, fixed
     * at 360, is passed to every LinearTimerAnimation.
     */
    private var workAnimation: LinearTimerAnimation? = null
    private var restAnimation: LinearTimerAnimation? = null
    private var totalAngle: Int = 360
    /**
     * Sets the work ring's preFillAngle from the notifier, then builds a new animation lasting the
     * remaining time, so a ring picked up part-way ends when the phase does. When paused the
     * animation is built but not started, leaving the ring drawn at preFillAngle.
     */
    private fun startWorkAnimation(leftDuration: Long, preFillAngle: Float, isPaused: Boolean) {
        LogUtils.d("startWorkTimerAnim,preFillAngle:$preFillAngle")
        getBinding().timerViewWork.preFillAngle = preFillAngle
        workAnimation =
            LinearTimerAnimation(
                getBinding().timerViewWork,
                totalAngle,
                null
            )
        workAnimation!!.duration = leftDuration
        if (!isPaused) {
            LogUtils.d("Work startAnimation")
            getBinding().timerViewWork.startAnimation(workAnimation)
        }
    }

    /**
     * Clears any running animation and empties the work ring so the next phase starts from zero;
     * invalidate forces the redraw since no animation is driving it.
     */
    private fun resetWorkAnimation() {
        getBinding().timerViewWork.clearAnimation()
        getBinding().timerViewWork.preFillAngle = 0f
        getBinding().timerViewWork.invalidate()
    }

    /**
     * Stops the work ring animation and redraws the view at its current preFillAngle; used when
     * the timer is paused.
     */
    private fun freezeWorkAnimation() {
        getBinding().timerViewWork.clearAnimation()
        getBinding().timerViewWork.preFillAngle = getBinding().timerViewWork.preFillAngle
        getBinding().timerViewWork.invalidate()
    }

    /**
     * Rest counterpart of startWorkAnimation: sets the rest ring's preFillAngle and starts an
     * animation for the remaining time unless paused.
     */
    private fun startRestAnimation(leftDuration: Long, preFillAngle: Float, isPaused: Boolean) {
        LogUtils.d("startRestTimerAnim,preFillAngle:$preFillAngle")
        if (restAnimation == null) {
            restAnimation =
                LinearTimerAnimation(
                    getBinding().timerViewRest,
                    totalAngle,
                    null
                )
        }
        getBinding().timerViewRest.preFillAngle = preFillAngle
        restAnimation =
            LinearTimerAnimation(
                getBinding().timerViewRest,
                totalAngle,
                null
            )
        restAnimation!!.duration = leftDuration
        restAnimation!!.cancel()
        if (!isPaused) {
            LogUtils.d("Rest startAnimation")
            getBinding().timerViewRest.startAnimation(restAnimation)
        }
    }
    /**
     * Starts a new work ring animation lasting the remaining time without touching preFillAngle;
     * used when resuming.
     */
    private fun playWorkRing(leftDuration: Long) {
        workAnimation =
            LinearTimerAnimation(
                getBinding().timerViewWork,
                totalAngle,
                null
            )
        workAnimation!!.duration = leftDuration
        getBinding().timerViewWork.startAnimation(workAnimation)
    }

    /**
     * Rest counterpart of resetWorkAnimation.
     */
    private fun resetRestAnimation() {
        getBinding().timerViewRest.clearAnimation()
        getBinding().timerViewRest.preFillAngle = 0f
        getBinding().timerViewRest.invalidate()
    }

    private fun freezeRestAnimation() {
        getBinding().timerViewRest.clearAnimation()
        getBinding().timerViewRest.preFillAngle = getBinding().timerViewRest.preFillAngle
        getBinding().timerViewRest.invalidate()
    }

    /**
     * Rest counterpart of playWorkRing.
     */
    private fun playRestRing(leftDuration: Long) {
        restAnimation =
            LinearTimerAnimation(
                getBinding().timerViewRest,
                totalAngle,
                null
            )
        restAnimation!!.duration = leftDuration
        getBinding().timerViewRest.startAnimation(restAnimation)
    }
    /**
     * Paused shows the resume icon and freezes the ring; running shows the pause icon and replays
     * the ring for leftDuration. Both phases use the work icon drawables.
     */
    private fun updateRestPauseButton(isPaused: Boolean, leftDuration: Long) {
        if (isPaused) {
            getBinding().mbPausePlay4Rest.setIconResource(R.drawable.interval_timer_resume_4_work)
            freezeRestAnimation()
        } else {
            getBinding().mbPausePlay4Rest.setIconResource(R.drawable.interval_timer_pause_4_work)
            playRestRing(leftDuration)
        }
    }

    private fun updateWorkPauseButton(isPaused: Boolean, leftDuration: Long) {
        if (isPaused) {
            getBinding().mbPausePlay4Work.setIconResource(R.drawable.interval_timer_resume_4_work)
            freezeWorkAnimation()
        } else {
            getBinding().mbPausePlay4Work.setIconResource(R.drawable.interval_timer_pause_4_work)
            playWorkRing(leftDuration)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateSetCount(curRepeatTimes: Int, totalTime: Int) {
        getBinding().tvRepeatTimes.text =
            "${getString(R.string.interval_timer_set)} $curRepeatTimes/${totalTime}"
        getBinding().tvRepeatTimesRest.text =
            "${getString(R.string.interval_timer_set)} $curRepeatTimes/${totalTime}"
    }

    @SuppressLint("SetTextI18n")
    private fun updateTimeText(mode: Int, workDuration: Long, restDuration: Long) {
        val (duration, view) = when (mode) {
            0 -> workDuration to getBinding().tvTimeLimited
            1 -> restDuration to getBinding().tvTimeLimitedRest
            else -> return
        }

        view.text = formatTime(duration)
    }

    private fun setRingRadius() {
        // Radius is 0.83 of ScreenUtils.getScreenWidth() halved, e.g. 1080 gives (1080*0.83/2).toInt() = 448 px; both
        // rings share it so they match across modes.
        val ringRadius = (ScreenUtils.getScreenWidth() * 0.83 / 2).toInt()
        getBinding().timerViewWork.setCircleRadiusInPx(ringRadius)
        getBinding().timerViewRest.setCircleRadiusInPx(ringRadius)
    }

    /**
     * 开始通知栏计时器
     */
    private fun startNotificationTimer() {
        LogUtils.e("startNotificationTimer-----------------")
        // lifecycleScope runs on the main thread and is cancelled on destroy; the 20 ms delay
        // suspends the coroutine so initViews and initView finish first.
        lifecycleScope.launch {
            delay(20L)
            // Tapping the notification reopens this screen with only the device extra, so
            // durations there come from IntervalTimerStore. Request code 0 with
            // FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its extras; Android 12
            // and later require an explicit mutability flag such as FLAG_IMMUTABLE.
            val newIntent = Intent(
                this@TimerCountdownActivity,
                TimerCountdownActivity::class.java
            )
            newIntent.putExtra("device", device)
            val pendingIntent = PendingIntent.getActivity(
                this@TimerCountdownActivity,
                0,
                newIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            val builder = IntervalTimerNotifier.TimerNotificationBuilder(this@TimerCountdownActivity)
                .setSmallIconRes(R.drawable.ic_timer_notification_logo)
                .setShowWhen(false)
                .setAutoCancel(false)
                .setOnlyAlertOnce(false)
                .setPriority(android.app.Notification.PRIORITY_LOW)
                .setContentIntent(pendingIntent)

            // Full refresh from a params snapshot: pause button and ring state first, then panel
            // styling, time label and set count, and last the ring animation rebuilt from
            // preFillAngle. Both duration arguments get leftDuration so whichever label the mode
            // picks shows it.
            builder.setOnParamsUpdatedListener {
                LogUtils.d("Ready to start change UI:${Gson().toJson(it)}")
                // Launched on lifecycleScope so view work runs on the main thread whatever thread
                // the notifier calls from, and is dropped once the activity is destroyed.
                lifecycleScope.launch {
                    // work mode 0 is work, anything else is rest; status 3 is paused
                    when (it.workMode) {
                        0 -> {
                            updateWorkPauseButton(
                                it.status == 3,
                                it.leftDuration
                            )
                        }

                        else -> {
                            updateRestPauseButton(
                                it.status == 3,
                                it.leftDuration
                            )
                        }
                    }
                    LogUtils.e("rinima:params.leftDuration:${it.leftDuration}")
                    applyMode(it.workMode)
                    updateTimeText(
                        it.workMode,
                        it.leftDuration,
                        it.leftDuration
                    )
                    updateSetCount(
                        it.curRepeatTimes,
                        it.totalRepeatTimes
                    )

                    when (it.workMode) {
                        0 -> {
                            startWorkAnimation(
                                it.leftDuration,
                                it.preFillAngle,
                                it.status == 3
                            )
                        }

                        else -> {
                            startRestAnimation(
                                it.leftDuration,
                                it.preFillAngle,
                                it.status == 3
                            )
                        }
                    }
                }
            }
            // The start callback empties the work ring and the stop callback empties the rest
            // ring.
            builder.setOnStartListener {
                LogUtils.d("OnSkipWorkListener")
                resetWorkAnimation()
            }
            builder.setOnStopListener {
                LogUtils.d("setOnSkipRestListener")
                resetRestAnimation()
            }
            // A mode change writes leftDuration into the work label through mode 0.
            builder.setOnWorkModeChangedListener {
                lifecycleScope.launch {
                    updateTimeText(
                        0,
                        it.leftDuration,
                        0
                    )
                }
            }
            // Each tick writes millis into the rest label through mode 1.
            builder.setOnTickListener { millis ->
                lifecycleScope.launch {
                    updateTimeText(
                        1,
                        0,
                        millis
                    )
                }
            }
            // current 0 means the work phase; any other value updates the rest controls.
            builder.setOnStateChangedListener { current, isPause, leftDuration ->
                LogUtils.d("Pause or Resume\ncurrent mode:$current,isPause:$isPause")
                lifecycleScope.launch {
                    if (current == 0) {
                        updateWorkPauseButton(isPause, leftDuration)
                    } else {
                        updateRestPauseButton(isPause, leftDuration)
                    }
                }
            }
            // Refreshes the set counter when the notification is shown.
            builder.setOnShownListener {
                updateSetCount(
                    it.curRepeatTimes,
                    it.totalRepeatTimes
                )
            }
            // Closes the screen when the notifier reports through this listener.
            builder.setOnNotifiedListener {
                LogUtils.d("OnCompleteListener")
                finish()
            }
            // Called after every listener is set so none miss the first updates; device is
            // non-null here because initViews calls this function only when it is.
            builder.startTimer(workDuration, restDuration, repeatTimes, device)
        }
    }
    /**
     * Compares against edrAddress; when device is null, only a null address matches.
     */
    private fun matchesDevice(address: String?): Boolean {
        return device?.edrAddress == address
    }

    /**
     * Undoes each registration from initView and calls IntervalTimerNotifier.clearListeners, so
     * listeners referring to this activity are not kept after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        IntervalTimerNotifier.clearListeners()
        BesManager.unregisterCallback(besListener)
        RCSPController.getInstance().removeBTRcspEventCallback(rcspCallback)
    }
}
