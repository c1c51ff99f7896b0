/*
 * Runs a background service that loops several ambient sounds at once, with one ExoPlayer per
 * sound kept in a map keyed by the sound's name, alongside a list of the sound data it is playing.
 * Other components drive it with start intents whose action selects play, update, pause, resume,
 * stop, sync or volume change, and it answers with broadcasts carrying the paused flag or the full
 * playlist. Audio focus changes pause and resume every player, and a registered receiver applies
 * volume broadcasts. The companion's state field lets callers read the playback state directly,
 * since the service returns no binder.
 */
package com.evsaza.jlab.ui.commonfeature.ambientsound

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.net.toUri
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

import com.blankj.utilcode.util.LogUtils
import com.jlab.app.R
import com.evsaza.jlab.ui.commonfeature.MediaFileUtils
import com.realsil.sdk.bbpro.oc.AudioFocusController

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("UnsafeOptInUsageError")
class AmbientSoundServicesV2 : Service() {
    /**
     * True after pause or destroy and false after play or resume; it is sent in every
     * playback-state broadcast and decides whether the notification offers resume or pause.
     */
    private var paused = false
    /**
     * Entries are keyed by SoundData.name, so lookups for volume, removal and release all go by
     * name, while soundList membership goes by SoundData equality.
     */
    private val players = mutableMapOf<String, ExoPlayer>()
    private val soundList = mutableListOf<SoundData>()
    /**
     * A non-null value makes UPDATE_MUSIC replace the whole list instead of merging by name; it is
     * also echoed back in SYNC_DATA.
     */
    private var parentKey: SoundData? = null
    /**
     * Assigned in onCreate, so it is ready before any onStartCommand or onDestroy uses it.
     */
    private lateinit var bluetoothController: AudioFocusController



