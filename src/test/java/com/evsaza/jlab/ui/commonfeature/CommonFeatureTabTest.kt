/*
 * Robolectric tests that click the tiles of `CommonFeatureFragment` and then drive the
 * ambient-sound, burn-in, product-control and store screens those clicks open. `clickTile` hosts
 * the fragment in a bare `AppCompatActivity` and returns the Intent the click started, which each
 * test opens with `Start.open`. Services are built with Robolectric and receive nothing by
 * themselves. `deliver` drains the intents the app queued on the shadow application and replays
 * the matching ones into `startCommand`, so a command reaches a service only when a test calls it.
 * Shared state is reset around each test: the static `AmbientSoundServicesV2.state`, two SPUtils
 * preference files, DeviceStore's device in use, and any registered receiver.
 */
package com.evsaza.jlab.ui.commonfeature

import android.Manifest
import android.app.Application
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.evsaza.jlab.Start
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.CommonfeatureDetailAmbientsoundItemBinding
import com.realsil.sdk.bbpro.ad.DeviceStore
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.evsaza.jlab.ui.commonfeature.ambientsound.AmbientSoundAdapter
import com.evsaza.jlab.ui.commonfeature.ambientsound.AmbientSoundServicesV2
import com.evsaza.jlab.ui.commonfeature.ambientsound.AmbientSoundsActivity
import com.evsaza.jlab.ui.commonfeature.ambientsound.SoundData
import com.evsaza.jlab.ui.commonfeature.ambientsound.SoundVolumeSeekBar
import com.evsaza.jlab.ui.commonfeature.burn.BurnInToolActivity
import com.evsaza.jlab.ui.commonfeature.burn.BurnServices
import com.evsaza.jlab.ui.commonfeature.burn.BurnState
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.google.android.material.button.MaterialButton
import com.jlab.app.R
import com.realsil.sdk.bbpro.ambientsound.AmbientSoundStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import java.time.Duration

/** The common-features tab: its four tiles, and the ambient-sound, burn-in and store screens they open. */
@RunWith(RobolectricTestRunner::class)
class CommonFeatureTabTest {
    /**
     * A getter rather than a stored value, so each use reads whatever application Robolectric has
     * set up for the running test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun grantNotifications() {
        // The services under test post foreground notifications, and the tests read them back from
        // the service shadows.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The service state is static, so a value left by an earlier test in the same JVM would
        // otherwise leak in; the tests assert transitions starting from TERMINATED.
        AmbientSoundServicesV2.state = AmbientSoundServicesV2.STATE.TERMINATED
    }

    /**
     * Kept so `closeScreens` can destroy the service; it stays null in tests that never build one.
     */
    private var ambientService: ServiceController<AmbientSoundServicesV2>? = null
    /**
     * Set only by the mix test; `closeScreens` unregisters it so later tests don't receive the
     * sync broadcast.
     */
    private var receiver: BroadcastReceiver? = null

    /** The screens close, the ambient-sound service ends (its players with it), and no mix or device in use is kept. */
    @After
    fun closeScreens() {
        receiver?.let { app.unregisterReceiver(it) }
        ambientService?.destroy()
        Start.close()
        // "Rainy birds" is the mix name saved in `ambientSoundsMixSaveAndPlayback`, so both
        // preference files that the save writes are cleared.
        listOf("custom_keys_sp", "Rainy birds").forEach { SPUtils.getInstance(it).clear() }
        DeviceStore.clearUsingDevice()
    }

