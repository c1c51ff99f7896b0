/*
 * Foreground service that loops one audio asset with ExoPlayer and keeps a notification whose
 * single action toggles pause and resume. Commands arrive as start intents. Each one changes the
 * state held in the companion, which setState broadcasts and mirrors into the notification, and
 * getPlaybackState lets screens read that state without binding. Destroying the service releases
 * the player and broadcasts TERMINATED without posting a notification.
 */
package com.evsaza.jlab.ui.commonfeature.burn

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.net.toUri
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.jlab.app.R
import com.evsaza.jlab.ui.commonfeature.MediaFileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Plays the burn-in signal (assets/burn_in_signal.mp3) in a loop as a foreground service, driven by
 * BurnInToolActivity's PLAY / PAUSE / RESUME commands; each state change is broadcast as
 * com.jlab.jlab.BURN_STATE_CHANGED.
 */
@SuppressLint("UnsafeOptInUsageError")
class BurnServices : LifecycleService() {
    private var player: ExoPlayer? = null

    /**
     * Returning null refuses binding, so the service is driven only through start commands.
     */
    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // Any other action, or a null intent, changes nothing.
        when (intent?.action) {
            "PLAY" -> play()
            "PAUSE" -> {
                player?.pause()
                setState(BurnState.PAUSED)
            }
            "RESUME" -> {
                player?.play()
                setState(BurnState.RUNNING)
            }
        }
        // After killing the service, the system does not restart it with a null intent.
        return START_NOT_STICKY
    }

    /**
     * The state becomes RUNNING first and the file is fetched off the main thread. Playback starts
     * only if the state is still RUNNING when the player is prepared, so a PAUSE that arrives
     * during the fetch leaves the loaded signal paused.
     */
    private fun play() {
        setState(BurnState.RUNNING)
        lifecycleScope.launch {
            val file = withContext(Dispatchers.IO) { MediaFileUtils.getFile(this@BurnServices, SIGNAL_FILE) }
            // An existing player is reused, so a second PLAY reloads the same media instead of
            // making another player.
            val exoPlayer = player ?: ExoPlayer.Builder(this@BurnServices).build().also { player = it }
            exoPlayer.repeatMode = Player.REPEAT_MODE_ONE
            exoPlayer.setMediaItem(MediaItem.fromUri(file.toUri()))
            exoPlayer.prepare()
            if (state == BurnState.RUNNING) exoPlayer.play()
        }
    }

    /**
     * The notification reads the stored state, so the state must be set first.
     */
    private fun setState(newState: BurnState) {
        state = newState
        sendBroadcast(Intent("com.jlab.jlab.BURN_STATE_CHANGED").putExtra("playbackState", newState))
        if (newState != BurnState.TERMINATED) updateNotification()
    }

    private fun updateNotification() {
        val channelId = getString(R.string.notification_channel_burn_id)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, getString(R.string.notification_channel_burn_name), NotificationManager.IMPORTANCE_LOW)
            channel.setSound(null, null)
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
        // While paused, the action offers RESUME with the play icon; while running, it offers
        // PAUSE with the pause icon.
        val paused = state != BurnState.RUNNING
        val command = Intent(this, BurnServices::class.java).setAction(if (paused) "RESUME" else "PAUSE")
        val notification = NotificationCompat.Builder(this, channelId)
            .setContentTitle(getString(R.string.burn_in_tool))
            .setSmallIcon(R.drawable.ic_timer_notification_logo)
            .setContentIntent(PendingIntent.getActivity(this, 0, Intent(this, BurnInToolActivity::class.java), PendingIntent.FLAG_IMMUTABLE))
            .addAction(
                if (paused) R.drawable.ic_ambient_play_notification else R.drawable.ic_ambient_pause_notification, null,
                PendingIntent.getService(this, 0, command, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            )
            .setSilent(true)
            .build()
        // Called on every change, so each call replaces the shown notification under the same id.
        startForeground(NOTIFICATION_ID, notification)
    }

    override fun onDestroy() {
        player?.release()
        player = null
        setState(BurnState.TERMINATED)
        super.onDestroy()
    }

    companion object {
        const val NOTIFICATION_ID = 62
        const val SIGNAL_FILE = "burn_in_signal.mp3"
        private var state = BurnState.STOPPED

        fun getPlaybackState(): BurnState = state
    }
}
