/*
 * Turns timer commands into intents for IntervalTimerServices, draws one countdown notification
 * from NotificationTimerParams, and passes the service's progress on to the
 * TimerNotificationBuilder that last started the timer. A screen sets up a
 * TimerNotificationBuilder and calls its startTimer, which stores it in the shared builder field
 * before PLAY is sent. The service's later notify and show calls read that field, so they stop
 * reaching the screen once clearListeners sets it to null. showNotification is where currentParams
 * and shownStatus are recorded, and updateNotification relies on that when it compares statuses.
 * createNotification rebuilds both RemoteViews from the params on every redraw and uses fixed
 * defaults when no builder is held.
 */
package com.evsaza.jlab.ui.intervaltimer

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo

/**
 * Link between IntervalTimerServices and the screens: sends the service its commands, keeps the
 * current NotificationTimerParams, draws the countdown notification (id 55) and hands the service's
 * progress to the listeners that TimerCountdownActivity set on a TimerNotificationBuilder.
 */
object IntervalTimerNotifier {
    /**
     * A fixed id means each notify replaces the same notification, and cancelNotifications removes
     * it.
     */
    const val NOTIFICATION_ID = 55

    /**
     * Set by showNotification and setCurrentParams; showCurrentNotification redraws from it.
     */
    private var currentParams: NotificationTimerParams? = null
    /**
     * Status of the last drawn notification. It starts at 0, so the first redraw never counts as a
     * pause or resume.
     */
    private var shownStatus = 0
    /**
     * There is a single slot, so a second builder that calls startTimer replaces the first. Every
     * listener call and every notification setting then comes from the builder held here.
     */
    private var builder: TimerNotificationBuilder? = null

    /**
     * Holds notification settings and listener lambdas; each setter returns the builder so calls
     * can be chained. The lambdas are only invoked by the object's notify and show methods, and
     * createNotification reads the settings only while this is the held builder.
     */
    class TimerNotificationBuilder(private val context: Context) {
        var smallIconRes = R.drawable.ic_timer_notification_logo
        var showWhen = false
        var autoCancel = false
        var onlyAlertOnce = false
        var priority = NotificationCompat.PRIORITY_LOW
        var contentIntent: PendingIntent? = null
        var onParamsUpdated: ((NotificationTimerParams) -> Unit)? = null
        var onStart: (() -> Unit)? = null
        var onStop: (() -> Unit)? = null
        var onWorkModeChanged: ((NotificationTimerParams) -> Unit)? = null
        var onTick: ((Long) -> Unit)? = null
        var onStateChanged: ((Int, Boolean, Long) -> Unit)? = null
        var onShown: ((NotificationTimerParams) -> Unit)? = null
        var onNotified: (() -> Unit)? = null

        fun setSmallIconRes(res: Int) = apply { smallIconRes = res }
        fun setShowWhen(show: Boolean) = apply { showWhen = show }
        fun setAutoCancel(cancel: Boolean) = apply { autoCancel = cancel }
        fun setOnlyAlertOnce(once: Boolean) = apply { onlyAlertOnce = once }
        fun setPriority(value: Int) = apply { priority = value }
        fun setContentIntent(intent: PendingIntent) = apply { contentIntent = intent }
        fun setOnParamsUpdatedListener(l: (NotificationTimerParams) -> Unit) = apply { onParamsUpdated = l }
        fun setOnStartListener(l: () -> Unit) = apply { onStart = l }
        fun setOnStopListener(l: () -> Unit) = apply { onStop = l }
        fun setOnWorkModeChangedListener(l: (NotificationTimerParams) -> Unit) = apply { onWorkModeChanged = l }
        fun setOnTickListener(l: (Long) -> Unit) = apply { onTick = l }
        fun setOnStateChangedListener(l: (Int, Boolean, Long) -> Unit) = apply { onStateChanged = l }
        fun setOnShownListener(l: (NotificationTimerParams) -> Unit) = apply { onShown = l }
        fun setOnNotifiedListener(l: () -> Unit) = apply { onNotified = l }

        /** Makes this builder the one the service reports to, then starts the countdown. */
        fun startTimer(workDuration: Long, restDuration: Long, repeatTimes: Int, device: DeviceInfo?) {
            // Assigned before the command is sent, so the callbacks caused by this start reach
            // this builder and not an earlier one.
            builder = this
            startTimer(context, workDuration, restDuration, repeatTimes, device)
        }
    }

    fun getCurrentParams(): NotificationTimerParams? = currentParams

    fun setCurrentParams(params: NotificationTimerParams?) {
        currentParams = params
    }