    /**
     * Runs millis / 50 steps, each 50 ms of looper time plus 5 ms of real sleep, so background
     * threads can post back. The default 1000 is 20 steps, about 100 ms of real time; anything
     * under 50 runs no step at all.
     */
    private fun settle(millis: Long = 1000) {
        repeat((millis / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    /** Debounced buttons share one click clock: let it run out before the next tap. */
    private fun tap(view: View) {
        Thread.sleep(210)
        view.performClick()
        // 400 ms is 8 looper steps, enough for the tap's handlers and any popup to run.
        settle(400)
    }

    private fun clickTile(position: Int): Intent {
        // A fresh host each call, so every tile click starts from an unscrolled list.
        val host = Start.open(AppCompatActivity::class.java)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CommonFeatureFragment.newInstance()).commitNow()
        val list = host.findViewById<RecyclerView>(R.id.recyclerView)
        // Scrolls first so the row at `position` is bound; the `!!` below fails if it is not.
        list.scrollToPosition(position)
        settle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Null if the click started nothing; callers then fail when they dereference its
        // component.
        return shadowOf(host).nextStartedActivity
    }

    /**
     * Replays queued service intents in order until the queue is empty. Intents for any other
     * class are consumed and dropped, and every command is sent with startId 1.
     */
    private fun <T : Service> deliver(controller: ServiceController<T>, cls: Class<T>) {
        var intent = shadowOf(app).nextStartedService
        while (intent != null) {
            if (intent.component?.className == cls.name) controller.withIntent(intent).startCommand(0, 1)
            intent = shadowOf(app).nextStartedService
        }
        settle()
    }

    /**
     * Walks the tree depth-first in child order, so `first()` gives the earliest match. It does
     * not search inside a view that already matches.
     */
    private fun <T : View> find(root: View, cls: Class<T>): List<T> =
        if (cls.isInstance(root)) listOf(cls.cast(root)!!)
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { find(g.getChildAt(it), cls) } } ?: emptyList()

    @Test
    fun eachTileOpensItsScreen() {
        // The list order is the tile order: position 0 is ambient sounds, through position 3 for
        // the store.
        val screens = listOf(AmbientSoundsActivity::class.java, BurnInToolActivity::class.java,
            ProductControlActivity::class.java, JlabStoreActivity::class.java)
        screens.forEachIndexed { position, screen ->
            assertEquals(screen.name, clickTile(position).component!!.className)
        }
    }

    /** The screen's list is the one its binding takes (the first of that id), not the play bar's strip of chosen sounds. */
    @Test
    @Config(qualifiers = "w360dp-h740dp-xhdpi")
    fun ambientSoundsShowEveryTileAndTheChosenOneMarkedAndInThePlayBar() {
        val activity = Start.open(AmbientSoundsActivity::class.java, clickTile(0))
        val sounds = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(sounds.adapter is AmbientSoundAdapter)
        Start.until { sounds.adapter!!.itemCount > 0 } // the screen builds its list on an IO thread
        settle()
        assertEquals(sounds.adapter!!.itemCount, sounds.childCount) // 15 sounds, saved mixes and the add tile, all on screen
        // Position 2 is chosen while position 0 stays unchosen, so the two tiles' strokes can be
        // compared below.
        sounds.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        settle()
        fun tile(position: Int) = CommonfeatureDetailAmbientsoundItemBinding.bind(sounds.findViewHolderForAdapterPosition(position)!!.itemView).mbSound
        // A chosen tile gets a visible stroke, in a colour different from an unchosen tile's.
        assertTrue(tile(2).strokeWidth > 0)
        assertNotEquals(tile(0).strokeColor, tile(2).strokeColor)
        val bar = activity.findViewById<View>(R.id.playBar)
        // A scaleY of 1 means the play bar is fully shown once a sound is chosen.
        assertEquals(1f, bar.scaleY)
        // The bar's own RecyclerView holds one entry, the single chosen sound.
        assertEquals(1, find(bar, RecyclerView::class.java).single().adapter!!.itemCount)
    }

    @Test
    fun ambientSoundsMixSaveAndPlayback() {
        var activity = Start.open(AmbientSoundsActivity::class.java, clickTile(0))
        // Nothing reaches this service until `deliver` replays the activity's start intents into
        // it.
        val service = Robolectric.buildService(AmbientSoundServicesV2::class.java).create().also { ambientService = it }
        fun sounds() = find(activity.window.decorView, RecyclerView::class.java).first { it.adapter is AmbientSoundAdapter }
        Start.until { sounds().adapter!!.itemCount > 0 } // the screen builds its list on an IO thread
        // The service makes each sound's player through an IO thread
        fun players() = AmbientSoundServicesV2::class.java.getDeclaredField("players").apply { isAccessible = true }.get(service.get()) as Map<*, *>
        // Each click waits a little real time, scrolls so the row is bound, and forwards any
        // service commands the click queued.
        fun clickSound(position: Int) {
            Thread.sleep(110)
            sounds().scrollToPosition(position)
            settle(200)
            sounds().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            settle(200)
            deliver(service, AmbientSoundServicesV2::class.java)
        }
        // Two sounds: the first starts the service, the second joins the running mix
        clickSound(0)
        // Position 2 is the same sound used in the marking test, so the mix is sounds 0 and 2.
        clickSound(2)
        // One player per sound in the mix; they appear only once the IO thread finishes, hence the
        // wait.
        Start.until { players().size == 2 }
        assertEquals(AmbientSoundServicesV2.STATE.RUNNING, AmbientSoundServicesV2.state)
        assertEquals(61, shadowOf(service.get()).lastForegroundNotificationId)

        // One volume: drag the first slider of the volume popup to the top
        tap(activity.findViewById<MaterialButton>(R.id.mb_volume))
        val slider = find(activity.window.decorView, SoundVolumeSeekBar::class.java).first()
        val bar = find(slider, RangeSeekBar::class.java).first()
        // Both events share one down time; the up event comes 10 ms after it.
        val t = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.width / 2f, 0f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, bar.width / 2f, 0f, 0))
        settle()