    override fun onCreate() {
        super.onCreate()
        // Losing audio focus pauses every player and regaining it resumes them, with the same
        // broadcasts and notification updates as the PAUSE and RESUME actions.
        bluetoothController = AudioFocusController(this, object : AudioFocusController.Listener {
            override fun onFocusLost() {
                pause2()
            }

            override fun onFocusGained() {
                resumeAll()
            }
        })
        val filter = IntentFilter("com.jlab.jlab.SET_VOLUME")
        // From API 33 the export flag is passed explicitly; here the receiver is exported, so
        // SET_VOLUME broadcasts from outside the app are delivered too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(volumeReceiver, filter, RECEIVER_EXPORTED)
        } else {
            registerReceiver(volumeReceiver, filter)
        }

    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        bluetoothController.release()
        players.values.forEach { it.release() }
        stopSelf()
        state = STATE.TERMINATED
        paused = true
        val i = Intent("com.jlab.jlab.PLAYBACK_STATE_CHANGED")
        // Always reports true here, because paused is set just above, so listeners see the service
        // as paused once it is gone.
        i.putExtra("playbackState", paused)
        sendBroadcast(i)
        unregisterReceiver(volumeReceiver)
        super.onDestroy()

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.action?.let { action ->
            when (action) {
                "PLAY" -> playAll(intent)
                "UPDATE_MUSIC" -> {
                    // With a parent key, every current sound is removed and the new list added in
                    // full; without one, the two lists are diffed by name.
                    parentKey = intent.getParcelableExtra("parentKey")
                    val parentKeyFix = parentKey
                    val newSoundList = intent.getParcelableArrayListExtra<SoundData>("AUDIO_URL") ?: ArrayList()
                    LogUtils.d("Update Music:parentKey:$parentKeyFix,${newSoundList.size}")
                    if (parentKeyFix != null) {
                        // Copies are passed because removePlayers and addPlayers change soundList
                        // while they iterate.
                        removePlayers(soundList.toList())
                        addPlayers(newSoundList.toList())
                    } else {
                        // Example: old {rain 0.5, wind 0.3} and new {wind 0.7, fire 0.4} delete
                        // rain, add fire, and list wind as changed because its volume differs.
                        val oldSoundListMap = soundList.associateBy { it.name }
                        val newSoundListMap = newSoundList.associateBy { it.name }

                        val oldSoundListDeleted = soundList.filter { !newSoundListMap.contains(it.name) }
                        val oldSoundListAdded = newSoundList.filter { !oldSoundListMap.contains(it.name) }
                        removePlayers(oldSoundListDeleted)
                        addPlayers(oldSoundListAdded)

                        // A sound whose volume changed is removed under its old data and added
                        // again with the new data, so its player is rebuilt at the new volume.
                        val oldSoundListFixVolume = newSoundList.filter {
                            val old = oldSoundListMap[it.name]
                            old != null && old.volume != it.volume
                        }
                        removePlayers(oldSoundListFixVolume.mapNotNull {  oldSoundListMap[it.name] })
                        addPlayers(oldSoundListFixVolume)
                    }
                }

                "STOP" -> stopPlayback()
                "PAUSE" -> pause2()
                "RESUME" -> resumeAll()

                "SYNC_DATA" -> {
                    // Answers only while there is a playlist and the service has not stopped, so a
                    // UI asking after termination gets no broadcast.
                    if (soundList.isNotEmpty() && state!=STATE.TERMINATED) {
                        LogUtils.d("SYNC_DATA:mParentKey:$parentKey ")
                        val syncIntent = Intent("com.jlab.jlab.PLAYLIST_SYNC")
                        syncIntent.putExtra("parentKey", parentKey)
                        syncIntent.putParcelableArrayListExtra("soundList", ArrayList(soundList))
                        syncIntent.putExtra("isPaused", paused)
                        LogUtils.e("通知更新UI")
                        sendBroadcast(syncIntent)
                    }
                }

                "ADJUST_VOLUME" -> {
                    // Only the player's volume changes here, not the stored SoundData, so a later
                    // SYNC_DATA still reports the old volume; the volume defaults to 0.5 when the
                    // extra is absent.
                    setPlayerVolume(intent.getStringExtra("mediaName") ?: "", intent.getFloatExtra("volume", 0.5f))
                }
            }
        }
        // After the system kills and restarts the service it calls this with a null intent, which
        // the null-safe action check above skips.
        return START_STICKY
    }

    private val volumeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent ?: return
            LogUtils.e("volumeReceiver:" + intent.action)
            if ("com.jlab.jlab.SET_VOLUME" == intent.action) {
                val name = intent.getStringExtra("media_name") ?: ""
                val volume = intent.getFloatExtra("volume", 0.5f)
                // updateVolume changes both the player and the stored entry, unlike ADJUST_VOLUME.
                updateVolume(name, volume)
            }
        }
    }



    /**
     * Players are built and the service goes to the foreground only when the intent carries
     * AUDIO_URL; the playback-state broadcast is sent either way.
     */
    private fun playAll(intent: Intent) {
        paused = false
        val parentKeyData = intent.getParcelableExtra<SoundData>("parentKey")
        LogUtils.d("Play All :$parentKeyData")
        parentKey = parentKeyData




        val soundDataList = intent.getParcelableArrayListExtra<SoundData>("AUDIO_URL")
        soundDataList?.let {
            soundList.clear()
            soundList.addAll(it)
            initializePlayers()
            updateNotification()
        }

        val i = Intent("com.jlab.jlab.PLAYBACK_STATE_CHANGED")
        i.putExtra("playbackState", paused)
        sendBroadcast(i)
    }

    /**
     * Each file is resolved on the IO dispatcher and its player is built and started on Main, one
     * sound after another in list order. Because runCatching wraps the whole loop, an exception
     * for one sound silently skips all sounds after it. The state becomes RUNNING as soon as the
     * first player starts.
     */
    private fun initializePlayers() {
        GlobalScope.launch {
            kotlin.runCatching {
                soundList.forEachIndexed { _, soundData ->
                    withContext(Dispatchers.IO) {
                        val file = MediaFileUtils.getFile(this@AmbientSoundServicesV2, soundData.filaPath)
                        withContext(Dispatchers.Main) {
                            val player = ExoPlayer.Builder(this@AmbientSoundServicesV2).build()
                            player.repeatMode = Player.REPEAT_MODE_ONE //开启循环模式
                            val mediaItem = MediaItem.fromUri(file.toUri())
                            player.setMediaItem(mediaItem)
                            player.volume = soundData.volume
                            player.prepare()
                            player.play()
                            players[soundData.name] = player
                            state = STATE.RUNNING

                        }
                    }
                }
            }
        }
    }

    /**
     * All these intents share request code 0 but differ in action, so PAUSE, RESUME and STOP each
     * keep their own PendingIntent.
     */
    private fun createServicePendingIntent(action: String): PendingIntent {
        val intent = Intent(this, AmbientSoundServicesV2::class.java).apply {
            this.action = action
        }
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun updateNotification() {
        // Pending intents
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, AmbientSoundsActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Action 0 toggles between RESUME and PAUSE, and action 1 is STOP; both are the indices
        // shown in the compact media view.
        val playPauseAction = if (paused) "RESUME" else "PAUSE"
        val playPauseIntent = createServicePendingIntent(playPauseAction)
        val stopIntent = createServicePendingIntent("STOP")

        val playPauseIcon = if (paused) R.drawable.ic_ambient_play_notification else R.drawable.ic_ambient_pause_notification

        // Build notification
        val notification = NotificationCompat.Builder(
            this,
            this.getString(R.string.notification_channel_ambientsound_id)
        )
            .setContentTitle(this.resources.getString(R.string.ambient_sounds).replace("\n", " "))
            .setContentText("")
            .setSmallIcon(R.drawable.ic_timer_notification_logo)
            .setContentIntent(pendingIntent)
            .addAction(playPauseIcon, null, playPauseIntent)
            .setSilent(true)
            .setDefaults(0)
            .setSound(null)
            .setVibrate(longArrayOf(0))
            .addAction(R.drawable.ic_ambient_stop_notification, null, stopIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(soundList.joinToString(",") { it.name }))
            .setStyle(androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1))
            .build()

        // The channel must exist before startForeground on API 26 and later, so it is ensured on
        // every call.
        ensureNotificationChannel()
        // The fixed id 61 makes each call replace the same notification instead of adding another.
        startForeground(61, notification)

    }

    private fun updateVolume(mediaName: String, volume: Float) {
        LogUtils.d("updateVolume:name:$mediaName : $volume")
        players[mediaName]?.let {
            it.volume = volume
        }
        val soundData = soundList.firstOrNull { it.name == mediaName } ?: return
        // The volume field of the stored entry is changed in place, so a later SYNC_DATA
        // broadcasts the new value.
        soundList.indexOf(soundData).let { position ->
            soundList[position].volume = volume
        }
    }

    /**
     * The channel is created with low importance and no sound or vibration, so updates to the
     * playback notification stay quiet.
     */
    private fun ensureNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = getString(R.string.notification_channel_ambientsound_id)
            val channelName = getString(R.string.notification_channel_ambientsound_name)
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel(channelId, channelName, importance)
            channel.setSound(null, null)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            channel.enableVibration(false)

            getSystemService(NOTIFICATION_SERVICE).let {
                val manager = it as NotificationManager
                manager.createNotificationChannel(channel)
            }
        }


    }

    /**
     * Called both for the PAUSE action and when audio focus is lost; the notification is rebuilt
     * so its button becomes resume.
     */
    private fun pause2() {
        players.values.forEach {
            it.pause()
        }
        paused = true
        val i = Intent("com.jlab.jlab.PLAYBACK_STATE_CHANGED")
        i.putExtra("playbackState", paused)
        sendBroadcast(i)
        state = STATE.PAUSED
        updateNotification()
    }

    private fun resumeAll() {
        LogUtils.d("resumeAll:${players.values.size}")
        players.values.forEach{
            LogUtils.e("当前状态:" + it.isPlaying)
            // Players added while the state was not RUNNING, or stopped by stopPlayback, were
            // never prepared, so prepare() comes before play().
            it.prepare()
            it.play()
        }
        paused = false
        val i = Intent("com.jlab.jlab.PLAYBACK_STATE_CHANGED")
        i.putExtra("playbackState", paused)
        sendBroadcast(i)
        state = STATE.RUNNING
        updateNotification()
    }

    /**
     * Unlike pause2, this does not change paused and broadcasts its current value; stopSelf leads
     * to onDestroy, which releases the players.
     */
    private fun stopPlayback() {
        players.values.forEach {
            it.stop()
        }
        stopSelf()
        val i = Intent("com.jlab.jlab.PLAYBACK_STATE_CHANGED")
        i.putExtra("playbackState", paused)
        sendBroadcast(i)
        state = STATE.TERMINATED
    }



    companion object {
        /**
         * Shared across instances and readable without binding; addPlayers checks it to decide
         * whether a new sound starts at once.
         */
        var state = STATE.TERMINATED

    }

    /**
     * Silently ignores names with no player and leaves soundList unchanged.
     */
    fun setPlayerVolume(mediaName: String, volume: Float) {
        val player = players[mediaName] ?: return
        player.volume = volume
    }


    /**
     * Sounds already in soundList are skipped by equality, so an entry identical to a playing one
     * is not doubled. New entries join soundList from the IO dispatcher, while each player is
     * built on Main. A player starts only when the state is RUNNING; otherwise it waits unprepared
     * until resumeAll.
     */
    private fun addPlayers(addList: List<SoundData>?) {
        if (addList == null || addList.isEmpty()) return
        GlobalScope.launch {
            kotlin.runCatching {
                withContext(Dispatchers.IO) {
                    addList.forEach { addSongs ->
                        if (!soundList.contains(addSongs)) {
                            soundList.add(addSongs)
                            LogUtils.d("添加了一个媒体播放:" + addSongs.name)
                            withContext(Dispatchers.IO) {
                                val file = MediaFileUtils.getFile(this@AmbientSoundServicesV2, addSongs.filaPath)
                                withContext(Dispatchers.Main) {
                                    val player = ExoPlayer.Builder(this@AmbientSoundServicesV2).build()
                                    player.repeatMode = Player.REPEAT_MODE_ONE //开启循环模式
                                    val mediaItem = MediaItem.fromUri(file.toUri())
                                    player.setMediaItem(mediaItem)
                                    player.volume = addSongs.volume
                                    if (state == STATE.RUNNING) {
                                        player.prepare()
                                        player.play()
                                        LogUtils.e("播放.....")
                                    }
                                    players[addSongs.name] = player
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread, releasing each matched player and dropping both
     * its list entry and its map entry by name.
     */
    private fun removePlayers(removeList: List<SoundData>?) {
        if (removeList == null || removeList.isEmpty()) return
        removeList.forEach { remove ->
            if (soundList.contains(remove)) {
                soundList.remove(remove)
                LogUtils.d("移除了一个媒体播放:" + remove.name)
                val player = players[remove.name]
                player?.release()
                players.remove(remove.name)
            }
        }

    }

    /**
     * RUNNING is set when players start or resume, PAUSED by pause2, and TERMINATED by stop or
     * destroy.
     */
    enum class STATE {
        PAUSED,
        RUNNING,
        TERMINATED,
    }
}
