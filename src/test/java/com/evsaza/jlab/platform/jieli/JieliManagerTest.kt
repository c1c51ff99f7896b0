package com.evsaza.jlab.platform.jieli

import android.bluetooth.BluetoothDevice
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.evsaza.jlab.Start
import com.evsaza.jlab.untilInRealTime
import org.robolectric.RuntimeEnvironment
import com.evsaza.jlab.ui.home.mydevice.ControlFragment
import com.evsaza.jlab.widget.anc.AncView4Jieli
import com.evsaza.jlab.widget.eq.EQHeadsetView
import com.evsaza.jlab.widget.lighting.LightingView
import com.evsaza.jlab.data.DeviceInfo
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.standin.JlStandInDevice
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jlab.app.R
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.realsil.sdk.bbpro.tb.OnAutoAddDeviceListener
import com.realsil.sdk.bbpro.tb.OnDeviceInfoListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** JieliManager with a stand-in Jieli earbud (pid 24) behind the RCSP SDK replacement. */
@RunWith(RobolectricTestRunner::class)
class JieliManagerTest {
    private val edr = "11:22:33:44:55:66"
    private val ble = "11:22:33:44:55:77"
    private lateinit var dev: JlStandInDevice
    /**
     * Statuses for edr only, in arrival order. The first test asserts the exact sequence [1, 2].
     */
    private val statuses = mutableListOf<Int>()

    @Before
    fun setUp() {
        // The SDK stand-in outlives a test: drop the links an earlier test left up.
        JlStandInDevice.all().forEach { RCSPController.getInstance().disconnectDevice(BluetoothUtil.getRemoteDevice(it.edrAddr)) }
        JlStandInDevice.clear()
        shadowOf(Looper.getMainLooper()).idle() // their disconnects are told before this test begins
        dev = JlStandInDevice.add(JlStandInDevice("JLab Epic Open Sport", edr, ble, 24))
        JieliManager.init(1, RuntimeEnvironment.getApplication())
        JieliManager.setDeviceListStatusListener(object : OnDeviceInfoListener {
            override fun onDeviceStatusChanged(device: BluetoothDevice, status: Int) {
                if (device.address == edr) statuses += status
            }
        })
    }

