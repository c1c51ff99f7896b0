package com.evsaza.jlab.ui.home.mydevice

import com.evsaza.jlab.besLinkReportsDelivered
import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.evsaza.jlab.APP
import com.evsaza.jlab.Start
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.platform.bes.sdk.bessdk.connect.SppConnector
import com.evsaza.jlab.platform.bes.sdk.standin.BesHeadset
import com.evsaza.jlab.platform.realtek.RealtekManager
import com.evsaza.jlab.widget.anc.AncView4Realtek
import com.evsaza.jlab.widget.light.LightViewRealtek
import com.jlab.app.R
import com.realsil.sdk.bbpro.StandInHeadset
import com.realsil.sdk.bbpro.ad.DeviceStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The device-control screen for a connected Realtek stand-in headset. */
@RunWith(RobolectricTestRunner::class)
class ControlFragmentTest {
    /**
     * The first two tests call setup() on this controller to get their host activity, while the
     * rename test opens its own through Start.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java)
    private val realtekHeadsets = mutableListOf<StandInHeadset>()
    /**
     * Only the rename test sets this.
     */
    private var besHeadset: BesHeadset? = null

    /** The fragment's onDestroyView lets go of RealtekManager's callbacks, which the next test's screen needs. */
    @After
    fun tearDown() {
        host.close()
        Start.close()
        realtekHeadsets.forEach { it.powerOff() }
        besHeadset?.powerOff()
        besLinkReportsDelivered()
    }

    /**
     * Advances virtual time in 100 ms steps, with a 5 ms real sleep after each so other threads
     * can run and post back. The default 3000 gives 30 steps, and any value under 100 gives none.
     */
    private fun settle(millis: Long = 3000) {
        repeat((millis / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    /** [settle] until [done]: the BES stand-in answers on the connector's threads, slow on a busy machine. */
    private fun until(done: () -> Boolean) {
        // The wait is limited to 20 s of real time, and the final assert checks done once more.
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) settle(100)
        assertTrue("timed out", done())
    }

    @Test
    fun connectedHeadsetGetsItsHeaderAndRealtekCardsAndBecomesTheDeviceInUse() {
        realtekHeadsets += StandInHeadset.add(StandInHeadset("00:11:22:33:66:01", "JLab Air Pro", 3, 0))
        val device = DeviceInfo.createDefault().apply {
            edrAddress = "00:11:22:33:66:01"; deviceName = "JLab Air Pro"; pid = "RTK30"; vid = "RTK30"
        }.also { DeviceStore.saveDevice(it) }
        // Connects before the fragment exists and gives the link 2 s of looper time, so the screen
        // opens on a connected headset.
        RealtekManager.connectDevice(device.edrAddress!!)
        settle(2000)

        val activity = host.setup().get()
        val fragment = ControlFragment.newInstance(device)
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment, ControlFragment::class.java.name).commitNow()
        settle()

        // The container's children are the cards the screen chose for this device.
        val cards = (0 until fragment.binding.llViewContainer.childCount).map { fragment.binding.llViewContainer.getChildAt(it) }
        assertTrue(cards.toString(), cards.any { it is AncView4Realtek })
        assertTrue(cards.toString(), cards.any { it is LightViewRealtek })
        assertEquals("00:11:22:33:66:01", DeviceStore.getUsingDevice()?.edrAddress)
        assertTrue(fragment.canGoBack())

        // While an OTA is running the screen must refuse to go back.
        fragment.onOtaStatusChanged(true)
        assertFalse(fragment.canGoBack())
        // Clears the OTA flag through APP so later tests do not start with it set.
        APP.setOtaInProgress(false)
    }

    @Test
    fun onlyTheRealtekPidsWithNoiseControlGetTheAncCard() {
        realtekHeadsets += StandInHeadset.add(StandInHeadset("00:11:22:33:66:02", "JLab Go Pop", 3, 0))
        val device = DeviceInfo.createDefault().apply {
            // RTK13 differs from RTK30 in the first test, and only RTK30 should get the ANC card.
            edrAddress = "00:11:22:33:66:02"; deviceName = "JLab Go Pop"; pid = "RTK13"; vid = "RTK13"
        }.also { DeviceStore.saveDevice(it) }
        RealtekManager.connectDevice(device.edrAddress!!)
        settle(2000)
        val fragment = ControlFragment.newInstance(device)
        host.setup().get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        settle()

        val cards = (0 until fragment.binding.llViewContainer.childCount).map { fragment.binding.llViewContainer.getChildAt(it) }
        assertTrue(cards.toString(), cards.any { it is LightViewRealtek })
        assertTrue(cards.toString(), cards.none { it is AncView4Realtek })
    }

    @Test
    fun renameFromTheHeaderRenamesTheHeadset() {
        val mac = "12:34:56:78:9C:05"
        // Grants the Bluetooth permissions and lists the headset as bonded, so the BES connection
        // can be made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(mac)))
        val headset = BesHeadset(mac, "JLab Epic Sport", "1003").powerOn().also { besHeadset = it }
        val device = DeviceInfo.createDefault().apply { edrAddress = mac; pid = "1003"; deviceName = headset.name }
            .also { DeviceStore.saveDevice(it) }
        BesManager.connectSpp(mac)
        // Waits for the SPP connector to report this address connected.
        until { SppConnector.getsConnector(null, null).isConnected(mac) }
        // Both buds' battery levels let the header rename.
        BesManager.queryDeviceInfo(device)
        // Waits until the headset reports TWS and a left-bud battery level.
        until { BesManager.mTws && device.leftDeviceQuantity > 0 }

        val activity = Start.open(AppCompatActivity::class.java)
        val fragment = ControlFragment.newInstance(device)
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment, ControlFragment::class.java.name).commitNow()
        settle(1000)
        // A long press on the header's name opens the rename field, which is then looked up from
        // the activity's decor view.
        fragment.binding.deviceHeaderView.findViewById<TextView>(R.id.tv_name).performLongClick()
        settle(500)
        val field = activity.window.decorView.findViewById<EditText>(R.id.aet_name)
        field.setText("Lab Buds")
        // The Done action submits the new name.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // The rename is over once the headset confirmed it and the saved device took the name.
        until { headset.name == "Lab Buds" && DeviceStore.findDeviceByEdrAddress(mac)?.deviceName == "Lab Buds" }
        // The header text updates on its own afterwards, so it gets a separate wait.
        until { fragment.binding.deviceHeaderView.findViewById<TextView>(R.id.tv_name).text.toString().trim() == "Lab Buds" }
    }
}