        // Reopening the screen syncs it with the playing mix, the new volume included
        var synced: List<SoundData> = emptyList()
        // Captures the sound list carried by the service's sync broadcast. It is kept in a field
        // so `closeScreens` can unregister it.
        receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) {
                synced = i.getParcelableArrayListExtra("soundList")!!
            }
        }
        // Receivers registered at runtime must be marked exported or not on recent Android
        // versions, hence the flag.
        app.registerReceiver(receiver, IntentFilter("com.jlab.jlab.PLAYLIST_SYNC"), Context.RECEIVER_EXPORTED)
        activity.finish()
        // Opened from a plain Intent rather than the tile, so it is a fresh screen that must learn
        // the mix from the service.
        activity = Start.open(AmbientSoundsActivity::class.java, Intent(app, AmbientSoundsActivity::class.java))
        Start.until { sounds().adapter!!.itemCount > 0 } // then it asks the service to sync
        deliver(service, AmbientSoundServicesV2::class.java)
        // The first sound is at 1.0 after the drag; the second sound's 0.5 was not touched by it.
        assertEquals(listOf(1.0f, 0.5f), synced.map { it.volume })
        // The reopened list checks exactly the two sounds of the playing mix.
        assertEquals(2, (sounds().adapter as AmbientSoundAdapter).getCheckedItems().size)

        // Save the two sounds as a custom mix
        clickSound(15)
        val name = find(activity.window.decorView, EditText::class.java).first()
        name.setText("Rainy birds")
        // The keyboard's done action confirms the name; no separate button is pressed.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE)
        settle()
        deliver(service, AmbientSoundServicesV2::class.java)
        // A fresh store loads from storage, so these checks prove the mix was persisted and is not
        // merely held in memory.
        val store = AmbientSoundStore().apply { loadCustomSounds(); loadSelectedSounds("Rainy birds") }
        assertTrue(store.getSounds().any { it.name == "Rainy birds" })
        assertEquals(2, store.getSelectedSounds("Rainy birds").size)

        // The play bar's button pauses and resumes the service, which updates its notification
        val playPause = activity.findViewById<MaterialButton>(R.id.mb_play_or_pause)
        // The first tap pauses the mix; the notification's first action then becomes RESUME.
        tap(playPause)
        deliver(service, AmbientSoundServicesV2::class.java)
        assertEquals(AmbientSoundServicesV2.STATE.PAUSED, AmbientSoundServicesV2.state)
        // Reads the Intent saved inside the notification action's PendingIntent at `index`.
        fun action(index: Int) = shadowOf(shadowOf(service.get()).lastForegroundNotification.actions[index].actionIntent).savedIntent
        assertEquals("RESUME", action(0).action)
        tap(playPause)
        deliver(service, AmbientSoundServicesV2::class.java)
        assertEquals(AmbientSoundServicesV2.STATE.RUNNING, AmbientSoundServicesV2.state)
        assertEquals("PAUSE", action(0).action)

        // The notification's stop action ends playback
        service.withIntent(action(1)).startCommand(0, 3)
        settle()
        assertEquals(AmbientSoundServicesV2.STATE.TERMINATED, AmbientSoundServicesV2.state)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
    }

    /** Paused, the play bar offers play; unchecking the one sound then ends the mix without starting it again. */
    @Test
    fun pausedMixShowsPlayAndUncheckingItsLastSoundStartsNothing() {
        val activity = Start.open(AmbientSoundsActivity::class.java, clickTile(0))
        val service = Robolectric.buildService(AmbientSoundServicesV2::class.java).create().also { ambientService = it }
        val sounds = find(activity.window.decorView, RecyclerView::class.java).first { it.adapter is AmbientSoundAdapter }
        Start.until { sounds.adapter!!.itemCount > 0 }
        settle()
        // Always clicks position 0, the only sound in this mix, so the second call unchecks it.
        fun clickSound() = Thread.sleep(110).also { sounds.findViewHolderForAdapterPosition(0)!!.itemView.performClick(); settle(200) }
        clickSound()
        deliver(service, AmbientSoundServicesV2::class.java)
        Start.until { AmbientSoundServicesV2.state == AmbientSoundServicesV2.STATE.RUNNING }
        val playPause = activity.findViewById<MaterialButton>(R.id.mb_play_or_pause)
        tap(playPause)
        deliver(service, AmbientSoundServicesV2::class.java)
        assertEquals(AmbientSoundServicesV2.STATE.PAUSED, AmbientSoundServicesV2.state)
        // Checks the resource the icon was created from, which shows the button now offers play.
        assertEquals(R.drawable.ic_ambient_sound_play, shadowOf(playPause.icon).createdFromResId)
        clickSound()
        // Drains every service Intent the uncheck queued without delivering any. The message lists
        // their actions if PLAY is among them.
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.action }.toList()
        assertTrue(started.toString(), "PLAY" !in started)
    }

    @Test
    fun burnInStartsAndStopsItsService() {
        val activity = Start.open(BurnInToolActivity::class.java, clickTile(1))
        settle()
        // Built before the taps so `deliver` has a service to start. It is not stored in a field,
        // so this test destroys it itself.
        val service = Robolectric.buildService(BurnServices::class.java).create()
        val start = activity.findViewById<MaterialButton>(R.id.mb_start)
        tap(start)
        // The confirmation popup's confirm button sends PLAY
        val confirm = find(activity.window.decorView, android.widget.TextView::class.java)
            .first { it.id == R.id.tv_confirm }
        tap(confirm)
        deliver(service, BurnServices::class.java)
        assertEquals(BurnState.RUNNING, BurnServices.getPlaybackState())
        assertEquals(BurnServices.NOTIFICATION_ID, shadowOf(service.get()).lastForegroundNotificationId)
        // Tapping again pauses it
        tap(start)
        deliver(service, BurnServices::class.java)
        assertEquals(BurnState.PAUSED, BurnServices.getPlaybackState())
        // Destroying the service drops the static playback state to TERMINATED.
        service.destroy()
        settle()
        assertEquals(BurnState.TERMINATED, BurnServices.getPlaybackState())
    }

    @Test
    fun productControlsShowTheInUseDevicesGuide() {
        // Saved as the device in use before the tile click, so the product-control screen reads it
        // on open.
        val device = DeviceInfo.createDefault().apply { edrAddress = "00:11:22:33:44:88"; deviceName = "JLab Work Buds"; pid = "1" }
        DeviceStore.saveUsingDevice(device)
        val activity = Start.open(ProductControlActivity::class.java, clickTile(2))
        settle()
        val guide = activity.findViewById<ImageView>(R.id.iv_controls_photo)
        Start.until { guide.drawable != null } // the device in use is read on an IO thread, and Glide decodes off the main thread
        // The name line is the device name, a newline, then the default controls string.
        assertEquals("JLab Work Buds\n${activity.getString(R.string.default_controls)}", activity.findViewById<TextView>(R.id.tv_name).text.toString())
        assertNotNull(guide.drawable)
    }

    @Test
    fun storeOpensItsPage() {
        val activity = Start.open(JlabStoreActivity::class.java, clickTile(3))
        settle()
        // The store page loads in the web view created by the activity's `agentWeb`; the shadow
        // records the last URL loaded.
        val web = activity.agentWeb!!.webCreator.webView
        assertEquals(JlabStoreActivity.STORE_URL, shadowOf(web).lastLoadedUrl)
    }
}
