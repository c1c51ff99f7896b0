package com.evsaza.jlab.ui.intervaltimer

import com.evsaza.jlab.besLinkReportsDelivered
import com.evsaza.jlab.Start
import com.evsaza.jlab.tap
import com.evsaza.jlab.untilInRealTime
import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.platform.bes.sdk.bessdk.connect.SppConnector
import com.evsaza.jlab.platform.bes.sdk.standin.BesHeadset
import com.evsaza.jlab.widget.numberpicker.NumberPicker
import com.evsaza.jlab.widget.timer.IntervalTimerView
import com.jlab.app.R
import com.realsil.sdk.bbpro.ad.DeviceStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The interval timer, from the device screen's card: set work, rest and rounds, start, and run to the end, the headset beeping at each phase. */
@RunWith(RobolectricTestRunner::class)
class IntervalTimerTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    private var service: ServiceController<IntervalTimerServices>? = null
    private var headset: BesHeadset? = null

    /** The timer's service, the screens, the headset's link and its saved record end with the test, passed or failed. */
    @After
    fun closeScreens() {
        service?.destroy()
        Start.close()
        headset?.let {
            BesManager.disconnect(it.mac)
            it.powerOff()
            DeviceStore.findDeviceByEdrAddress(it.mac)?.let { saved -> DeviceStore.removeDevice(saved) } // saved and in use
        }
        besLinkReportsDelivered()
    }

    private fun settle(millis: Long = 1000) {
        repeat((millis / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(2)
        }
    }

    private fun tap(view: View) {
        view.tap()
        settle(500)
    }

    private fun pickers(activity: AppCompatActivity, vararg ids: Int) =
        ids.map { activity.window.decorView.findViewById<NumberPicker>(it) }

    /** The popup on top holds the last confirm button of the window. */
    private fun confirm(activity: AppCompatActivity) {
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        tap(all(activity.window.decorView).last { it.id == R.id.tv_confirm })
    }

    @Test
    fun setStartAndCountDownToTheEnd() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        BesManager.init(app) // as the app's start does for the BES platform
        // Frames run as the clock moves: the ring's animation must not run the clock itself
        ShadowChoreographer.setPaused(true)
        // A paired BES headset linked over SPP: it beeps as each phase starts
        val mac = "00:11:22:33:44:77"
        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(mac)))
        val headset = BesHeadset(mac, "JLab Go Air Sport", "1008").powerOn().also { this.headset = it }
        val device = BesManager.addDeviceAndSwitchIt(headset.name, mac, "1008", mac)
        BesManager.connectSpp(mac)
        untilInRealTime { SppConnector.getsConnector(null, null).isConnected(mac) }
        val host = Start.open(AppCompatActivity::class.java)
        val card = IntervalTimerView.FACTORY.create(host, device)
        host.setContentView(card)
        tap(card.findViewById(R.id.mb_interval_timer))
        val settings = Start.open(IntervalTimerSettingsActivity::class.java, shadowOf(host).nextStartedActivity)
        settle()

        // Work 0:10, rest 0:05 (seconds go in steps of 5), two rounds
        tap(settings.findViewById(R.id.mb_work_time))
        pickers(settings, R.id.np_minute, R.id.np_second).let { (m, s) -> m.value = 0; s.value = 2 }
        confirm(settings)
        tap(settings.findViewById(R.id.mb_rest_time))
        pickers(settings, R.id.np_minute, R.id.np_second).let { (m, s) -> m.value = 0; s.value = 1 }
        confirm(settings)
        tap(settings.findViewById(R.id.mb_repeat_time))
        pickers(settings, R.id.np_count)[0].value = 2
        confirm(settings)
        assertEquals("0:10", settings.findViewById<TextView>(R.id.tv_work_time).text.toString())
        assertEquals("0:05", settings.findViewById<TextView>(R.id.tv_rest_time).text.toString())
        assertEquals("2x", settings.findViewById<TextView>(R.id.tv_repeat_count).text.toString())

        Thread.sleep(300) // the start button's own debounce is 500 ms
        tap(settings.findViewById(R.id.mb_start_workout))
        assertTrue(settings.isFinishing)
        val countdown = Start.open(TimerCountdownActivity::class.java, shadowOf(settings).nextStartedActivity)
        settle(100)
        val service = Robolectric.buildService(IntervalTimerServices::class.java).create().also { this.service = it }
        var intent = shadowOf(app).nextStartedService
        while (intent != null) {
            service.withIntent(intent).startCommand(0, 1)
            intent = shadowOf(app).nextStartedService
        }
        settle(500)
        val title = countdown.findViewById<TextView>(R.id.tv_title_mode)
        val work = countdown.getString(R.string.interval_timer_work)
        val rest = countdown.getString(R.string.interval_timer_rest)
        fun round() = countdown.findViewById<TextView>(R.id.tv_repeat_times).text.toString()
        fun ringShown(id: Int) = countdown.findViewById<View>(id).isShown
        assertEquals(work, title.text.toString())
        assertTrue(ringShown(R.id.timerViewWork) && !ringShown(R.id.timerViewRest)) // one phase's ring at a time
        assertEquals("${countdown.getString(R.string.interval_timer_set)} 1/2", round())
        assertEquals(IntervalTimerNotifier.NOTIFICATION_ID, shadowOf(service.get()).lastForegroundNotificationId)

        settle(10_000)
        assertEquals(rest, title.text.toString())
        assertTrue(ringShown(R.id.timerViewRest) && !ringShown(R.id.timerViewWork))
        settle(5_000)
        assertEquals(work, title.text.toString())
        assertEquals("${countdown.getString(R.string.interval_timer_set)} 2/2", round())

        // The last round has no rest: the workout completes and the countdown screen closes
        settle(10_500)
        assertTrue(countdown.isFinishing)
        val params = IntervalTimerNotifier.getCurrentParams()!!
        assertTrue(params.isAllComplete)
        assertEquals(countdown.getString(R.string.workout_complete), params.completeTip)
        // work, rest, work, then the end; each beep reaches the headset on the BES write thread
        val beeps = { headset.received.filter { it[3] == 0xA1.toByte() }.map { it[6].toInt() } }
        val end = System.currentTimeMillis() + 20000
        while (beeps().size < 4 && System.currentTimeMillis() < end) Thread.sleep(10)
        assertEquals(listOf(1, 2, 1, 3), beeps())
    }
}
