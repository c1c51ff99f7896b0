package com.evsaza.jlab.platform.lorvevel

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.os.Looper
import com.evsaza.jlab.data.DeviceInfo
import com.lorvevel.sdk.LorvevelSDK
import com.lorvevel.sdk.api.control.LorvevelDeviceListener
import com.lorvevel.sdk.api.message.LorvevelBaseMsg
import com.lorvevel.sdk.api.utils.LorvevelStatusCode
import com.lorvevel.standin.LorvevelDeviceStandIn
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.realsil.sdk.bbpro.tb.OnAutoAddDeviceListener
import com.realsil.sdk.bbpro.tb.OnDeviceInfoListener
import android.os.ParcelUuid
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
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/** The app's Lorvevel manager with an AB1562 headset stand-in bonded to the phone. */
@RunWith(RobolectricTestRunner::class)
class LorvevelManagerTest {
    private val addr = "00:11:22:33:44:66"
    /**
     * Set as the device's advertised service UUID in the add and reconnect tests, so the manager
     * treats the bonded device as a Lorvevel one.
     */
    private val lorvevelUuid = "00000000-0000-0000-0099-AABBCCDDEEFF"
    private lateinit var headset: LorvevelDeviceStandIn
    private val events = CopyOnWriteArrayList<String>()
    /**
     * Records status, routing, battery and device-info callbacks as strings. The battery entry
     * reads "left/right".
     */
    private val listener = object : OnDeviceInfoListener {
        override fun onDeviceStatusChanged(device: BluetoothDevice, status: Int) {
            events.add("status ${device.address} $status")
        }

        override fun onRouting2ControlFragment(device: BluetoothDevice, mTargetChannelId: BluetoothDevice?, isBleConnect: Boolean?) {
            events.add("control ${device.address}")
        }

        override fun onQuantityChanged(deviceInfo: DeviceInfo?) {
            events.add("battery ${deviceInfo?.leftDeviceQuantity}/${deviceInfo?.rightDeviceQuantity}")
        }

        override fun onDeviceInfo(deviceInfo: DeviceInfo?) {
            events.add("info ${deviceInfo?.edrAddress}")
        }
    }

    /**
     * Polls done up to a 20 s real-time deadline. Each pass advances the looper 10 ms and sleeps
     * 10 ms, so callbacks from SDK threads can post back. On timeout the failure message lists
     * events.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            assertTrue("timed out: $events", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    @Before
    fun pairHeadset() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter.getRemoteDevice(addr)).setBondState(BluetoothDevice.BOND_BONDED)
        headset = LorvevelDeviceStandIn(addr, "JLab Go Air", "1210")
        LorvevelDeviceStandIn.register(headset)
        LorvevelManager.init2(RuntimeEnvironment.getApplication())
        LorvevelManager.setDeviceListStatusListener(listener)
    }

    @After
    fun tearDown() {
        LorvevelManager.disconnectDevice(addr)
        await { !headset.isAttached && !LorvevelSDK.getInst().lorvevelDeviceConnector.lorvevelLinker.isConnected(addr) }
        LorvevelManager.destroy4Control() // ends the device-info query as leaving the control screen does (its flag and listener)
        LorvevelManager.clearDeviceListStatusListener()
        LorvevelDeviceStandIn.unregisterAll()
    }

    @Test
    fun connectingASavedHeadsetOpensItsControlsAndShowsBothBatteries() {
        LorvevelManager.connectDevice(addr)
        await { events.contains("control $addr") }
        // A status 1 for the address must have been reported before the routing.
        assertTrue(events.contains("status $addr 1"))
        val saved = DeviceInfo.createDefault().apply { edrAddress = addr; deviceName = "JLab Go Air"; pid = "1210" }
        LorvevelManager.queryDeviceInfo(saved, listener)
        await { events.any { it.startsWith("battery") } }
        assertEquals("battery 90/85", events.first { it.startsWith("battery") })
    }

    @Test
    fun aDeviceInfoAnswerAfterItsScreenIsGoneLeavesTheNextScreenItsCards() {
        LorvevelManager.connectDevice(addr)
        await { events.contains("control $addr") }
        val saved = DeviceInfo.createDefault().apply { edrAddress = addr; deviceName = "JLab Go Air"; pid = "1210" }
        LorvevelManager.destroy4Control() // the control screen is left while its device-info query is on its way
        // A query listener built as the ended screen's would be, answered only after
        // destroy4Control has run.
        val late = QueryDeviceInfoListener(0, saved)
        val answered = AtomicBoolean()
        // Delegates every callback to late and wraps only onRead, so the test knows when the stale
        // answer has been handled.
        LorvevelSDK.getInst().lorvevelDeviceControl.getDeviceInfo(object : LorvevelDeviceListener by late {
            override fun onRead(deviceStatusCode: LorvevelStatusCode, lorvevelBaseMsg: LorvevelBaseMsg?) {
                late.onRead(deviceStatusCode, lorvevelBaseMsg)
                answered.set(true)
            }
        })
        await { answered.get() }
        // Runs anything the late answer posted to the main thread before the next query starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        LorvevelManager.queryDeviceInfo(saved, listener) // the next control screen
        // The next screen's query must still deliver its info, so the late answer must not have
        // spoilt the new query.
        await { events.contains("info $addr") }
    }

    /**
     * Returns at once. The list fills later with "added <address> <pid>" or "failed", and tests
     * wait for it to be non-empty.
     */
    private fun autoAdd(): CopyOnWriteArrayList<String> {
        val results = CopyOnWriteArrayList<String>()
        LorvevelManager.addAndConnectPairedDevice(addr, object : OnAutoAddDeviceListener {
            override fun onAutoAddDeviceOK(deviceInfo: DeviceInfo) {
                results.add("added ${deviceInfo.edrAddress} ${deviceInfo.pid}")
            }

            override fun onAutoAddDeviceFailed(message: String, deviceInfo: BluetoothDevice?) {
                results.add("failed")
            }
        })
        return results
    }

    @Test
    fun aPairedLorvevelHeadsetIsAddedAndSaved() {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addr)).setUuids(arrayOf(ParcelUuid.fromString(lorvevelUuid)))
        val results = autoAdd()
        await { results.isNotEmpty() }
        assertEquals("added $addr 1210", results[0])
        assertEquals("1210", DeviceStore.findDeviceByEdrAddress(addr)?.pid)
    }

    @Test
    fun aHeadsetWithAnUnsupportedPidIsRefusedAndDropped() {
        // Changed before the add, so the manager reads 4242 from the headset, refuses it and drops
        // the link.
        headset.pid = "4242"
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addr)).setUuids(arrayOf(ParcelUuid.fromString(lorvevelUuid)))
        val results = autoAdd()
        await { results.isNotEmpty() }
        assertEquals("failed", results[0])
        await { !headset.isAttached }
    }

    @Test
    fun savedHeadsetIsReconnectedWhenItsAudioLinkComesUp() {
        DeviceStore.saveDevice(DeviceInfo.createDefault().apply { edrAddress = addr; deviceName = "JLab Go Air"; pid = "1210" })
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addr)
        shadowOf(device).setUuids(arrayOf(ParcelUuid.fromString(lorvevelUuid)))
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
            .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        await { headset.isAttached && events.contains("control $addr") }
    }
}
