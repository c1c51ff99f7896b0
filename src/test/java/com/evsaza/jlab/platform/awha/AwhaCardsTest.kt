package com.evsaza.jlab.platform.awha

import com.evsaza.jlab.Start
import com.evsaza.jlab.tap
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetEqViewV2Binding
import com.evsaza.jlab.databinding.WidgetHearingLevelViewBinding
import com.evsaza.jlab.databinding.WidgetLightSensationViewBinding
import com.evsaza.jlab.databinding.WidgetLoudModeViewBinding
import com.evsaza.jlab.platform.awha.ui.widget.EQView4Awha
import com.evsaza.jlab.platform.awha.ui.widget.HearingLevelView
import com.evsaza.jlab.platform.awha.ui.widget.LightViewAwha
import com.evsaza.jlab.platform.awha.ui.widget.LoudModeView
import com.evsaza.jlab.platform.awha.ui.widget.RemoveBackgroundNoiseView
import com.jalbetix.connection.CommonDev
import com.jalbetix.standin.AwhaStandInDevice
import com.jlab.app.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The Awha cards on a screen, talking to stand-in earbuds over the app's one SPP link. */
@RunWith(RobolectricTestRunner::class)
class AwhaCardsTest {
    private val device = AwhaStandInDevice("00:11:22:33:44:99", "HEAR", "AW100")
    private val activity = Start.open(AppCompatActivity::class.java)
    private val info = DeviceInfo.createDefault().apply { edrAddress = device.address; deviceName = "HEAR" }