    /**
     * Every command is an explicit intent to IntervalTimerServices, told apart only by its action
     * string.
     */
    private fun command(context: Context, action: String): Intent =
        Intent(context, IntervalTimerServices::class.java).setAction(action)

    fun startTimer(context: Context, workDuration: Long, restDuration: Long, repeatTimes: Int, device: DeviceInfo?) {
        // The durations travel as Long extras and repeatTimes as an Int, so they have to be read
        // back with the matching types.
        val intent = command(context, "PLAY")
            .putExtra("device", device)
            .putExtra("workDuration", workDuration)
            .putExtra("restDuration", restDuration)
            .putExtra("repeatTimes", repeatTimes)
        // ContextCompat uses startForegroundService from Android O on and plain startService below
        // it. On O and later, the service then has to call startForeground soon after.
        ContextCompat.startForegroundService(context, intent)
    }

    fun pauseTimer(context: Context) {
        // Pause and resume take the same foreground-start path, so each command reaches the
        // service in the same way whether or not it is already running.
        ContextCompat.startForegroundService(context, command(context, "PAUSE"))
    }

    fun resumeTimer(context: Context) {
        ContextCompat.startForegroundService(context, command(context, "RESUME"))
    }

    /** Ends any countdown: the service goes back to idle for this device. */
    fun startIdle(context: Context, device: DeviceInfo) {
        // Carries the device, like PLAY, but no durations.
        ContextCompat.startForegroundService(context, command(context, "idle").putExtra("device", device))
    }

    fun clearListeners() {
        // Drops every listener and every notification setting at once; later notifications fall
        // back to createNotification's defaults.
        builder = null
    }

    fun cancelNotifications() {
        // Takes the application context from Utils.getApp, so callers need not pass one.
        val context = com.blankj.utilcode.util.Utils.getApp()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
    }

    fun notifyParamsUpdated(params: NotificationTimerParams?) {
        // A null params is dropped without calling the listener.
        params?.let { builder?.onParamsUpdated?.invoke(it) }
    }

    fun notifyParamsChanged(params: NotificationTimerParams) {
        // Goes to the onWorkModeChanged listener.
        builder?.onWorkModeChanged?.invoke(params)
    }

    fun notifyTick(millis: Long) {
        builder?.onTick?.invoke(millis)
    }

    fun notifyStarted() {
        builder?.onStart?.invoke()
    }

    fun notifyStopped() {
        builder?.onStop?.invoke()
    }

    /** Redraws the notification; a pause or resume since the last one goes to the state listener. */
    fun updateNotification(context: Context, params: NotificationTimerParams) {
        // Only a change between statuses 2 and 3 is reported. Example: with shownStatus 2 and
        // params.status 3, the listener gets paused=true. A change from 1 to 2, or a redraw with
        // the same status, reports nothing.
        if (params.status != shownStatus && (params.status == 2 || params.status == 3) && (shownStatus == 2 || shownStatus == 3)) {
            builder?.onStateChanged?.invoke(params.workMode, params.status == 3, params.leftDuration)
        }
        // Has to run after the comparison, because showNotification overwrites shownStatus.
        showNotification(context, params)
    }

    fun refreshNotification(context: Context, params: NotificationTimerParams?) {
        params ?: return
        showNotification(context, params)
        // Unlike updateNotification, this always reports the state, even when the status did not
        // change.
        builder?.onStateChanged?.invoke(params.workMode, params.status == 3, params.leftDuration)
    }

    fun showNotification(context: Context, params: NotificationTimerParams?) {
        params ?: return
        // These two fields are kept in step with what is on screen only because every redraw
        // passes through here.
        currentParams = params
        shownStatus = params.status
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .notify(NOTIFICATION_ID, createNotification(context, params))
    }

    fun showNotificationWithCallback(context: Context, params: NotificationTimerParams?) {
        params ?: return
        showNotification(context, params)
        // onShown runs only after the notification has been posted.
        builder?.onShown?.invoke(params)
    }

    /** The workout is over: shows the completion and tells the countdown screen. */
    fun showCurrentNotification(context: Context) {
        // If currentParams is null, nothing is drawn, but onNotified still runs.
        showNotification(context, currentParams)
        builder?.onNotified?.invoke()
    }

