package com.evsaza.jlab.platform.bes

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.view.View
import android.widget.CompoundButton
import androidx.activity.ComponentActivity
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.platform.bes.sdk.bessdk.connect.SppConnector
import com.evsaza.jlab.platform.bes.sdk.standin.BesHeadset
import com.evsaza.jlab.widget.enc.BackgroundNoiseView4Bes
import com.evsaza.jlab.widget.hearyourself.HearYourselfView4Bes
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.evsaza.jlab.widget.safehearing.SafeHearing4Bes
import com.evsaza.jlab.widget.spatialaudio.SpatialAudioViewBes
import com.evsaza.jlab.widget.voiceprompts.VoicePromptsBes
import com.jlab.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Each BES card on its own, hosted as the device-control screen hosts it, against a stand-in headset. */
@RunWith(RobolectricTestRunner::class)
class BesCardsTest {
    private var headset: BesHeadset? = null

    @After
    fun tearDown() {
        headset?.powerOff()
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(400) {
            if (condition()) return
            Thread.sleep(5)
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        }
        assertTrue("timed out", condition())
    }

    /** A paired headset linked over SPP and made the device in use, as the control screen does on opening. */
    private fun connected(mac: String, pid: String): Pair<BesHeadset, DeviceInfo> {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(mac)))
        val hs = BesHeadset(mac, "JLab BES $pid", pid).powerOn().also { headset = it }
        val info = DeviceInfo.createDefault().apply { edrAddress = mac; this.pid = pid; deviceName = hs.name }
        BesManager.connectSpp(mac)
        waitFor { SppConnector.getsConnector(null, null).isConnected(mac) }
        BesManager.queryDeviceInfo(info)
        return hs to info
    }

    private fun <T : View> host(create: (Context) -> T): T {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setTheme(R.style.Theme_JLAB)
        return create(activity).also { activity.setContentView(it) }
    }

    private fun setting(hs: BesHeadset, cmd: Int) = hs.settings[cmd]!![0].toInt()

    @Test
    fun spatialAudioCardTurnsItOn() {
        val (hs, info) = connected("12:34:56:78:9B:02", "1003")
        val card = host { SpatialAudioViewBes.factory.create(it, info) }
        val switch = card.findViewById<CompoundButton>(R.id.msc_enable)
        waitFor { hs.received.any { it[3] == 0x76.toByte() } }
        switch.performClick()
        waitFor { setting(hs, 0x76) == 1 }
        assertTrue(switch.isChecked)
    }

    @Test
    fun voicePromptsCardShowsAndSetsTheDevicesState() {
        val (hs, info) = connected("12:34:56:78:9B:04", "1008")
        val card = host { VoicePromptsBes.create(it, info) }
        val switch = card.findViewById<CompoundButton>(R.id.msc_enable)
        waitFor { switch.isChecked }
        switch.performClick()
        waitFor { setting(hs, 0x8C) == 0 }
        assertEquals(false, switch.isChecked)
    }

    @Test
    fun hearYourselfCardShowsAndSetsTheDevicesState() {
        val (hs, info) = connected("12:34:56:78:9B:05", "4004")
        val card = host { HearYourselfView4Bes.create(it, info) }
        val switch = card.findViewById<CompoundButton>(R.id.msc_enable)
        waitFor { hs.received.any { it[3] == 0x41.toByte() } }
        assertEquals(false, switch.isChecked)
        switch.performClick()
        waitFor { setting(hs, 0x41) == 1 }
    }

    @Test
    fun safeHearingCardLimitsTheVolume() {
        val (hs, info) = connected("12:34:56:78:9B:06", "1008")
        val card = host { SafeHearing4Bes.create(it, info) }
        waitFor { hs.received.any { it[3] == 0x99.toByte() } }
        card.findViewById<View>(R.id.mb_85).performClick()
        waitFor { setting(hs, 0x99) == 2 }
    }

    @Test
    fun backgroundNoiseCardSetsTheLevel() {
        val (hs, info) = connected("12:34:56:78:9B:07", "1008")
        val card = host { BackgroundNoiseView4Bes.create(it, info) }
        val bar = card.findViewById<RangeSeekBar>(R.id.rsb_value)
        waitFor { bar.progress == 50f }
        card.findViewById<View>(R.id.icv_loud).performClick()
        waitFor { setting(hs, 0x6A) == 2 }
    }
}
