package com.evsaza.jlab.widget.jieli

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.ui.remote.RemoteFragment
import com.evsaza.jlab.widget.BackgroundNoiseView
import com.evsaza.jlab.widget.LightView
import com.evsaza.jlab.widget.anc.NoiseControlViewJieli
import com.evsaza.jlab.widget.lighting.LightingView
import com.evsaza.jlab.widget.autosensors.AutoSensorsViewJL
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.evsaza.jlab.widget.sleep.SleepTimerJL
import com.evsaza.jlab.widget.spatialaudio.SpatialAudioViewJL
import com.evsaza.jlab.widget.voiceprompts.VoicePromptsJL
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.standin.JlStandInDevice
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jlab.app.R
import com.realsil.sdk.bbpro.ad.DeviceStore
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Each Jieli card reads its feature from a connected stand-in speaker and writes the user's change back. */
@RunWith(RobolectricTestRunner::class)
class JieliCardsTest {
    private val edr = "11:22:33:44:55:66"
    private lateinit var dev: JlStandInDevice
    private lateinit var host: FrameLayout
    private val info = DeviceInfo.createDefault().apply { edrAddress = edr; pid = "40" }

    @Before
    fun setUp() {
        cn.zennelia.base.common.lastClickTime = 0L // the app-wide click debounce starts afresh
        JlStandInDevice.clear()
        dev = JlStandInDevice.add(JlStandInDevice("JLab Epic Party", edr, "11:22:33:44:55:77", 40))
        RCSPController.getInstance().connectDevice(BluetoothUtil.getRemoteDevice(edr), 1)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.Theme_JLAB)
        host = FrameLayout(activity)
        activity.setContentView(host)
        idle()
        assertTrue(RCSPController.getInstance().isDeviceConnected(BluetoothUtil.getRemoteDevice(edr)))
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    private fun show(card: View): View {
        host.addView(card)
        idle()
        return card
    }

    private fun switchOf(card: View) = card.findViewById<CompoundButton>(R.id.msc_enable)

    @Test
    fun sleepTimerShowsTheDevicesTimeAndSetsANewOne() {
        val card = show(SleepTimerJL.create(host.context, info))
        val bar = card.findViewById<RangeSeekBar>(R.id.rsb_power_off)
        assertEquals(75f, bar.progress, 0.5f) // the device's 30 minutes

        host.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        host.layout(0, 0, 1000, host.measuredHeight)
        val t = SystemClock.uptimeMillis()
        val x = bar.width.toFloat()
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1f, 0))
        idle()
        assertArrayEquals(byteArrayOf(1, 0, 0), dev.registers[0x1E]) // one hour
    }

    @Test
    fun voicePromptsFollowTheDeviceAndSwitchIt() {
        dev.registers[0x24] = byteArrayOf(0)
        val card = show(VoicePromptsJL(host.context, null).apply { setDeviceInfo(info) })
        assertFalse(switchOf(card).isChecked)
        switchOf(card).performClick()
        idle()
        assertArrayEquals(byteArrayOf(1), dev.registers[0x24])
    }

    @Test
    fun autoSensorsFollowTheDeviceAndSwitchIt() {
        val card = show(AutoSensorsViewJL.create(host.context, info))
        assertTrue(switchOf(card).isChecked) // the device's light sensor is on
        switchOf(card).performClick()
        idle()
        assertArrayEquals(byteArrayOf(0), dev.registers[0x09])
    }

    @Test
    fun spatialAudioFollowsTheDeviceAndSwitchesIt() {
        dev.registers[0x0C] = byteArrayOf(1)
        val card = show(SpatialAudioViewJL.create(host.context, info))
        assertTrue(switchOf(card).isChecked)
        switchOf(card).performClick()
        idle()
        assertArrayEquals(byteArrayOf(0), dev.registers[0x0C])
    }

    @Test
    fun soundbarRemoteSwitchesTheSourceAndShowsTheDevicesAnswer() {
        val intent = Intent(host.context, RemoteFragment::class.java).putExtra("device", info)
        val remote = Robolectric.buildActivity(RemoteFragment::class.java, intent).setup().get()
        idle()
        remote.findViewById<View>(R.id.mb_hdmi).performClick()
        idle()
        assertEquals(2, dev.registers[0x32]!![0].toInt())
        assertEquals(remote.getString(R.string.hdmi_arc), remote.findViewById<TextView>(R.id.tv_fun_name).text.toString())
    }

    @Test
    fun noiseControlTakesTheDevicesModesAndSwitchesToNoiseCancelling() {
        val card = show(NoiseControlViewJieli.create(host.context, info))
        assertTrue(card.findViewById<CompoundButton>(R.id.sc_noise_cancelling).isChecked) // offered by the device
        card.findViewById<View>(R.id.mb_noise_cancelling).performClick()
        idle()
        assertEquals(1, dev.voiceMode)
    }

    @Test
    fun lightingFollowsTheDeviceAndTurnsItOff() {
        val card = show(LightingView.create(host.context, info))
        val enable = card.findViewById<CompoundButton>(R.id.sc_function_enable)
        assertTrue(enable.isChecked) // the device's lighting is on
        enable.performClick()
        idle()
        assertArrayEquals(byteArrayOf(0, 25), dev.registers[0x22]) // off, battery threshold kept
    }

    @Test
    fun lightingModeTappedBecomesTheDevicesMode() {
        val card = show(LightingView.create(host.context, info))
        repeat(50) { Thread.sleep(10); idle() } // the modes' data is read on a background thread
        card.findViewById<ViewGroup>(R.id.flex_lighting).getChildAt(2).performClick() // mode 3
        idle()
        assertArrayEquals(byteArrayOf(3), dev.registers[0x26])
    }

    @Test
    fun lightSensationOfTheDeviceInUseFollowsItAndSwitchesIt() {
        DeviceStore.saveUsingDevice(info)
        val card = show(LightView.newInstance(host.context, info))
        assertTrue(switchOf(card).isChecked)
        switchOf(card).performClick()
        idle()
        assertArrayEquals(byteArrayOf(0), dev.registers[0x09])
    }

    @Test
    fun backgroundNoiseShowsTheDevicesLevelAndSetsAnother() {
        dev.registers[0x02] = byteArrayOf(1)
        val card = show(BackgroundNoiseView.create(host.context, info))
        assertEquals(50f, card.findViewById<RangeSeekBar>(R.id.rsb_value).progress, 0.5f) // medium
        card.findViewById<View>(R.id.icv_loud).performClick()
        idle()
        assertArrayEquals(byteArrayOf(2), dev.registers[0x02])
    }
}
