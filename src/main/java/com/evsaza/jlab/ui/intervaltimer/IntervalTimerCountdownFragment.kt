/*
 * Runs an interval workout as alternating work and rest countdowns on two LinearTimer views,
 * repeating the work phase a configured number of times and reporting progress to a BES device by
 * command code. initData reads the device, durations and repeat count, falling back to per-device
 * IntervalTimerSettings, and registers for incoming BES commands; initView builds both timers and
 * shows the work layout; onFragmentShown starts the first work run. Each timer's completion
 * callback decides the next phase, so control moves between the two listeners until
 * handleAllComplete pops the fragment. currentPhase and currentRepeat are the shared state that
 * device commands and button taps read to act on the right timer.
 */
package com.evsaza.jlab.ui.intervaltimer

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import cn.zennelia.base.base.BaseFragment
import cn.zennelia.base.common.singleClick
import cn.zennelia.base.utils.MyFragmentUtilsWrapper
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.IntervalTimerCountdownFragmentBinding
import com.evsaza.jlab.platform.bes.BesCommandListener
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.widget.timer.lineartimer.LinearTimer
import com.evsaza.jlab.widget.timer.lineartimer.LinearTimerStates
import j0.c
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class IntervalTimerCountdownFragment : BaseFragment<IntervalTimerCountdownFragmentBinding>() {

    private lateinit var device: DeviceInfo
    private lateinit var workTimer: LinearTimer
    private lateinit var restTimer: LinearTimer

    /**
     * Taken from device.edrAddress during initData and used only as the key for the
     * IntervalTimerSettings fallbacks.
     */
    private lateinit var macAddress: String

    /**
     * Durations are in milliseconds, matching the values passed to LinearTimer and parsed by
     * getMinutesPart and getSecondsPart.
     */
    private var workDuration: Int = 0
    private var restDuration: Int = 0
    private var repeatTimes: Int = 1
    /**
     * Counts work runs already started; it is bumped inside startWorkTimer after the timer starts,
     * so it equals the number of the run now in progress.
     */
    private var currentRepeat = 0
    private var currentPhase: TimerMode = TimerMode.WorkMode

    @SuppressLint("SetTextI18n")
    private val workTimerListener = object : LinearTimer.LinearTimerListener {
        override fun onTimeUpdate(time: Long) {
            try {
                getBinding().tvWorkTime.text =
                    "${getMinutesPart(time)}:${String.format("%02d", getSecondsPart(time))}"
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // After each work run, code 2 goes to the device, then rest runs if restDuration is
        // positive; otherwise the next work run starts directly while started runs are fewer than
        // repeatTimes.
        override fun onAnimationComplete() {
            LogUtils.e("mWorkTimerListener animationComplete 第${currentRepeat}次执行完毕")
            sendCommand(2)
            if (restDuration > 0) {
                LogUtils.d("mWorkTimerListener 需要Rest，执行Rest的倒计时")
                applyPhase(TimerMode.RestMode)
                startRestTimer()
            } else {
                LogUtils.d("mWorkTimerListener 不需要Rest，继续执行Work的倒计时")
                // Check if more repeats needed
                val remainingRepeat = repeatTimes - currentRepeat
                LogUtils.d("mWorkTimerListener Work剩余次数:${remainingRepeat}")
                if (remainingRepeat > 0) {
                    startWorkTimer()
                } else {
                    LogUtils.e("All complete without rest")
                    handleAllComplete()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private val restTimerListener = object : LinearTimer.LinearTimerListener {
        override fun onTimeUpdate(time: Long) {
            try {
                getBinding().tvRestTime.text =
                    "${getMinutesPart(time)}:${String.format("%02d", getSecondsPart(time))}"
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The same comparison as the no-rest branch decides the end, so a rest period also follows
        // the last work run. With repeatTimes 2: work(1), rest, work(2), rest, then complete.
        override fun onAnimationComplete() {
            LogUtils.d("mRestTimerListener animationComplete")
            // Check if more repeats needed
            if (currentRepeat < repeatTimes) {
                // Start work timer again
                startWorkTimer()
                // startWorkTimer only launches a coroutine that waits 10 ms, so the layout
                // switches to work before the timer actually restarts.
                applyPhase(TimerMode.WorkMode)
            } else {
                LogUtils.e("All complete with rest")
                handleAllComplete()
            }
        }


    }

    /**
     * Code 1 goes to the device before each run. A timer still INITIALIZED has never run and gets
     * start(); after a completed run it needs restart().
     */
    private fun startWorkTimer() {
        LogUtils.d("startWorkTimer，timer状态:${workTimer.getState()}")
        try {
            lifecycleScope.launch {
                sendCommand(1)
                delay(10)

                if (workTimer.getState() == LinearTimerStates.INITIALIZED) {
                    workTimer.start()
                } else {
                    workTimer.restart()
                }
                currentRepeat++
                updateRepeatText(currentRepeat, repeatTimes)
                LogUtils.d("总重复次数:${repeatTimes},当前执行次数：${currentRepeat},剩余次数:${repeatTimes - currentRepeat}")
            }
        } catch (e: Exception) {
            LogUtils.e("startTimer error:${e.message}")
        }
    }

    /**
     * Mirrors startWorkTimer without a device command and without touching the repeat counter,
     * which only work runs advance.
     */
    private fun startRestTimer() {
        LogUtils.d("startRestTimer，timer状态:${restTimer.getState()}")
        try {
            lifecycleScope.launch {
                delay(10)
                if (restTimer.getState() == LinearTimerStates.INITIALIZED) {
                    restTimer.start()
                } else {
                    restTimer.restart()
                }
            }
        } catch (e: Exception) {
            LogUtils.e("startTimer error:${e.message}")
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateRepeatText(current: Int, total: Int) {
        // Both layouts carry their own set label, so both are updated to keep whichever is visible
        // current, e.g. "2/4".
        getBinding().tvSetWork.text = getString(R.string.interval_timer_set) + " " + "$current/$total"
        getBinding().tvSetRest.text = getString(R.string.interval_timer_set) + " " + "$current/$total"
    }


    /**
     * currentPhase must be updated here because addTimeToActiveTimer and device command 3 route to
     * a timer by it.
     */
    private fun applyPhase(phase: TimerMode) {
        currentPhase = phase
        when (phase) {
            TimerMode.WorkMode -> {
                getBinding().mbBack.iconTint = ColorStateList.valueOf(this.c(R.color.white))
                getBinding().tvMode.setTextColor(this.c(R.color.white))
                getBinding().layoutRoot.setBackgroundColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.interval_timer_work_background_color
                    )
                )
                // INVISIBLE rather than GONE keeps the hidden layout's space, so switching phases
                // does not shift the views.
                getBinding().layoutRest.visibility = View.INVISIBLE
                getBinding().layoutWork.visibility = View.VISIBLE
                getBinding().tvMode.text = getString(R.string.interval_timer_work)
            }

            TimerMode.RestMode -> {
                getBinding().mbBack.iconTint = null
                getBinding().tvMode.setTextColor(this.c(R.color.default_text_color))
                getBinding().layoutRoot.setBackgroundColor(
                    ContextCompat.getColor(
                        mContext,
                        android.R.color.white
                    )
                )
                getBinding().layoutWork.visibility = View.INVISIBLE
                getBinding().layoutRest.visibility = View.VISIBLE
                getBinding().tvMode.text = getString(R.string.interval_timer_rest)
            }
        }
    }


    /**
     * Any phase other than WorkMode is treated as rest.
     */
    private fun addTimeToActiveTimer(time: Long) {
        if (currentPhase == TimerMode.WorkMode) {
            workTimer.addTime(time)
        } else {
            restTimer.addTime(time)
        }
    }


    /**
     * Minutes wrap at 60, so hours are not shown: 3,725,000 ms gives 62 minutes, which displays as
     * 2.
     */
    private fun getMinutesPart(time: Long): Long {
        return time / 1000 / 60 % 60
    }

    /**
     * 125,000 ms gives 125 s, so the text reads "2:05" with minutes 2.
     */
    private fun getSecondsPart(time: Long): Long {
        return time / 1000 % 60
    }

    // Sends an interval timer state code to the device
    private fun sendCommand(command: Int) {
        BesManager.sendCommand(device.edrAddress, command)
    }

    /**
     * Code 3 is sent before popping, so the device receives it while this fragment's device
     * reference is still valid.
     */
    private fun handleAllComplete() {
        LogUtils.d("handWorkAndRestAllComplete")
        sendCommand(3)
        MyFragmentUtilsWrapper.pop(this.parentFragmentManager)
    }

    private fun initListeners() {
        // The back handler is attached only after the fragment resumes plus 300 ms, and it pops
        // only when there is a back stack entry and the host activity is not finishing.
        lifecycleScope.launchWhenResumed {
            delay(300L)
            getBinding().mbBack.singleClick {
                if (parentFragmentManager.backStackEntryCount > 0 && mContext is AppCompatActivity && !(mContext as AppCompatActivity).isFinishing) {
                    FragmentUtils.pop(parentFragmentManager)
                }
            }
        }

        getBinding().mbPausePlay4Work.singleClick {
            togglePlayPause(TimerMode.WorkMode)
        }

        getBinding().mbPausePlay4Rest.singleClick {
            togglePlayPause(TimerMode.RestMode)
        }
    }


    /**
     * Only ACTIVE and PAUSED states are acted on; taps in any other timer state are ignored. The
     * icon switches to show the action now available.
     */
    private fun togglePlayPause(mode: TimerMode) {
        if (mode == TimerMode.WorkMode) {
            when (workTimer.getState()) {
                LinearTimerStates.ACTIVE -> {
                    workTimer.pause()
                    getBinding().mbPausePlay4Work.setIconResource(R.drawable.interval_timer_resume_4_work)
                }

                LinearTimerStates.PAUSED -> {
                    workTimer.resume()
                    getBinding().mbPausePlay4Work.setIconResource(R.drawable.interval_timer_pause_4_work)
                }

                else -> {}
            }

        } else {
            when (restTimer.getState()) {
                LinearTimerStates.ACTIVE -> {
                    restTimer.pause()
                    getBinding().mbPausePlay4Rest.setIconResource(R.drawable.interval_timer_resume_4_rest)
                }

                LinearTimerStates.PAUSED -> {
                    restTimer.resume()
                    getBinding().mbPausePlay4Rest.setIconResource(R.drawable.interval_timer_pause_4_rest)
                }

                else -> {}
            }
        }


    }


    private fun initTimers() {
        // Both circles get the same radius, 83% of the screen width halved: a 1080 px screen gives
        // 896.4, so the radius is 448 px after truncation.
        val width = ScreenUtils.getScreenWidth()
        val side = width * 0.83
        val radius = side / 2

        getBinding().timerViewWork.setCircleRadiusInPx(radius.toInt())
        getBinding().timerViewRest.setCircleRadiusInPx(radius.toInt())
        // Initialize timers
        workTimer =
            LinearTimer.LinearTimerBuilder().setView(getBinding().timerViewWork).setDuration(
                workDuration + 100
            ).setListener(
                workTimerListener
            ).setStep(3, 1000).build()
        restTimer = LinearTimer.LinearTimerBuilder().setView(getBinding().timerViewRest).setDuration(restDuration + 100)
            .setListener(restTimerListener).setStep(3, 1000).build()


    }


    private val besListener: BesCommandListener = object : BesCommandListener {
        override fun onBesCommand(data: String?, command: Int) {
            // Commands arrive from the device through BesManager and are applied to whichever
            // timer currentPhase selects.
            when (command) {
                // Add 30 seconds
                1 -> {
                    LogUtils.d("增加30秒")
                    addTimeToActiveTimer(30 * 1000L)
                }

                // Add 1 minute
                2 -> {
                    LogUtils.d("增加1分钟")
                    addTimeToActiveTimer(60 * 1000L)
                }

                // Start or pause the current timer
                3 -> {
                    LogUtils.d("Start or pause timer")
                    togglePlayPause(currentPhase)
                }

                // Stop the entire timer
                4 -> {
                    // Requires the fragment's context to be an AppCompatActivity; with no shown
                    // fragment the tag falls back to an empty string, which never matches.
                    val currentShowFragment = FragmentUtils.getTopShow(
                        (context as AppCompatActivity).supportFragmentManager
                    )?.tag ?: ""
                    LogUtils.d("Current Top Show Fragment:$currentShowFragment")
                    // Popping only when this fragment is on top keeps a stop command from popping
                    // a different screen that has been shown over it.
                    if(currentShowFragment == IntervalTimerCountdownFragment::class.java.canonicalName) {
                        LogUtils.d("Stop Timer")
                        MyFragmentUtilsWrapper.pop(this@IntervalTimerCountdownFragment.parentFragmentManager)
                    }
                }

            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // A missing device argument fails fast, since every device command and settings lookup
        // depends on it.
        device = arguments?.getParcelable<DeviceInfo>("device")
            ?: throw RuntimeException("DeviceInfo can not be null")
        macAddress = device.edrAddress!!

        // The fallback is computed even when the key is present. With saved settings of 1 minute
        // 30 seconds it is 1*60*1000 + 30*1000 = 90,000 ms.
        workDuration = requireArguments().getInt(
            Bundle_Key_Work_Duration,
            IntervalTimerSettings.getMinutes(macAddress, TimerMode.WorkMode) * 60 * 1000L.toInt() +
                    IntervalTimerSettings.getSeconds(
                        macAddress, TimerMode.WorkMode
                    ) * 1000L.toInt()
        )
        restDuration = requireArguments().getInt(
            Bundle_Key_Rest_Duration,
            IntervalTimerSettings.getMinutes(macAddress, TimerMode.RestMode) * 60 * 1000L.toInt() +
                    IntervalTimerSettings.getSeconds(
                        macAddress, TimerMode.RestMode
                    ) * 1000L.toInt()
        )
        // A count passed through newInstance wins; otherwise the per-device saved repeat count is
        // used.
        repeatTimes = requireArguments().getInt(
            Bundle_Key_Repeat_Times,
            IntervalTimerSettings.getRepeatTimes(macAddress)
        )
        LogUtils.d(
            "Params:workDuration:$workDuration\nrestDuration:$restDuration\nrepeatTimes:$repeatTimes"
        )
        // Register listener
        BesManager.addListener(besListener)

    }

    override fun onFragmentShown() {
        startWorkTimer()
    }

    override fun initView() {
        super.initView()
        // Posted with false here and with true in onDestroyView, so the two calls must stay
        // paired.
        EventBus.getDefault()
            .post(NotifyNavigationVisibilityEvent(false))
        initListeners()
        // initTimers must precede applyPhase and onFragmentShown, which touch the lateinit timers.
        initTimers()
        applyPhase(TimerMode.WorkMode)

    }

    override fun onDestroyView() {
        BesManager.removeListener(besListener)
        EventBus.getDefault()
            .post(NotifyNavigationVisibilityEvent(true))
        // Caught because release can run before initTimers has assigned the lateinit timers, and
        // reading them then throws.
        try {
            workTimer.release()
            restTimer.release()
        } catch (e: Exception) {
            LogUtils.e(e.message.toString())
        }
        super.onDestroyView()
    }

    companion object {
        const val Bundle_Key_Work_Duration = "workDuration"
        const val Bundle_Key_Rest_Duration = "restDuration"
        const val Bundle_Key_Repeat_Times = "repeatTimes"
        /**
         * Null arguments are left out of the bundle, so initData falls back to the saved settings
         * for that value.
         */
        fun newInstance(
            deviceInfo: DeviceInfo,
            workDuration: Int? = null,
            restDuration: Int? = null,
            repeatTimes: Int? = null
        ): IntervalTimerCountdownFragment {
            val args = Bundle().apply {
                putParcelable("device", deviceInfo)
                workDuration?.let { putInt(Bundle_Key_Work_Duration, it) }
                restDuration?.let { putInt(Bundle_Key_Rest_Duration, it) }
                repeatTimes?.let { putInt(Bundle_Key_Repeat_Times, it) }
            }
            return IntervalTimerCountdownFragment().apply {
                arguments = args
            }
        }
    }
}
