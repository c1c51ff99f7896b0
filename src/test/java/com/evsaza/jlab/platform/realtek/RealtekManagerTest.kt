/*
 * Drives RealtekManager as the devices tab would, against StandInHeadset instances put in range
 * for one test, covering SPP connect, pid refresh, auto add with its timeout, A2DP-triggered
 * reconnect and manual add from an LE scan result. Each test grants Bluetooth permissions first.
 * inRange records every headset so tearDown can power it off. tearDown also cancels any add
 * timeout, clears the auto-add listener, stops scanning and closes opened screens. Waiting mixes
 * until on real time with settle, which advances looper time in 100 ms steps. Several tests settle
 * past a ten-second timeout to prove it does not fire after success.
 */
package com.evsaza.jlab.platform.realtek

import android.Manifest
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.evsaza.jlab.Start
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.untilInRealTime
import com.realsil.sdk.bbpro.StandInHeadset
import com.realsil.sdk.bbpro.ad.DeviceStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The manager driven the way the devices tab drives it, against stand-in headsets. */
@RunWith(RobolectricTestRunner::class)
class RealtekManagerTest {

    /**
     * Written by the manager's callbacks and read by until and the assertions.
     */
    private val events = mutableListOf<String>()
    private val listListener = object : com.realsil.sdk.bbpro.tb.OnDeviceInfoListener {
        override fun onDeviceStatusChanged(device: BluetoothDevice, status: Int) { events += "state ${device.address} $status" }
        override fun onRouting2ControlFragment(device: BluetoothDevice, mTargetChannelId: BluetoothDevice?, isBleConnect: Boolean?) {
            events += "routed ${device.address}"
        }
    }

    private val headsets = mutableListOf<StandInHeadset>()

    /** Puts [headset] in range; it is switched off after the test. */
    private fun inRange(headset: StandInHeadset) = StandInHeadset.add(headset).also { headsets += it }