    @Before
    fun connect() {
        AwhaStandInDevice.register(device)
        CommonDev.getCommonDev().connecting(activity, true, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.address))
    }

    @After
    fun tearDown() {
        CommonDev.getCommonDev().close()
        Start.close()
    }

    /** The cards talk to the earbuds on IO threads: wait for [check] up to 20 s of real time (a busy machine is slow). */
    private fun until(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // Checked after each looper step, so a condition that is already true returns after
            // the first 10 ms of looper time.
            if (check()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun tap(view: View) = view.tap()

    /** A finger put down and lifted at the bar's right end. */
    private fun dragToEnd(bar: View) {
        // DOWN and UP share one timestamp and sit at x equal to the bar's full width, with no MOVE
        // between them, so the bar sees a single touch at its far end.
        val t = SystemClock.uptimeMillis()
        val x = bar.width.toFloat()
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1f, 0))
    }

    @Test
    fun loudModeCardShowsTheDeviceModeAndSwitchesIt() {
        device.receive(byteArrayOf(0x82.toByte(), 0x05, 1, 2))
        val card = LoudModeView.create(activity, info)
        activity.setContentView(card)
        val binding = WidgetLoudModeViewBinding.bind(card.getChildAt(0))
        until { binding.mbExpand.text == activity.getString(R.string.conversation) }
        tap(binding.mbQuiet)
        until { device.get(0x02, 0x05).contentEquals(byteArrayOf(3)) }
    }

    @Test
    fun noiseCardWritesTheSliderLevelIntoTheTableOfTheCurrentMode() {
        device.receive(byteArrayOf(0x82.toByte(), 0x09, 4, 1, 0x40, 0, 0)) // the restaurant mode's table: level 2
        val loud = LoudModeView.create(activity, info)
        val noise = RemoveBackgroundNoiseView.create(activity, info)
        activity.setContentView(android.widget.LinearLayout(activity).apply {
            orientation = android.widget.LinearLayout.VERTICAL; addView(loud); addView(noise)
        })
        val bar = noise.binding.rsbValue
        // The bar reads 20 before the restaurant tap and 40 after it, so its value follows the
        // selected mode's table.
        until { bar.progress == 20f }
        // Switching the loud mode makes the noise card fetch and edit that mode's table.
        tap(WidgetLoudModeViewBinding.bind(loud.getChildAt(0)).mbRestaurant)
        until { device.get(0x02, 0x05).contentEquals(byteArrayOf(1)) && bar.progress == 40f }
        dragToEnd(bar)
        // The expected write is the seeded table after its leading 4, with only the 0x40 turned
        // into 0xC0.
        until { device.get(0x02, 0x09).contentEquals(byteArrayOf(1, 0xC0.toByte(), 0, 0)) }
    }

    @Test
    fun hearingLevelCardShowsBothSidesAndSendsTheDraggedLevel() {
        device.receive(byteArrayOf(0x82.toByte(), 0x1D, 2, 2, 1))
        val card = HearingLevelView.create(activity, info)
        activity.setContentView(card)
        val binding = WidgetHearingLevelViewBinding.bind(card.getChildAt(0))
        // The seed gives the left side 2 and the right side 1. Both bar values match 200 times the
        // side's value: 400 and 200.
        until { binding.rsbLeftValue.progress == 400f && binding.rsbRightValue.progress == 200f }
        dragToEnd(binding.rsbLeftValue)
        // Only the dragged left side changes, to 3; the right side keeps its 1.
        until { device.get(0x02, 0x1D).contentEquals(byteArrayOf(3, 1)) }
    }

    @Test
    fun hearingLevelCardWithSyncOnSendsTheDraggedLevelForBothSides() {
        device.receive(byteArrayOf(0x82.toByte(), 0x1D, 2, 2, 1))
        device.receive(byteArrayOf(0x82.toByte(), 0x20, 1, 1)) // left and right in sync
        val card = HearingLevelView.create(activity, info)
        activity.setContentView(card)
        val binding = WidgetHearingLevelViewBinding.bind(card.getChildAt(0))
        until { binding.scSyncLrEnable.isChecked && binding.rsbRightValue.progress == 200f }
        dragToEnd(binding.rsbRightValue)
        // With sync on, one drag writes the same value, 3, for both sides, and a touch at the left
        // end (x 0) below writes 0 for both.
        until { device.get(0x02, 0x1D).contentEquals(byteArrayOf(3, 3)) }
        val t = SystemClock.uptimeMillis()
        binding.rsbLeftValue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0f, 1f, 0))
        binding.rsbLeftValue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0f, 1f, 0))
        until { device.get(0x02, 0x1D).contentEquals(byteArrayOf(0, 0)) }
    }

    @Test
    fun eqCardShowsTheDeviceCustomGainsSendsADraggedBandAndSwitchesPreset() {
        device.set(0x01, 0x06, byteArrayOf(1))
        // Twenty gains from it % 10 - 2: index 0 is -2 and index 2 is 0, and indices 10 to 19
        // repeat the same ten values, so both halves start alike.
        device.set(0x01, 0x07, ByteArray(20) { (it % 10 - 2).toByte() })
        val card = EQView4Awha.create2(activity, info)
        activity.setContentView(card)
        val binding = WidgetEqViewV2Binding.bind(card.getChildAt(0))
        // Custom is on: band 1 shows the device's gain -2, band 3 its gain 0 (offset 2 on a 0..12 bar).
        until { binding.seekbar3.progress == 8f && binding.seekbar1.progress == 6f }
        val t = SystemClock.uptimeMillis()
        binding.seekbar1.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 0f, 0))
        binding.seekbar1.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1f, 0f, 0))
        // A touch at x 1 on band 1 is expected to write 4 at index 0 and at index 10 alike, so the
        // band is set in both halves.
        until { device.get(0x01, 0x07)[0] == 4.toByte() && device.get(0x01, 0x07)[10] == 4.toByte() }
        // The preset button is found by its tag "0"; picking it is expected to write 0 under
        // 0x01/0x06, which was seeded as 1.
        tap(binding.eqSwitchBar.findViewWithTag("0"))
        until { device.get(0x01, 0x06).contentEquals(byteArrayOf(0)) }
    }

    @Test
    fun lightSensorCardShowsTheDeviceSwitchAndTurnsItOff() {
        device.set(0x00, 0xC5, byteArrayOf(1))
        val card = LightViewAwha.create4(activity, info)
        activity.setContentView(card)
        val binding = WidgetLightSensationViewBinding.bind(card.getChildAt(0))
        until { binding.enableSwitch.isChecked }
        binding.enableSwitch.tap()
        until { device.get(0x00, 0xC5).contentEquals(byteArrayOf(0)) }
        assertFalse(binding.enableSwitch.isChecked)
    }
}