    @After
    fun closeScreens() {
        // Closes any activity a test opened before the links go down, then stops the manual adder,
        // so neither reacts to the disconnects below.
        Start.close()
        JieliManager.destroyManualAdder()
        JlStandInDevice.all().forEach { RCSPController.getInstance().disconnectDevice(BluetoothUtil.getRemoteDevice(it.edrAddr)) }
        JlStandInDevice.clear()
        // Runs the disconnect callbacks now, so they cannot reach the next test's listener.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A fresh DeviceInfo on each call, so a test's changes to one copy never show in another.
     */
    private fun info() = DeviceInfo.createDefault().apply { edrAddress = edr; bleAddress = ble; pid = "24"; vid = "1494" }

    @Test
    fun connectThenQueryShowsWhatTheDeviceReports() {
        JieliManager.connectDevice(info(), false)
        untilInRealTime { statuses.contains(2) }
        // Status 1 must come before 2, and nothing else may arrive for this address.
        assertEquals(listOf(1, 2), statuses)

        var shown: DeviceInfo? = null
        JieliManager.setDeviceInfoListener(object : OnDeviceInfoListener {
            override fun onDeviceInfo(deviceInfo: DeviceInfo?) { shown = deviceInfo }
        })
        dev.versionName = "V2.3.0"
        dev.left = 42
        JieliManager.queryDeviceInfo(info())
        untilInRealTime { shown != null }
        assertEquals("V2.3.0", shown!!.versionName)
        assertEquals(42, shown!!.leftDeviceQuantity)
    }

    @Test
    fun aConnectedEarbudOpensTheControlScreenWithTheHeadsetCardsAndLeavesItWhenTheLinkDrops() {
        JieliManager.connectDevice(info(), false)
        untilInRealTime { statuses.contains(2) }
        val activity = Start.open(AppCompatActivity::class.java)
        val fragment = ControlFragment.newInstance(info())
        // Added with a back stack entry, so the manager can remove the fragment when the link
        // drops.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit()
        // Waits until the container holds at least 8 * 2 - 1 = 15 children, by which point every
        // card has been added.
        untilInRealTime { fragment.isAdded && fragment.binding.llViewContainer.childCount >= 8 * 2 - 1 } // the cards come 50 ms apart
        val container = fragment.binding.llViewContainer
        val cards = (0 until container.childCount).map { container.getChildAt(it) }
        assertTrue(cards.any { it is EQHeadsetView })
        assertTrue(cards.none { it is LightingView }) // a speaker's card

        // Dropping the RCSP link must remove the control screen; the wait below fails on timeout
        // otherwise.
        RCSPController.getInstance().disconnectDevice(BluetoothUtil.getRemoteDevice(edr))
        untilInRealTime { !fragment.isAdded }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = [com.evsaza.jlab.LinkedDeviceShadow::class])
    fun theAppStartReconnectsTheLinkedJieliEarbudInUseAndOpensItsControlScreen() {
        // Set up before launch. The earbud is saved and made the device in use, and the shadow
        // reports its classic address as connected.
        com.evsaza.jlab.Start.phone(paired = false)
        DeviceStore.saveDevice(info())
        DeviceStore.saveUsingDevice(info())
        com.evsaza.jlab.LinkedDeviceShadow.connected += edr
        val main = com.evsaza.jlab.Start.launch()
        // The home fragment is looked up by the tag "f0". The control screen is expected among its
        // child fragments.
        val home = main.supportFragmentManager.findFragmentByTag("f0") as com.evsaza.jlab.ui.home.HomeHostFragment
        untilInRealTime { home.childFragmentManager.fragments.any { it is ControlFragment } }
        val control = home.childFragmentManager.fragments.filterIsInstance<ControlFragment>().first()
        val container = control.binding.llViewContainer
        // An AncView4Jieli card appearing shows the screen was built for this Jieli earbud.
        untilInRealTime { (0 until container.childCount).any { container.getChildAt(it) is AncView4Jieli } }
        assertTrue(RCSPController.getInstance().isDeviceConnected(BluetoothUtil.getRemoteDevice(edr)))
    }

    @Test
    fun aSavedDeviceReconnectsWhenItsClassicLinkComesUp() {
        DeviceStore.saveDevice(info())
        RCSPController.getInstance().deviceA2dpChanged(dev, true)
        untilInRealTime { statuses.contains(2) }
        assertTrue(RCSPController.getInstance().isDeviceConnected(BluetoothUtil.getRemoteDevice(edr)))
    }

    @Test
    fun addingAConnectedDeviceSavesItAndAFailedOneIsReported() {
        var added: DeviceInfo? = null
        JieliManager.addAndConnectPairedDevice(edr, ble, false, object : OnAutoAddDeviceListener {
            override fun onAutoAddDeviceOK(deviceInfo: DeviceInfo) { added = deviceInfo }
            override fun onAutoAddDeviceFailed(message: String, deviceInfo: BluetoothDevice?) {}
        })
        untilInRealTime { added != null }
        assertEquals("24", added!!.pid)
        assertEquals(edr, DeviceStore.findDeviceByEdrAddress(edr)?.edrAddress)

        val lost = JlStandInDevice.add(JlStandInDevice("JLab GO Air Pop", "11:22:33:44:55:88", null, 6).apply { reachable = false })
        var error: String? = null
        JieliManager.addAndConnectPairedDevice(lost.edrAddr, "", false, object : OnAutoAddDeviceListener {
            override fun onAutoAddDeviceOK(deviceInfo: DeviceInfo) {}
            override fun onAutoAddDeviceFailed(message: String, deviceInfo: BluetoothDevice?) { error = message }
        })
        untilInRealTime { error != null }
        // The failure message must be the app's own auto_add_device_failed string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.auto_add_device_failed), error)
    }

    @Test
    fun theModelListShowsThePairingGuideUntilADeviceOfThatModelAdvertisesThenAddsIt() {
        val events = mutableListOf<String>()
        // Drops any earlier adder so initScan starts a fresh one with this listener.
        JieliManager.destroyManualAdder()
        JieliManager.initScan(RuntimeEnvironment.getApplication(), object : com.realsil.sdk.bbpro.pb.OnNewDeviceListener {
            override fun onConnecting(deviceName: String) {}
            override fun onComplete(deviceName: String) {}
            override fun onShowGuiding(deviceName: String, pid: String) { events += pid }
        })
        JieliManager.startScan("JLab Epic Party", "40") // only the pid-24 earbud advertises
        // 60 steps of 100 ms, 6 s of looper time, with no pid-40 device advertising. The guide
        // must be shown exactly once, with pid "40".
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) }
        assertEquals(listOf("40"), events)

        val party = JlStandInDevice.add(JlStandInDevice("JLab Epic Party", "11:22:33:44:55:99", "11:22:33:44:55:9A", 40))
        JieliManager.startScan("JLab Epic Party", "40")
        untilInRealTime { DeviceStore.getUsingDevice()?.edrAddress == party.edrAddr }
        assertEquals("40", DeviceStore.getUsingDevice()?.pid)
        // The pid-24 earbud in range must not be connected by this add.
        assertFalse(RCSPController.getInstance().isDeviceConnected(BluetoothUtil.getRemoteDevice(edr)))
        JieliManager.destroyManualAdder()
    }
}