    /** The app scans and connects with the phone's Bluetooth permissions granted. */
    @Before
    fun permitBluetooth() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)

    @After
    fun tearDown() {
        headsets.forEach { it.powerOff() }
        RealtekManager.cancelAddDeviceTimeout()
        // Cleared with the timeout cancelled, so an add left over from a test cannot call into a
        // finished test's listener.
        RealtekManager.autoAddDeviceListener = null
        RealtekManager.destroyScan()
        RealtekManager.destroy4MyDeviceList()
        Start.close()
    }

    /**
     * Same stepping as in the other manager tests, with a 2000 ms default: 20 steps of 100 ms of
     * looper time.
     */
    private fun settle(millis: Long = 2000) {
        repeat((millis / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** Until [done], with the looper's clock keeping pace with real time: the manager's work hops through its own and IO threads. */
    private fun until(done: () -> Boolean) = untilInRealTime({ events }, done)

    /**
     * Saves a device with pid and vid both set to pid (RTK13 by default) and returns it, so tests
     * can both store and pass it.
     */
    private fun saved(address: String, pid: String = "RTK13") = DeviceInfo.createDefault().apply {
        edrAddress = address; deviceName = "JLab Go Air"; this.pid = pid; vid = pid
    }.also { DeviceStore.saveDevice(it) }

    @Test
    fun tappingASavedDeviceConnectsItsSppLinkAndOpensItsControls() {
        inRange(StandInHeadset("00:11:22:33:44:01", "JLab Go Air", 1, 3))
        val device = saved("00:11:22:33:44:01")
        RealtekManager.setDeviceListStatusListener(listListener)
        // The saved device is handed to the manager's list before connecting, as the devices tab
        // does.
        RealtekManager.syncDeviceList(listOf(device))

        RealtekManager.connectDevice("00:11:22:33:44:01")
        settle()

        assertTrue(RealtekManager.connectionManager("00:11:22:33:44:01").isConnected)
        assertTrue(events.toString(), "state 00:11:22:33:44:01 2" in events)
        assertTrue(events.toString(), "routed 00:11:22:33:44:01" in events)
    }

    @Test
    fun openingASavedHeadsetsControlsStoresThePidItReports() {
        inRange(StandInHeadset("00:11:22:33:44:07", "JLab Go Air", 1, 5))
        val device = saved("00:11:22:33:44:07")
        RealtekManager.connectDevice("00:11:22:33:44:07")
        until { RealtekManager.connectionManager("00:11:22:33:44:07").isConnected }
        // A real activity supplies the lifecycle scope that registerDataCallback runs in.
        val scope = Start.open(ComponentActivity::class.java).lifecycleScope
        var info: DeviceInfo? = null

        RealtekManager.registerDataCallback(device, scope, object : com.realsil.sdk.bbpro.tb.OnDeviceInfoListener {
            override fun onDeviceInfo(deviceInfo: DeviceInfo?) { info = deviceInfo }
        }).fetchBudInfo(device)
        try {
            until { info != null }
            settle()
            // Saved as RTK13, the headset built with (1, 5) must overwrite the stored pid with
            // RTK15 once its info is read.
            assertEquals("RTK15", DeviceStore.findDeviceByEdrAddress("00:11:22:33:44:07")?.pid)
        } finally {
            RealtekManager.destroy4Control()
        }
    }

    @Test
    fun autoFoundHeadsetIsAddedWithThePidAndNameItReports() {
        inRange(StandInHeadset("00:11:22:33:44:02", "JLab Epic Air", 4, 3))
        val added = mutableListOf<DeviceInfo>()
        var failed = false
        val scope = Start.open(ComponentActivity::class.java).lifecycleScope

        RealtekManager.addAndConnectDevice("00:11:22:33:44:02", object : com.realsil.sdk.bbpro.tb.OnAutoAddDeviceListener {
            override fun onAutoAddDeviceOK(deviceInfo: DeviceInfo) { added += deviceInfo }
            override fun onAutoAddDeviceFailed(message: String, deviceInfo: BluetoothDevice?) { failed = true }
        }, scope)
        until { added.isNotEmpty() }
        // The add's ten-second timeout must not fire after its success.
        settle(12000)

        assertEquals("RTK43", added.single().pid)
        assertEquals("JLab Epic Air", added.single().deviceName)
        assertEquals("RTK43", DeviceStore.findDeviceByEdrAddress("00:11:22:33:44:02")?.pid)
        assertTrue("the add timed out after success", !failed)
    }

    @Test
    fun addingAHeadsetThatIsOutOfRangeFailsAfterTheTimeout() {
        var failedWith: BluetoothDevice? = null
        val scope = Start.open(ComponentActivity::class.java).lifecycleScope

        RealtekManager.addAndConnectDevice("00:11:22:33:44:03", object : com.realsil.sdk.bbpro.tb.OnAutoAddDeviceListener {
            // Any success fails the test at once.
            override fun onAutoAddDeviceOK(deviceInfo: DeviceInfo) = throw AssertionError("added")
            override fun onAutoAddDeviceFailed(message: String, deviceInfo: BluetoothDevice?) { failedWith = deviceInfo }
        }, scope)
        // The connect is tried once the IO check of the SPP link is back; then the timeout runs out.
        until { RealtekManager.currentDevice?.address == "00:11:22:33:44:03" }
        // 11 s of looper time, past the ten-second timeout, measured from when the connect is
        // tried.
        settle(11000)

        assertEquals("00:11:22:33:44:03", failedWith?.address)
        assertTrue(!RealtekManager.connectionManager("00:11:22:33:44:03").isConnected)
    }

    @Test
    fun a2dpConnectionOfASavedRealtekDeviceReconnectsItsSppLink() {
        inRange(StandInHeadset("00:11:22:33:44:04", "JLab Go Air", 1, 3))
        saved("00:11:22:33:44:04")
        // A saved device with pid "1". The receiver must leave it alone even though its A2DP link
        // comes up too.
        saved("00:11:22:33:44:05", pid = "1")
        RealtekManager.setDeviceListStatusListener(listListener)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        for (address in listOf("00:11:22:33:44:04", "00:11:22:33:44:05")) {
            // The receiver is called directly with each address's A2DP connected intent, one after
            // the other.
            RealtekManager.ACLConnectedBroadcastReceiver().onReceive(
                RuntimeEnvironment.getApplication(),
                Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                    .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(address))
            )
        }
        until { RealtekManager.connectionManager("00:11:22:33:44:04").isConnected }
        settle()

        assertTrue("another platform's device was taken", !RealtekManager.connectionManager("00:11:22:33:44:05").isConnected)
    }

    @Test
    fun manualAddFindsTheAdvertisingHeadsetAndAddsIt() {
        val headset = inRange(StandInHeadset("00:11:22:33:44:06", "JLab Go Air Pop", 0, 0))
        val adapter = RealtekManager.bluetoothAdapter
        shadowOf(adapter).setEnabled(true)
        val completed = mutableListOf<String>()
        val guided = mutableListOf<String>()
        RealtekManager.startDeviceAdd(null, object : com.realsil.sdk.bbpro.pb.OnNewDeviceListener {
            override fun onShowGuiding(deviceName: String, pid: String) { guided += deviceName }
            override fun onConnecting(deviceName: String) {}
            override fun onComplete(deviceName: String) { completed += deviceName }
        }).addDevice("JLab Go Air", "RTK00")
        val device = adapter.getRemoteDevice(headset.address)
        shadowOf(device).setName(headset.name)

        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.single().onScanResult(
            1, ScanResult(device, ScanRecord.parseFromBytes(headset.advertisement()), -50, 0)
        )
        until { completed.isNotEmpty() }
        // The scan's ten-second timeout must not fire after the add.
        settle(11000)

        assertEquals("RTK00", DeviceStore.findDeviceByEdrAddress(headset.address)?.pid)
        // Exactly one completion, and no pairing guide, even after the scan's timeout window has
        // passed.
        assertEquals(1, completed.size)
        assertTrue("the pairing guide opened after the add", guided.isEmpty())
    }
}
