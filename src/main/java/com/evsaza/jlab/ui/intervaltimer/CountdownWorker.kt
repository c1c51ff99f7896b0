/*
 * Shows a countdown as a foreground notification from a WorkManager coroutine worker. When run, it
 * creates a low-importance notification channel, waits one second, then promotes itself to the
 * foreground with an ongoing notification fixed at 01:00, and finishes with success. The channel
 * must exist before the notification is posted on API 26 and later, which is why doWork calls
 * ensureNotificationChannel first. Both places use the same channel id string.
 */
package com.evsaza.jlab.ui.intervaltimer

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters

import com.blankj.utilcode.util.LogUtils
import com.jlab.app.R


import kotlinx.coroutines.delay

class CountdownWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    /**
     * 生成前台通知
     *
     * @param millisUntilFinished 剩余时间（毫秒）
     */
    fun buildNotification(millisUntilFinished: Long): Notification {
        val remoteView = RemoteViews(
            applicationContext.packageName,
            R.layout.interval_timer_notification_view_small
        )

        // 计算分钟和秒数
        val minutes = millisUntilFinished / 1000 / 60
        // Minutes are not capped at 59. For example, 125000 ms gives minutes 2 and seconds 5,
        // shown as "02:05", and 3600000 ms shows as "60:00".
        val seconds = millisUntilFinished / 1000 % 60
        remoteView.setTextViewText(R.id.tv_time_left, "%02d:%02d".format(minutes, seconds))

        // This channel id must match the one created in ensureNotificationChannel, or the
        // notification has no channel on API 26 and later.
        return NotificationCompat.Builder(applicationContext, "countdown_service_channel")
            .setContentTitle("倒计时")
            .setShowWhen(false)
            .setContentText(
                "%02d:%02d".format(minutes, seconds)
            )
            .setSmallIcon(R.drawable.ic_notification)
            .setCustomContentView(remoteView)
            .setCustomBigContentView(remoteView)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(true)
            .build()
    }

    /**
     * 创建前台服务通知信息
     *
     * @param millisUntilFinished 剩余时间（毫秒）
     * @return ForegroundInfo 前台服务信息
     */
    fun createForegroundInfo(millisUntilFinished: Long): ForegroundInfo {
        val notification = buildNotification(millisUntilFinished)
        // The id is fixed, so every ForegroundInfo built here refers to the same notification, and
        // posting again replaces it instead of adding another.
        val id = 1
        return ForegroundInfo(id, notification)
    }

    /**
     * 执行后台任务
     */
    override suspend fun doWork(): Result {
        LogUtils.d("doWork")
        // 创建通知渠道
        ensureNotificationChannel()

        delay(1000)

        // 启动前台服务
        val initialTimeInMillis = 60 * 1000L
        // 60 * 1000 ms is formatted as "01:00". The notification is set once and not updated
        // afterward; the worker then returns at once.
        setForeground(createForegroundInfo(initialTimeInMillis))

        // 返回成功结果
        return Result.success()
    }

    /**
     * 确保通知渠道已创建
     */
    fun ensureNotificationChannel() {
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "countdown_service_channel",  // 渠道ID
                "倒计时服务",  // 渠道名称
                NotificationManager.IMPORTANCE_LOW // 渠道重要性
            )
            val notificationManager =
                applicationContext.getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

    companion object {

    }
}