    /** After time was added: the ring restarts from the part of the new total already gone. */
    fun updateFillAngle(context: Context, params: NotificationTimerParams) {
        // workMode 0 uses the work total; any other value uses the rest total.
        val total = if (params.workMode == 0) params.totalWorkDuration else params.totalRestDuration
        // Example: total 60000 ms and leftDuration 45000 ms give 360 × 15000 / 60000 = 90°. When
        // total is 0 the division is skipped and preFillAngle keeps its old value.
        if (total > 0) params.preFillAngle = 360f * (total - params.leftDuration) / total
        showNotification(context, params)
        // Listeners get the params carrying the new preFillAngle.
        notifyParamsUpdated(params)
    }

    fun createNotification(context: Context, params: NotificationTimerParams?): Notification {
        val channelId = context.getString(R.string.notification_channel_timer_id)
        // The channel is registered again on every build; registering an existing channel id does
        // not create a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, context.getString(R.string.notification_channel_timer_name), NotificationManager.IMPORTANCE_LOW)
            channel.setSound(null, null)
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
        // Read into a local once, so every setting below comes from the same builder.
        val b = builder
        val small = remoteViews(context, R.layout.interval_timer_notification_view_small, params)
        val large = remoteViews(context, R.layout.interval_timer_notification_view_large, params)
        // When no builder is held, onlyAlertOnce defaults to true, whereas a builder's own default
        // is false. The notification can be swiped away only when the status is not 2 or 3.
        return NotificationCompat.Builder(context, channelId)
            .setSmallIcon(b?.smallIconRes ?: R.drawable.ic_timer_notification_logo)
            .setShowWhen(b?.showWhen ?: false)
            .setAutoCancel(b?.autoCancel ?: false)
            .setOnlyAlertOnce(b?.onlyAlertOnce ?: true)
            .setPriority(b?.priority ?: NotificationCompat.PRIORITY_LOW)
            .setContentIntent(b?.contentIntent)
            .setContentTitle(modeText(context, params))
            .setContentText(timeText(params))
            .setCustomContentView(small)
            .setCustomBigContentView(large)
            .setSilent(true)
            .setOngoing(params?.status == 2 || params?.status == 3)
            .build()
    }

    private fun modeText(context: Context, params: NotificationTimerParams?): String = when {
        // With no params or status 1, the text is the completion tip when isAllComplete is true,
        // otherwise idleContent, or the generic timer label when that is null.
        params == null || params.status == 1 ->
            if (params?.isAllComplete == true) params.completeTip else params?.idleContent ?: context.getString(R.string.interval_timer)
        // Every other status is labelled by workMode.
        params.workMode == 0 -> context.getString(R.string.interval_timer_work)
        else -> context.getString(R.string.interval_timer_rest)
    }

    private fun timeText(params: NotificationTimerParams?): String {
        // Example: 125900 ms becomes 125 s, shown as "2:05"; null params show "0:00".
        val seconds = (params?.leftDuration ?: 0) / 1000
        return "%d:%02d".format(seconds / 60, seconds % 60)
    }

    private fun remoteViews(context: Context, layout: Int, params: NotificationTimerParams?): RemoteViews {
        val views = RemoteViews(context.packageName, layout)
        // Statuses 2 and 3 show the mode, progress, time and play/pause views; any other status
        // shows only tv_complete_content.
        val running = params != null && (params.status == 2 || params.status == 3)
        views.setViewVisibility(R.id.ll_mode_and_progress, if (running) View.VISIBLE else View.GONE)
        views.setViewVisibility(R.id.tv_time_left, if (running) View.VISIBLE else View.GONE)
        views.setViewVisibility(R.id.iv_play_or_pause, if (running) View.VISIBLE else View.GONE)
        views.setViewVisibility(R.id.tv_complete_content, if (running) View.GONE else View.VISIBLE)
        views.setTextViewText(R.id.tv_complete_content, modeText(context, params))
        if (running) {
            views.setTextViewText(R.id.tv_mode, modeText(context, params))
            // The !! holds because running is true only when params is non-null.
            views.setTextViewText(R.id.tv_progress, "${context.getString(R.string.interval_timer_set)} ${params!!.curRepeatTimes}/${params.totalRepeatTimes}")
            views.setTextViewText(R.id.tv_time_left, timeText(params))
            val paused = params.status == 3
            views.setImageViewResource(R.id.iv_play_or_pause, if (paused) R.drawable.ic_ambient_play_notification else R.drawable.ic_ambient_pause_notification)
            // Both actions use request code 1; their different actions keep the two PendingIntents
            // apart. The button sends the command opposite to the current state.
            views.setOnClickPendingIntent(
                R.id.iv_play_or_pause,
                PendingIntent.getService(context, 1, command(context, if (paused) "RESUME" else "PAUSE"), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            )
        }
        return views
    }
}
