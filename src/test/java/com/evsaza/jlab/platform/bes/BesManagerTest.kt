package com.evsaza.jlab.platform.bes

import com.evsaza.jlab.besLinkReportsDelivered
import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.platform.bes.sdk.bessdk.connect.SppConnector
import com.evsaza.jlab.platform.bes.sdk.sdk.message.BaseMessage
import com.evsaza.jlab.platform.bes.sdk.standin.BesHeadset
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.realsil.sdk.bbpro.tb.OnAutoAddDeviceListener
import com.realsil.sdk.bbpro.tb.OnDeviceInfoListener
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BesManagerTest {
    private var headset: BesHeadset? = null
    private val added = mutableListOf<DeviceInfo>()
    private val failed = mutableListOf<BluetoothDevice?>()
    private val autoAdd = object : OnAutoAddDeviceListener {
        override fun onAutoAddDeviceOK(deviceInfo: DeviceInfo) {
            added += deviceInfo
        }

        override fun onAutoAddDeviceFailed(message: String, deviceInfo: BluetoothDevice?) {
            failed += deviceInfo
        }
    }

    /** A BES headset of this pid, paired with the phone (Robolectric's adapter) and switched on. */
    private fun pairedHeadset(mac: String, pid: String, on: Boolean = true): BesHeadset {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java).adapter
        val device = adapter.getRemoteDevice(mac)
        shadowOf(device).setName("JLab BES $pid")
        shadowOf(adapter).setBondedDevices(setOf(device))
        return BesHeadset(mac, "JLab BES $pid", pid).also { if (on) it.powerOn(); headset = it }
    }

    /** Polls [condition] while the looper runs; the headset answers on the connector's threads, slow on a busy machine. */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        }
        assertTrue("timed out", condition())
    }

    /** The manager ignores link news of any headset but the one in use; an earlier test's device must not be that one. */
    @Before
    fun forgetTheDeviceInUseOfEarlierTests() {
        BesManager::class.java.superclass.getDeclaredField("mDeviceInfo").apply { isAccessible = true }.set(BesManager, null)
    }

    @After
    fun tearDown() {
        headset?.powerOff()
        besLinkReportsDelivered()
    }

    /** Auto-connect: the found headset is linked over SPP, saved as the device in use, then its battery and firmware read. */
    @Test
    fun autoAddConnectsSavesAndReadsTheHeadset() {
        val mac = "12:34:56:78:9A:01"
        pairedHeadset(mac, "1003")
        BesManager.setOnAutoAddDeviceListener("1003", autoAdd)
        BesManager.connectDevice(mac)
        waitFor { added.isNotEmpty() }
        val info = added[0]
        assertEquals(mac, info.edrAddress)
        assertEquals("1003", info.pid)
        assertEquals(mac, DeviceStore.getUsingDevice()?.edrAddress)
        assertNull(BesManager.autoAddDeviceListener)

        BesManager.queryDeviceInfo(info)
        waitFor { info.versionName == "1.0.40" }
        assertEquals(80, info.leftDeviceQuantity)
        assertEquals(75, info.rightDeviceQuantity)
        assertEquals(60, info.boxQuantity)
    }

    /** A headset that is off fails the link: the auto-add listener hears of it once and is let go. */
    @Test
    fun headsetOutOfRangeReportsTheFailedAdd() {
        val mac = "12:34:56:78:9A:02"
        pairedHeadset(mac, "1003", on = false)
        BesManager.setOnAutoAddDeviceListener("1003", autoAdd)
        BesManager.connectDevice(mac)
        waitFor { failed.isNotEmpty() }
        assertEquals(mac, failed[0]?.address)
        assertTrue(added.isEmpty())
        assertNull(BesManager.autoAddDeviceListener)
    }

    /** A saved headset is reconnected over SPP; asked again while linked, it is only reported as connected. */
    @Test
    fun savedHeadsetReconnectsOnceAndIsThenReportedConnected() {
        val mac = "12:34:56:78:9A:03"
        val hs = pairedHeadset(mac, "4009")
        val saved = DeviceInfo.createDefault().apply { edrAddress = mac; pid = "4009"; deviceName = hs.name }
        DeviceStore.saveDevice(saved)
        val events = mutableListOf<String>()
        BesManager.setDeviceListStatusListener(object : OnDeviceInfoListener {
            override fun onDeviceStatusChanged(device: BluetoothDevice, status: Int) { events += "state$status" }
            override fun onDeviceConnected(device: BluetoothDevice) { events += "linked" }
        })
        BesManager.connectDevice(mac)
        waitFor { "state2" in events }
        assertTrue(SppConnector.getsConnector(null, null).isConnected(mac))
        BesManager.connectDevice(mac)
        waitFor { "linked" in events }
        BesManager.destroy4MyDeviceList()
    }

    /** Rename: the headset takes the new name, and once it confirms, the saved device carries it too. */
    @Test
    fun renameIsSavedOnceTheHeadsetConfirms() {
        val mac = "12:34:56:78:9A:04"
        val hs = pairedHeadset(mac, "1003")
        val info = DeviceInfo.createDefault().apply { edrAddress = mac; pid = "1003"; deviceName = "Old" }
        DeviceStore.saveDevice(info)
        BesManager.connectSpp(mac)
        // Once linked, the list takes the name the phone knows the headset by.
        waitFor { DeviceStore.findDeviceByEdrAddress(mac)?.deviceName == hs.name }
        BesManager.queryDeviceInfo(info)
        var reset = false
        BesManager.resetSystem(mac, "My Buds", object : BesManager.SystemResetListener {
            override fun onReset() {
                reset = true
            }
        })
        waitFor { reset }
        assertEquals("My Buds", hs.name)
        assertEquals("My Buds", DeviceStore.findDeviceByEdrAddress(mac)?.deviceName)
    }

    /** On/off commands carry the state asked for: the headset reads it from the frame. */
    @Test
    fun onOffCommandsSendTheAskedState() {
        val hs = pairedHeadset("12:34:56:78:9A:07", "1003")
        BesManager.connectSpp(hs.mac)
        waitFor { SppConnector.getsConnector(null, null).isConnected(hs.mac) }
        BesManager.sendCommandG0(hs.mac, true)
        waitFor { hs.received.any { it[3] == 0x83.toByte() } }
        assertEquals(1, hs.received.last { it[3] == 0x83.toByte() }[6].toInt())
        for (on in listOf(true, false)) {
            BesManager.sendCommandW0(hs.mac, on)
            BesManager.sendCommandX1(hs.mac, on)
            waitFor { listOf(0x88, 0x8A).all { hs.settings[it]?.get(0)?.toInt() == if (on) 1 else 0 } }
        }
    }

    /** Another linked headset's battery report leaves the device in use alone; a runt frame is dropped. */
    @Test
    fun otherHeadsetsBatteryLeavesTheDeviceInUseAlone() {
        val other = BesHeadset("12:34:56:78:9A:06", "B", "1003").apply { left = 10 }.powerOn()
        try {
            val hs = pairedHeadset("12:34:56:78:9A:05", "1003")
            val info = DeviceInfo.createDefault().apply { edrAddress = hs.mac; pid = "1003" }
            listOf(hs.mac, other.mac).forEach { BesManager.connectSpp(it) }
            BesManager.queryDeviceInfo(info)
            waitFor { info.leftDeviceQuantity == 80 }
            val adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java).adapter
            SppConnector.getsConnector(null, null).write(com.realsil.sdk.bbpro.vb.BesCommand.queryBatteryAndVersion(), adapter.getRemoteDevice(other.mac))
            besLinkReportsDelivered() // the reader has handled the answer
            assertEquals(80, info.leftDeviceQuantity)
            ConnectSppListener(hs.mac).onDataReceived(BaseMessage().apply { msgContent = byteArrayOf(1, 2) })
        } finally {
            other.powerOff()
        }
    }
}
