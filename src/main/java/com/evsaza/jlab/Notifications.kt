/*
 * Holds the push-message data shape and builds an intent that opens the system notification
 * settings for this app's channel; the object keeps no state, so nothing needs to be set up first.
 */
package com.evsaza.jlab

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import com.jlab.app.R

object Notifications {

    @Keep
    data class Message(
        val messageId: String,
        val from: String?,
        val to: String?,
        val data: Map<String, String>,
        val collapseKey: String?,
        val messageType: String?,
        val sentTime: Long,
        val ttl: Int,
        val priority: Int,
        val originalPriority: Int
    )

    /**
     * 从系统设置中找到APP的消息推送设置页面
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun buildSettingsIntent(context: Context): Intent {
        /**
         * The package-name and channel-id extras point the settings screen at this app's channel,
         * and NEW_TASK lets a non-activity context start it.
         */
        return Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .putExtra(Settings.EXTRA_CHANNEL_ID, context.getString(R.string.notification_channel_id))
    }
}
