/*
 * Runs an interval workout countdown as a foreground service: work and rest phases alternate for a
 * set number of rounds, mirrored in a persistent notification and controlled by earbud keys. A
 * PLAY intent supplies the durations and repeat count, or they are read from settings stored per
 * device address. Two LinearTimer instances then drive the phases, and their listeners chain work
 * to rest to work until completeAll. Every handler reads the duration and repeat fields and the
 * status and workMode in notificationParams before acting. Key events from the BES, JieLi RCSP and
 * Bluetrum callbacks all pass through handleTimerNotify, and phase changes send a beep command
 * back through the matching vendor channel.
 */
package com.evsaza.jlab.ui.intervaltimer

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Intent
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleService
import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.bean.base.CommandBase
import com.jieli.bluetooth.bean.command.custom.CustomCmd
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jieli.bluetooth.utils.CommandBuilder
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.platform.bes.BesCallback
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.platform.bluetrum.BluetrumManager
import com.evsaza.jlab.platform.bluetrum.CommonRequest
import com.evsaza.jlab.platform.bluetrum.sdk.DeviceCommManager
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler.BytePayloadHandler
import com.evsaza.jlab.widget.timer.lineartimer.LinearTimer
import com.evsaza.jlab.widget.timer.lineartimer.LinearTimerStates
import com.realsil.sdk.bbpro.settings.IntervalTimerKeyCodes
import com.realsil.sdk.bbpro.settings.IntervalTimerStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class IntervalTimerServices : LifecycleService() {
    private var deviceInfo: DeviceInfo? = null

    /**
     * Id under which onCreate posts the foreground notification.
     */
    private val notificationId:Int = 55

    /**
     * Work phase length in milliseconds, set on PLAY. addTime leaves it unchanged, so restarting
     * or skipping a work phase goes back to the configured length.
     */
    private var workDuration = 0L

    /**
     * Rest phase length in milliseconds. When it is zero, work phases follow each other with no
     * rest in between.
     */
    private var restDuration = 0L

    /**
     * Rounds to run. It stays 1 until PLAY sets it from the intent or the stored repeat count.
     */
    private var totalRepeat = 1

    /**
     * Number of work rounds started so far. startWorkTimer increments it unless it is restarting,
     * so it becomes 1 when the first round begins and equals totalRepeat during the last one.
     */
    private var currentRepeat = 0

    /**
     * Both timers are built once per PLAY from idle and reused across rounds. Later starts call
     * restartTimer because the state is no longer INITIALIZED.
     */
    private var workTimer: LinearTimer? = null

    private var restTimer: LinearTimer? = null

    // status: 1 idle, 2 running, 3 paused; workMode: 0 work, 1 rest
    private var notificationParams: NotificationTimerParams? = null

    /**
     * Scope for the debounced skip and restart jobs. onDestroy cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Each phase start cancels both of these jobs before launching, so at most one pending work or
     * rest start can run.
     */
    private var workJob: Job? = null
    private var restJob: Job? = null
    private var skipJob: Job? = null
    private var restartJob: Job? = null

    /**
     * Debounce window for earbud skip and restart presses. A second press inside it cancels the
     * first job, so only the last press takes effect.
     */
    private val notifyDelay = 300L //ms

    /**
     * Listener for the work timer. Besides refreshing the notification, its zero tick decides
     * whether the next phase is rest, another work round or the end of the workout.
     */
    private var workTimerListener = object :
        LinearTimer.TimerListener {
        override fun onTimerStart() {
        }

        // Pushes the remaining time to the notification and to the listeners registered with
        // IntervalTimerNotifier. Exceptions are only printed, so a failed UI update does not
        // interrupt the countdown.
        override fun onTimeUpdate(duration: Long) {
            try {
                notificationParams?.leftDuration = duration
                notificationParams?.let {
                    IntervalTimerNotifier.updateNotification(this@IntervalTimerServices,it)
                    IntervalTimerNotifier.notifyParamsChanged(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @SuppressLint("SetTextI18n")
        override fun onTimerTick(duration: Long) {
            // Each tick also sets status back to 2 before the notification is rebuilt.
            try {
                notificationParams?.leftDuration = duration
                notificationParams?.let {
                    it.status = 2
                    IntervalTimerNotifier.updateNotification(this@IntervalTimerServices, it)
                    IntervalTimerNotifier.notifyParamsChanged(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Example with totalRepeat 3 and a nonzero rest: when work round 1 ends, 1 < 3 starts
            // a rest. When round 3 ends, 3 < 3 fails, so no rest follows the final round and
            // completeAll runs.
            if (duration == 0L) {
                // The zero tick ends this phase, so the timer is stopped before the next phase is
                // chosen.
                workTimer?.stopTimer()  //立即停止Timer
                notificationParams?.preFillAngle = 0f
                LogUtils.e("mWorkTimerListener animationComplete 第${currentRepeat}次执行完毕")
                if (restDuration > 0){
                    LogUtils.d("mWorkTimerListener 需要Rest，执行Rest的倒计时")
                    if (currentRepeat < totalRepeat) {
                        startRestTimer()
                    }else{
                        LogUtils.d("最后一轮，不需要Rest倒计时,倒计时结束")
                        completeAll()
                    }
                }else{
                    LogUtils.d("mWorkTimerListener 不需要Rest，继续执行Work的倒计时")
                    // Without rest, remaining rounds are counted directly. With totalRepeat 3 and
                    // currentRepeat 1, 2 remain, so another work phase starts and currentRepeat
                    // becomes 2.
                    val mRemainingWork = totalRepeat - currentRepeat
                    LogUtils.d("mWorkTimerListener Work剩余次数:$mRemainingWork")
                    if (mRemainingWork > 0) {
                        startWorkTimer()
                    } else {
                        LogUtils.e("All complete without rest")
                        completeAll()
                    }
                }
            }
        }
    }

    /**
     * Listener for the rest timer. It mirrors the work listener, but each tick is reported through
     * notifyTick instead of notifyParamsChanged.
     */
    private var restTimerListener = object : LinearTimer.TimerListener{
        override fun onTimerStart() {
        }

        override fun onTimeUpdate(duration: Long) {
            try {
                notificationParams?.leftDuration = duration
                notificationParams?.let {
                    IntervalTimerNotifier.updateNotification(this@IntervalTimerServices, it)
                    IntervalTimerNotifier.notifyParamsChanged(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @SuppressLint("SetTextI18n")
        override fun onTimerTick(duration: Long) {
            try {
                notificationParams?.leftDuration = duration
                notificationParams?.let {
                    it.status = 2
                    IntervalTimerNotifier.updateNotification(this@IntervalTimerServices, it)
                }
                IntervalTimerNotifier.notifyTick(duration)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // After a rest the next work round begins, which increments currentRepeat. If no
            // rounds remain, the workout is completed instead.
            if (duration == 0L) {
                restTimer?.stopTimer()
                notificationParams?.preFillAngle = 0f
                LogUtils.d("Current Rest $currentRepeat have complete")
                if (currentRepeat < totalRepeat) {
                    startWorkTimer()
                } else {
                    LogUtils.e("All complete with rest")
                    completeAll()
                }
            }
        }
    }

    /**
     * The shared params are created before any callback that reads them is registered. Every
     * listener attached here is removed again in onDestroy.
     */
    override fun onCreate() {
        super.onCreate()
        LogUtils.d("IntervalTimerServices onCreate-------------")
        notificationParams = NotificationTimerParams.createDefault()
        BesManager.registerCallback(besCallback)
        RCSPController.getInstance().addBTRcspEventCallback(rcspCallback)
        observeConnectStatus()
        // Subscribes to Bluetrum notifications under id 39, decoded as single bytes. onDestroy
        // unregisters the same id.
        BluetrumManager.deviceCommManager?.registerNotificationCallback(
            39, BytePayloadHandler::class.java,
            notificationCallback
        )
        // startForeground promotes the service so Android keeps the countdown running while the
        // app is in the background.
        startForeground(notificationId,IntervalTimerNotifier.createNotification(this, notificationParams))
    }

    /**
     * Undoes what onCreate and the timers set up: timers, pending jobs, the coroutine scope,
     * notifier state and vendor callbacks. Status is marked idle before the notifier's current
     * params are cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtils.d("On Destroy")
        workTimer?.destroyTimer()
        restTimer?.destroyTimer()
        workJob?.cancel()
        restJob?.cancel()
        skipJob?.cancel()
        restartJob?.cancel()
        scope.cancel()
        notificationParams?.status = 1
        IntervalTimerNotifier.setCurrentParams(null)
        IntervalTimerNotifier.clearListeners()
        IntervalTimerNotifier.cancelNotifications()
        BesManager.unregisterCallback(besCallback)
        RCSPController.getInstance().removeBTRcspEventCallback(rcspCallback)
        BluetrumManager.connectStatus.removeObservers(this)
        BluetrumManager.deviceCommManager?.unregisterNotificationCallback(39)
    }

    /**
     * Dispatches on the intent action. Every path returns START_NOT_STICKY, so the system does not
     * restart a killed service on its own.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        if (intent == null){
            return START_NOT_STICKY
        }
        LogUtils.d("onStartCommand：${intent.action}")
        when(intent.action){
            "PLAY" -> {
                // PLAY from idle starts a fresh workout. PLAY while paused toggles the timer of
                // the current phase instead.
                if (notificationParams?.status == 1){
                    LogUtils.d("从开头开始播放")
                    // A device is required here. Without one, the intent fails with an exception
                    // rather than starting a timer with no device bound.
                    deviceInfo = intent.getParcelableExtra<DeviceInfo>("device")
                        ?: throw RuntimeException("DeviceInfo can not be null")
                    val edrAddress = deviceInfo?.edrAddress.orEmpty()
                    // Intent extras win over stored settings. The fallback sums minutes and
                    // seconds for index 0 (work); for example, 1 min 30 s gives 60000 + 30000 =
                    // 90000 ms. Index 1 below gives the rest length.
                    workDuration = intent.getLongExtra("workDuration",
                        (IntervalTimerStore.INSTANCE.getIntervalMinute(edrAddress, 0) * 60000).toLong()
                                + IntervalTimerStore.INSTANCE.getIntervalSecond(edrAddress, 0) * 1000
                    )
                    restDuration = intent.getLongExtra("restDuration",
                        (IntervalTimerStore.INSTANCE.getIntervalMinute(edrAddress, 1) * 60000).toLong()
                                + IntervalTimerStore.INSTANCE.getIntervalSecond(edrAddress, 1) * 1000
                    )
                    totalRepeat = intent.getIntExtra("repeatTimes",
                        IntervalTimerStore.INSTANCE.getRepeatCount(edrAddress)
                    )
                    // Reset to 0 because startWorkTimer adds one, so the first round is reported
                    // as 1.
                    currentRepeat = 0
                    LogUtils.d("Params:workDuration:$workDuration\nrestDuration:$restDuration\nrepeatTimes:$totalRepeat")
                    notificationParams?.let {
                        it.workMode = 0
                        it.totalWorkDuration = workDuration
                        it.totalRestDuration = restDuration
                        it.curRepeatTimes = 1
                        it.totalRepeatTimes = totalRepeat
                        it.leftDuration = workDuration
                    }
                    // The timers are rebuilt after the durations are set, because each takes the
                    // duration current when it is built.
                    createTimers()
                    startWorkTimer()
                }else if (notificationParams?.status == 3){
                    LogUtils.d("继续倒计时")
                    // Acts on the timer of the current phase: an active timer is paused, a paused
                    // one resumed, and any other state is left alone.
                    when(notificationParams!!.workMode){
                        0 ->{
                            when(workTimer!!.getState()){
                                LinearTimerStates.ACTIVE ->{
                                    workTimer!!.pauseTimer()
                                }
                                LinearTimerStates.PAUSED ->{
                                    workTimer!!.resumeTimer()
                                    IntervalTimerNotifier.refreshNotification(this,notificationParams)
                                }
                                else -> {}
                            }
                        }
                        else ->{
                            when(restTimer!!.getState()){
                                LinearTimerStates.ACTIVE -> {
                                    restTimer!!.pauseTimer()
                                }
                                LinearTimerStates.PAUSED -> {
                                    restTimer!!.resumeTimer()
                                }
                                else -> {}
                            }
                        }
                    }
                }
                LogUtils.d("mNotificationParams:$notificationParams")
            }
            "PAUSE" ->{
                LogUtils.e("点击了暂停:")
                pauseTimer(notificationParams)
            }
            "RESTART" ->{
                LogUtils.e("RESTART 重新开始当前锻炼或者休息")
                restartTimer()
            }
            "RESUME" ->{
                LogUtils.e("继续播放")
                resumeTimer(notificationParams)
            }
            "STOP" ->{
            }
            "TERMINATE" ->{

            }
            "DESTROY" ->{
                // Only the timers are destroyed here. Status and the notification stay as they
                // are.
                workTimer?.destroyTimer()
                restTimer?.destroyTimer()
            }
            "idle" ->{
                // Binds the service to a device and shows the idle notification without starting a
                // countdown. resetIdle also destroys any timers and cancels pending jobs.
                deviceInfo = intent.getParcelableExtra("device")
                notificationParams?.status = 1
                notificationParams?.idleContent = getString(R.string.interval_timer)
                notificationParams?.device = deviceInfo
                LogUtils.d("idle:$notificationParams")
                resetIdle()
                IntervalTimerNotifier.showNotification(this, notificationParams)
            }
        }
        return START_NOT_STICKY
    }

    /**
     * When the app's task is removed, the workout is abandoned: timers are destroyed,
     * notifications cancelled and the service stops itself.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        LogUtils.e("onTaskRemoved")
        workTimer?.destroyTimer()
        restTimer?.destroyTimer()
        notificationParams?.status = 1
        IntervalTimerNotifier.clearListeners()
        IntervalTimerNotifier.cancelNotifications()
        stopSelf()
    }

    /**
     * Only updates for the bound device count. State 0, logged as a disconnect, ends the workout,
     * stops the service and may post the close event.
     */
    private fun observeConnectStatus() {
        BluetrumManager.connectStatus.observe(this) { status ->
            LogUtils.d("${status.mac},state:${status.state}")
            if (!matchesEdrAddress(status.mac)) return@observe
            if (status.state == 0) {
                LogUtils.e("onDisconnected :${status.mac}")
                workTimer?.destroyTimer()
                restTimer?.destroyTimer()
                IntervalTimerNotifier.clearListeners()
                IntervalTimerNotifier.cancelNotifications()
                stopSelf()
                postCloseTimerEvent()
            }
        }
    }

    /**
     * Both timers are built without a view, so progress reaches the UI only through the listeners
     * and IntervalTimerNotifier.
     */
    private fun createTimers(){
        workTimer = LinearTimer.LinearTimerBuilder().linearTimerView(null)
            .duration(workDuration)
            .timerListener(workTimerListener)
            .timerType(3, 1000)
            .build()
        restTimer = LinearTimer.LinearTimerBuilder().linearTimerView(null)
            .duration(restDuration)
            .timerListener(restTimerListener)
            .timerType(3, 1000)
            .build()
    }

    /**
     * Filters vendor events down to the bound device. While no device is set, only a null address
     * matches.
     */
    private fun matchesEdrAddress(address: String?): Boolean {
        return deviceInfo?.edrAddress == address
    }

    /**
     * BES events. onDeviceNameReceived for the bound device ends the workout and stops the
     * service. Index changes are treated as key codes with platform 5.
     */
    private var besCallback = object : BesCallback{
        override fun onDeviceNameReceived(address: String?) {
            LogUtils.e("onDisconnected :$address")
            if (!matchesEdrAddress(address)) return
            workTimer?.destroyTimer()
            restTimer?.destroyTimer()
            IntervalTimerNotifier.clearListeners()
            IntervalTimerNotifier.cancelNotifications()
            stopSelf()
        }

        override fun onIndexChanged(address: String?, index: Int) {
            if (!matchesEdrAddress(address)) return
            handleTimerNotify(index, 5)
        }
    }

    /**
     * JieLi RCSP events for the bound device. Connection status 0 ends the workout and stops the
     * service, and custom commands can carry key codes.
     */
    private var rcspCallback = object : BTRcspEventCallback(){
        override fun onConnection(device: BluetoothDevice?, status: Int) {
            super.onConnection(device, status)
            if (!matchesEdrAddress(device?.address)) return
            if (status == 0){
                workTimer?.destroyTimer()
                restTimer?.destroyTimer()
                IntervalTimerNotifier.clearListeners()
                IntervalTimerNotifier.cancelNotifications()
                stopSelf()
            }
        }

        override fun onDeviceCommand(device: BluetoothDevice?, base: CommandBase<*, *>?) {
            super.onDeviceCommand(device, base)
            if (!matchesEdrAddress(device?.address)) return
            if (base == null) return
            // Only custom commands of exactly three bytes starting 0x02, 0x25 are handled, the
            // same header notifyDevicePlayBeep sends. Their third byte is matched against the key
            // codes with platform 1.
            if(base.id.toInt() == 0xFF){
                val data = (base as CustomCmd).param.data
                if (data.size == 3) {
                    when (data[0].toInt()) {
                        0x02 -> {
                            if (data[1].toInt() == 0x25) {
                                LogUtils.d("onDeviceCommand data:${data.toList()}")
                                handleTimerNotify(data[2].toInt(), 1)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Bluetrum byte notifications. A null payload becomes -1, which is passed on with platform 7
     * like any other value.
     */
    private var notificationCallback = object :
        DeviceCommManager.NotificationCallback<Byte> {
        override fun onReceiveNotification(data: Byte?) {
            LogUtils.d("Timer收到:$data")
            handleTimerNotify(data?.toInt() ?: -1, 7)
        }
    }

    /**
     * Maps an incoming value to an action. The codes differ per platform, so each branch asks
     * IntervalTimerKeyCodes for that platform's value. The add-time, skip and restart keys act
     * only while status is 2 or 3.
     */
    private fun handleTimerNotify(value:Int, platform:Int){
        when(value){
            IntervalTimerKeyCodes.addThirtySeconds(platform) -> {
                if (notificationParams?.status == 2 || notificationParams?.status == 3) {
                    LogUtils.d("增加30秒")
                    addTime(30 * 1000L)
                }
            }

            IntervalTimerKeyCodes.addOneMinute(platform) -> {
                if (notificationParams?.status == 2 || notificationParams?.status == 3) {
                    LogUtils.d("增加1分钟")
                    addTime(60 * 1000L)
                }
            }

            // Pauses when running and resumes when paused, going through IntervalTimerNotifier
            // rather than the timers directly.
            IntervalTimerKeyCodes.pauseOrResume(platform) -> {
                if (notificationParams?.status == 1) {
                    LogUtils.d("耳机触发: 暂停或继续倒计时，当前为空闲状态，return")
                    return
                }
                LogUtils.d("耳机触发: 暂停或继续倒计时，当前状态:${notificationParams?.status}")
                if (notificationParams?.status == 2) {
                    IntervalTimerNotifier.pauseTimer(this)
                } else {
                    IntervalTimerNotifier.resumeTimer(this)
                }
            }

            // From idle, a start press reads the stored settings for the bound device. It opens
            // the countdown screen if the app is in the foreground, and otherwise starts through
            // the notifier. In any other state, the press returns to idle, plays beep 3 and may
            // post the close event.
            IntervalTimerKeyCodes.startOrEnd(platform) -> {
                LogUtils.d("耳机触发: 开始倒计时 或 结束倒计时，当前状态:${notificationParams?.status}")
                if (notificationParams?.status == 1) {
                    if (deviceInfo == null) {
                        LogUtils.e("Device 为空")
                        return
                    }
                    val edrAddress = deviceInfo!!.edrAddress.orEmpty()
                    // Uses the same minute and second sum as PLAY. These locals shadow the fields
                    // of the same names.
                    val workDuration = (IntervalTimerStore.INSTANCE.getIntervalMinute(edrAddress, 0) * 60000).toLong() +
                            IntervalTimerStore.INSTANCE.getIntervalSecond(edrAddress, 0) * 1000
                    val restDuration = (IntervalTimerStore.INSTANCE.getIntervalMinute(edrAddress, 1) * 60000).toLong() +
                            IntervalTimerStore.INSTANCE.getIntervalSecond(edrAddress, 1) * 1000
                    val repeatTimes = IntervalTimerStore.INSTANCE.getRepeatCount(edrAddress)
                    if (com.blankj.utilcode.util.AppUtils.isAppForeground()) {
                        LogUtils.d("APP  is in Foreground")
                        TimerCountdownActivity.start(
                            this,
                            deviceInfo!!, workDuration, restDuration, repeatTimes, true
                        )
                    } else {
                        LogUtils.d("APP  is in background")
                        IntervalTimerNotifier.startTimer(
                            this,
                            workDuration,
                            restDuration,
                            repeatTimes,
                            deviceInfo
                        )
                    }
                } else {
                    resetIdle()
                    notifyDevicePlayBeep(3)
                    postCloseTimerEvent()
                }
            }

            IntervalTimerKeyCodes.skipInterval(platform) -> {
                if (notificationParams?.status == 2 || notificationParams?.status == 3) {
                    LogUtils.d("耳机触发:Skip Interval")
                    // A pending skip is cancelled, so repeated presses within notifyDelay collapse
                    // into one skip.
                    skipJob?.cancel()
                    skipJob = scope.launch {
                        kotlinx.coroutines.delay(notifyDelay)
                        skipInterval()
                    }
                }
            }

            IntervalTimerKeyCodes.restartInterval(platform) -> {
                if (notificationParams?.status == 2 || notificationParams?.status == 3) {
                    LogUtils.d("耳机触发:Restart Interval")
                    restartJob?.cancel()
                    restartJob = scope.launch {
                        kotlinx.coroutines.delay(notifyDelay)
                        restartTimer()
                    }
                }
            }
        }
    }

    /**
     * Writes the new phase into the shared params: leftDuration restarts at that phase's full
     * length, and the complete flag and pre-fill angle are cleared. It then reposts the
     * notification.
     */
    private fun updateWorkModeAndRepeat(
        workMode: Int,
        totalWorkDuration: Long,
        totalRestDuration: Long,
        curRepeatTimes: Int,
        totalRepeatTimes: Int
    ) {
        LogUtils.d("handWorkModeAndRepeatStatus")
        notificationParams!!.let {
            it.workMode = workMode
            if (workMode == 0) {
                it.leftDuration = totalWorkDuration
            } else {
                it.leftDuration = totalRestDuration
            }
            it.curRepeatTimes = curRepeatTimes
            it.totalRepeatTimes = totalRepeatTimes
            it.isAllComplete = false
            notificationParams?.preFillAngle = 0f
        }
        IntervalTimerNotifier.showNotificationWithCallback(this, notificationParams!!)
    }

    /**
     * Restarts the current phase at its configured length, dropping any added time. A work restart
     * passes true, so currentRepeat is not advanced.
     */
    private fun restartTimer(){
        LogUtils.d("restartTimer----")
        when(notificationParams?.workMode){
            0 ->{
                notificationParams?.totalWorkDuration = workDuration
                notificationParams?.preFillAngle = 0f
                restTimer?.resetTimer()
                workTimer?.resetTimer()
                startWorkTimer(true)
            }

            1 ->{
                notificationParams?.totalRestDuration = restDuration
                workTimer?.resetTimer()
                restTimer?.resetTimer()
                notificationParams?.preFillAngle = 0f
                startRestTimer()
            }

            else ->{}
        }
    }

    /**
     * Pauses both timers whatever the phase, marks status 3 and refreshes the notification.
     */
    private fun pauseTimer(timerParams: NotificationTimerParams?){
        workTimer?.pauseTimer()
        restTimer?.pauseTimer()
        timerParams?.status = 3
        IntervalTimerNotifier.refreshNotification(this, timerParams)
    }

    /**
     * The argument only guards against null: the phase and timer state come from the shared params
     * and timers, and status is set to 2 at the end.
     */
    private fun resumeTimer(timerParams: NotificationTimerParams?){
        if (timerParams == null) return
        when(notificationParams!!.workMode){
            0 ->{
                when(workTimer!!.getState()){
                    LinearTimerStates.ACTIVE -> {
                        workTimer!!.pauseTimer()
                    }
                    LinearTimerStates.PAUSED -> {
                        workTimer!!.resumeTimer()
                    }
                    else -> {}
                }
            }
            else ->{
                when(restTimer!!.getState()){
                    LinearTimerStates.ACTIVE -> {
                        restTimer!!.pauseTimer()
                    }
                    LinearTimerStates.PAUSED ->{
                        restTimer!!.resumeTimer()
                    }
                    else -> {}
                }
            }
        }
        notificationParams?.status = 2
    }

    /**
     * Returns to idle while the service keeps running: timers are destroyed, pending jobs
     * cancelled and the idle notification shown.
     */
    private fun resetIdle(){
        LogUtils.d("resetIdle---------------")
        workTimer?.destroyTimer()
        restTimer?.destroyTimer()
        workJob?.cancel()
        restJob?.cancel()
        skipJob?.cancel()
        restartJob?.cancel()
        notificationParams?.status = 1
        IntervalTimerNotifier.showNotification(this, notificationParams)
    }

    /**
     * Skips the rest of the current phase. Example with totalRepeat 3 and a nonzero rest: skipping
     * work in round 2 starts a rest, and skipping work in round 3 completes the workout. Skipping
     * a rest always starts the next work round.
     */
    private fun skipInterval(){
        LogUtils.d("skipInterval--")
        when(notificationParams?.workMode){
            0 ->{
                if (currentRepeat == totalRepeat) {
                    completeAll()
                }else{
                    workTimer?.resetTimer() //立即停止当前的Timer
                    notificationParams?.totalWorkDuration = workDuration
                    notificationParams?.preFillAngle = 0f
                    IntervalTimerNotifier.notifyStarted()
                    if (restDuration > 0){
                        startRestTimer()
                    }else{
                        startWorkTimer()
                    }
                }
            }

            1 ->{
                restTimer?.resetTimer()
                workTimer?.resetTimer() //立即停止当前的Timer
                notificationParams?.totalRestDuration = restDuration
                notificationParams?.preFillAngle = 0f
                IntervalTimerNotifier.notifyStopped()
                startWorkTimer()
            }

           else -> {

            }
        }
    }

    /**
     * Extends the running phase by changing only the total in params and the timer, so later
     * restarts and skips fall back to the configured lengths. For example, a 30 s press during a
     * 60000 ms work phase makes the total 90000 ms.
     */
    private fun addTime(value: Long) {
        if (workTimer != null) {
            notificationParams?.let {
                when (it.workMode) {
                    0 -> {
                        it.totalWorkDuration += value
                        workTimer?.addTime(value)
                        LogUtils.d("增加WorkTime后:${it.totalWorkDuration}")
                    }

                    1 -> {
                        it.totalRestDuration += value
                        restTimer?.addTime(value)
                        LogUtils.d("增加RestTime后:${it.totalRestDuration}")
                    }

                    else -> {}
                }

                IntervalTimerNotifier.updateFillAngle(this, it)
            }
        }
    }

    /**
     * Posts CloseTimerEvent on EventBus only when the device resolves to type 7. Other device
     * types get no event.
     */
    private fun postCloseTimerEvent(){
        val platform = com.realsil.sdk.bbpro.control2.ModelTypeResolver.resolveDeviceType(
            deviceInfo?.pid,
            deviceInfo?.vid
        )
        if (platform == 7){
            EventBus.getDefault().post(CloseTimerEvent(""))
        }
    }

    /**
     * Ends the workout: beep 3 is sent, both timers are reset, and the params are left idle with
     * isAllComplete set and the completion text filled in.
     */
    private fun completeAll() {
        LogUtils.d("All Complete")
        notifyDevicePlayBeep(3)
        workTimer?.resetTimer()
        restTimer?.resetTimer()
        notificationParams?.status = 1
        notificationParams?.isAllComplete = true
        notificationParams!!.completeTip = getString(R.string.workout_complete)
        IntervalTimerNotifier.showCurrentNotification(this)
    }

    /**
     * The beep, timer start and notification updates run together in one coroutine on the main
     * dispatcher. Both jobs are cancelled first, so a pending work start cannot follow this rest.
     */
    private fun startRestTimer() {
        try {
            workJob?.cancel()
            restJob?.cancel()
            restJob = MainScope().launch {
                notifyDevicePlayBeep(2)
                notificationParams?.status = 2
                restTimer?.prepareTimer()
                // A timer that has already run is no longer INITIALIZED, so later rounds restart
                // it.
                if (restTimer?.getState()== LinearTimerStates.INITIALIZED){
                    restTimer?.startTimer()
                }else{
                    restTimer?.restartTimer()
                }
                notificationParams?.workMode = 1
                IntervalTimerNotifier.notifyParamsUpdated(notificationParams)
                IntervalTimerNotifier.showNotificationWithCallback(this@IntervalTimerServices, notificationParams)
                // currentRepeat is passed unchanged, because a rest belongs to the round that just
                // finished.
                updateWorkModeAndRepeat(
                    workMode = 1,
                    totalWorkDuration = 0L,
                    totalRestDuration = restDuration,
                    curRepeatTimes = currentRepeat,
                    totalRepeatTimes = totalRepeat
                )
            }
        }catch (e: Exception){
            LogUtils.e("startTimer error:${e.message}")
        }
    }

    /**
     * Passing isReset as true reruns the current round without counting a new one.
     */
    private fun startWorkTimer(isReset: Boolean = false) {
        try {
            restJob?.cancel()
            workJob?.cancel()
            workJob = MainScope().launch {
                LogUtils.d("rinimalegb startWorkTimer当前模式是:${notificationParams?.workMode}")
                notifyDevicePlayBeep(1)
                workTimer?.prepareTimer()
                notificationParams?.status = 2
                LogUtils.d("rinimalegb startWorkTimer，timer状态:${workTimer?.getState()}")
                if (workTimer?.getState()== LinearTimerStates.INITIALIZED){
                    workTimer?.startTimer()
                }else{
                    workTimer?.restartTimer()
                }
                // The round is counted after the timer starts, so currentRepeat is the round now
                // running.
                if (isReset.not()) {
                    currentRepeat += 1
                }
                notificationParams?.workMode = 0
                IntervalTimerNotifier.notifyParamsUpdated(notificationParams)
                updateWorkModeAndRepeat(
                    workMode = 0,
                    totalWorkDuration = workDuration,
                    totalRestDuration = 0L,
                    curRepeatTimes = currentRepeat,
                    totalRepeatTimes = totalRepeat
                )
                LogUtils.d("总重复次数:$totalRepeat,当前执行次数：$currentRepeat,剩余次数:${totalRepeat - currentRepeat}")
            }
        } catch (e: Exception) {
            LogUtils.e("startTimer error:${e.message}")
        }
    }

    // beep value: 1 work start, 2 rest start, 3 end; platform: 1 JieLi RCSP, 5 BES, 7 Bluetrum
    private fun notifyDevicePlayBeep(value: Int){
        // The platform is resolved from the bound device, so no beep is sent without one.
        if (deviceInfo == null) return
        val platform = com.realsil.sdk.bbpro.control2.ModelTypeResolver.resolveDeviceType(
            deviceInfo?.pid,
            deviceInfo?.vid
        )
        LogUtils.d("notifyDevicePlayBeep platform:$platform")
        when(platform){
            1 ->{
                // No beep is sent if the address cannot be resolved to a device.
                val bluetoothDevice = BluetoothUtil.getRemoteDevice(deviceInfo?.edrAddress) ?: return
                val cmd = CommandBuilder.buildCustomCmd(byteArrayOf(0x02, 0x25, value.toByte()))
                RCSPController.getInstance().sendRcspCommand(bluetoothDevice, cmd, null)
            }
            7 -> {
                BluetrumManager.deviceCommManager?.run {
                    // Bluetrum request 68 carries the beep value as its only byte.
                    sendRequest(CommonRequest(68, byteArrayOf(value.toByte())))
                }
            }

            5 -> {
                BesManager.sendCommandA1(deviceInfo?.edrAddress, value)
            }

            else ->{

            }
        }
    }

    @Keep
    data class CloseTimerEvent(val edrAddress: String)
}
