/*
 * Shows the interval-timer settings for one device and starts a workout countdown from them. Work
 * time, rest time and repeat count are loaded from IntervalTimerSettings under the device's
 * edrAddress, shown as labels, and written back whenever a popup returns a new value. The start
 * button, or a device state of 4 from BesManager, adds an IntervalTimerCountdownFragment holding
 * the durations in milliseconds. initData must run before initView, because initView reads the
 * lateinit edrAddress; the listener added in initData is removed in onDestroyView.
 */
package com.evsaza.jlab.ui.intervaltimer

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import cn.zennelia.base.base.BaseFragment
import cn.zennelia.base.common.clickWithTrigger
import cn.zennelia.base.utils.MyFragmentUtilsWrapper
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.LogUtils
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.IntervalTimerDetailFragmentBinding
import com.evsaza.jlab.platform.bes.BesCommandListener
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.widget.control.TouchControlView4Bes
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class IntervalTimerDetailFragment : BaseFragment<IntervalTimerDetailFragmentBinding>() {

    companion object {
        /**
         * Stores the device under the "data" key, which is the key initData reads back.
         */
        fun newInstance(device: DeviceInfo) = IntervalTimerDetailFragment().also {
            val bundle = Bundle()
            bundle.putParcelable("data", device)
            it.arguments = bundle
        }
    }

    /**
     * A single instance is kept so that removeListener in onDestroyView gets the same object that
     * addListener registered.
     */
    private val stateListener = TimerStateListener()

    //WORK 倒计时分钟
    private var workMinute: Int = 0

    //REST 倒计时分钟
    private var restMinute: Int = 0

    //重复次数
    private var repeatCount: Int = 5

    //WORK 倒计时秒钟
    private var workSecond: Int = 20

    //REST 倒计时秒钟
    private var restSecond: Int = 10

    //WORK 倒计时毫秒值
    private var workDuration: Long = 20 * 1000

    //REST 倒计时毫秒值
    private var restDuration: Long = 10 * 1000

    /**
     * Set in initData from the arguments built by newInstance.
     */
    private lateinit var device: DeviceInfo

    /**
     * Key for every IntervalTimerSettings read and write here; initData throws if the device has
     * none.
     */
    private lateinit var edrAddress: String

    /**
     * The listener is removed here because its callback can call showCountdown, which uses the
     * binding.
     */
    override fun onDestroyView() {
        BesManager.removeListener(stateListener)
        super.onDestroyView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // A fragment created without the "data" argument fails here with a RuntimeException.
        device = arguments?.getParcelable("data") ?: throw RuntimeException("Device can not be null")
        edrAddress = device.edrAddress ?: throw RuntimeException("Device mac address error")
        binding.deviceHeaderView.setDevice(device)
        // Paired with the removeListener call in onDestroyView.
        BesManager.addListener(stateListener)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()

        //初始化WORK
        workMinute = IntervalTimerSettings.getMinutes(edrAddress, TimerMode.WorkMode)
        workSecond = IntervalTimerSettings.getSeconds(edrAddress, TimerMode.WorkMode)
        updateWorkLabel(workMinute, workSecond)
        // With add false the duration is replaced, so 1 minute 30 seconds gives workDuration
        // 90000.
        updateWorkDuration(workMinute, workSecond, false)
        LogUtils.d("Init WORK total duration:$workDuration")

        //初始化 REST
        restMinute = IntervalTimerSettings.getMinutes(edrAddress, TimerMode.RestMode)
        restSecond = IntervalTimerSettings.getSeconds(edrAddress, TimerMode.RestMode)
        updateRestDuration(restMinute, restSecond, false)
        updateRestLabel(restMinute, restSecond)
        LogUtils.d("Init REST total duration:$restDuration")

        //初始化重复次数
        repeatCount = IntervalTimerSettings.getRepeatTimes(edrAddress)
        updateRepeatLabel(repeatCount)

        // Runs in lifecycleScope, so if the lifecycle is destroyed during the 350 ms wait the
        // touch-control view is never added.
        lifecycleScope.launch {
            delay(350)
            val touchControl = TouchControlView4Bes.create(mContext, device)
            touchControl.setTitle(getString(R.string.interval_mode_touch_controls))
            binding.touchControlContainer.addView(touchControl)
        }

        // The back handler is attached 300 ms after the fragment resumes. It pops only when the
        // back stack has an entry and the hosting activity is not finishing.
        lifecycleScope.launchWhenResumed {
            delay(300)
            binding.flBack.clickWithTrigger {
                if (parentFragmentManager.backStackEntryCount > 0 && mContext is AppCompatActivity) {
                    if (!(mContext as AppCompatActivity).isFinishing) {
                        FragmentUtils.pop(parentFragmentManager)
                    }
                }
            }
        }

        // Values are reread from settings before the popup opens, so the popup starts from what
        // was last saved for this device. The listener then updates the fields, the duration, the
        // stored values and the label in one pass.
        binding.mbWorkTime.clickWithTrigger {
            //WORK TIME 点击
            workMinute = IntervalTimerSettings.getMinutes(edrAddress, TimerMode.WorkMode)
            workSecond = IntervalTimerSettings.getSeconds(edrAddress, TimerMode.WorkMode)
            IntervalTimerChangePopup.show(
                mContext,
                IntervalTimerChangePopup.Params(
                    0, 15, workMinute, 0, 60, workSecond, 5
                ),
                listener = { minutes: Int, seconds: Int ->
                    workMinute = minutes
                    workSecond = seconds
                    updateWorkDuration(minutes, seconds, false)
                    IntervalTimerSettings.setMinutes(edrAddress, TimerMode.WorkMode, minutes)
                    IntervalTimerSettings.setSeconds(edrAddress, TimerMode.WorkMode, seconds)
                    updateWorkLabel(minutes, seconds)
                }
            )
        }

        // Same flow as work time, with RestMode keys and an extra true argument passed to Params.
        binding.mbRestTime.clickWithTrigger {
            //REST TIME 点击
            restMinute = IntervalTimerSettings.getMinutes(edrAddress, TimerMode.RestMode)
            restSecond = IntervalTimerSettings.getSeconds(edrAddress, TimerMode.RestMode)
            IntervalTimerChangePopup.show(
                mContext,
                IntervalTimerChangePopup.Params(
                    0, 15, restMinute, 0, 60, restSecond, 5, true
                ),
                listener = { minutes: Int, seconds: Int ->
                    restMinute = minutes
                    restSecond = seconds
                    updateRestDuration(minutes, seconds, false)
                    IntervalTimerSettings.setMinutes(edrAddress, TimerMode.RestMode, minutes)
                    IntervalTimerSettings.setSeconds(edrAddress, TimerMode.RestMode, seconds)
                    updateRestLabel(minutes, seconds)
                }
            )
        }

        // The popup starts from the repeatCount field rather than rereading settings; the field is
        // kept in step because the callback also saves the new value.
        binding.mbRepeatTime.clickWithTrigger {
            //REPEAT TIME 点击
            IntervalTimerRepeatChangePopup.show(mContext, repeatCount) { repeat: Int ->
                repeatCount = repeat
                IntervalTimerSettings.setRepeatTimes(edrAddress, repeat)
                updateRepeatLabel(repeat)
            }
        }

        binding.mbStartWorkout.clickWithTrigger {
            //Start workout 点击
            showCountdown()
        }
    }

    /**
     * Each call adds a new countdown fragment to the countdown container. Durations go from Long
     * to Int milliseconds, so 15 minutes is 900000.
     */
    private fun showCountdown() {
        //开始倒计时
        MyFragmentUtilsWrapper.addFromBottom(
            childFragmentManager,
            IntervalTimerCountdownFragment.newInstance(
                device,
                workDuration.toInt(),
                restDuration.toInt(),
                repeatCount
            ),
            binding.countdownContainer.id
        )
    }

    @SuppressLint("SetTextI18n")
    private fun updateRepeatLabel(count: Int) {
        // A count of 5 shows as "5x".
        binding.tvRepeatCount.text = "${count}x"
    }

    @SuppressLint("SetTextI18n")
    private fun updateRestLabel(minutes: Int, seconds: Int) {
        // A rest of 0:00 shows the no_rest text instead of a time. Otherwise seconds are
        // zero-padded, so 1 minute 5 seconds shows as "1:05".
        if (minutes == 0 && seconds == 0) {
            binding.tvRestTime.text = getString(R.string.no_rest)
        } else {
            binding.tvRestTime.text = "$minutes:" + String.format("%02d", seconds)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateWorkLabel(minutes: Int, seconds: Int) {
        // Work has no zero case, so 0 and 0 shows as "0:00".
        binding.tvWorkTime.text = "$minutes:" + String.format("%02d", seconds)
    }

    /**
     * With add true the new time is added to restDuration, unless restDuration is already at least
     * 900000 ms (15 minutes). The limit is checked before adding, so 890000 plus 20000 becomes
     * 910000. Every call in this fragment passes false.
     */
    private fun updateRestDuration(minutes: Int, seconds: Int, add: Boolean) {
        LogUtils.d("Current REST total duration:$restDuration")
        // The minute term is multiplied in Int before toLong, and the seconds term is also Int.
        // For example, 2 minutes 15 seconds gives 120000 + 15000 = 135000.
        val duration = (minutes * 60 * 1000).toLong() + seconds * 1000
        if (add) {
            if (restDuration >= 900 * 1000L) {
                LogUtils.d("The time has reached the upper limit")
                return
            }
            restDuration += duration
            LogUtils.d("After Add,current REST total duration:$restDuration")
        } else {
            restDuration = duration
        }
    }

    /**
     * Same rules as updateRestDuration, applied to workDuration.
     */
    private fun updateWorkDuration(minutes: Int, seconds: Int, add: Boolean) {
        LogUtils.d("Current WORK total duration:$workDuration")
        val duration = (minutes * 60 * 1000).toLong() + seconds * 1000
        if (add) {
            if (workDuration >= 900 * 1000L) {
                LogUtils.d("The time has reached the upper limit")
                return
            }
            workDuration += duration
            LogUtils.d("After Add,current WORK total duration:$workDuration")
        } else {
            workDuration = duration
        }
    }

    // On state 4 the countdown is opened unless it is already the top fragment
    inner class TimerStateListener : BesCommandListener() {
        /**
         * The address argument is not checked, and every state other than 4 is ignored. When no
         * fragment is shown on top, the tag falls back to an empty string, which never matches the
         * countdown's class name.
         */
        override fun onStateChanged(address: String?, state: Int) {
            when (state) {
                4 -> {
                    val activity = context as AppCompatActivity
                    val topFragment = FragmentUtils.getTopShow(activity.supportFragmentManager)
                    val currentFragmentName = topFragment?.tag ?: ""
                    LogUtils.d("Current Top Show Fragment:$currentFragmentName")
                    if (currentFragmentName == IntervalTimerCountdownFragment::class.java.canonicalName) {
                        LogUtils.d("Stop Timer")
                    } else {
                        //开始
                        LogUtils.d("Start Timer")
                        showCountdown()
                    }
                }
            }
        }
    }

    @Keep
    data class MinuteSecond(val minute: Int, val second: Int)

}
