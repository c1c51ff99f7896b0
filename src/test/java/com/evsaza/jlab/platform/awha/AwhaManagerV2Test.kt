package com.evsaza.jlab.platform.awha

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Looper
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.platform.DeviceInfoListener
import com.evsaza.jlab.platform.awha.sdk.bluetooth.AwhaManagerV2
import com.jalbetix.connection.CommonDev
import com.jalbetix.standin.AwhaStandInDevice
import com.realsil.sdk.bbpro.ad.DeviceStore
import listener.BondStateListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** AwhaManagerV2 with stand-in Awha earbuds behind the SPP link, as the app drives it. */
@RunWith(RobolectricTestRunner::class)
class AwhaManagerV2Test {
    /**
     * A CopyOnWriteArrayList lets callbacks append from other threads while waitFor checks
     * contains on the test thread.
     */
    private val events = CopyOnWriteArrayList<String>()
    private val listener = object : DeviceInfoListener {
        override fun onDeviceStatus(device: BluetoothDevice, status: Int) { events += "status $status ${device.address}" }
        override fun onQuantityChanged(deviceInfo: DeviceInfo?) { events += "battery ${deviceInfo?.leftDeviceQuantity}/${deviceInfo?.rightDeviceQuantity}" }
        override fun onDeviceInfo(deviceInfo: DeviceInfo?) { events += "info ${deviceInfo?.deviceName}" }
        override fun onDisconnected() { events += "lost" }
    }

    /** The manager talks to the earbuds on IO threads: wait up to 20 s of real time (a busy machine is slow). */
    private fun waitFor(event: String) {
        val end = System.currentTimeMillis() + 20000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (event in events) return
            Thread.sleep(10)
        }
        throw AssertionError("no '$event' in $events")
    }

    @Before
    fun grant() = shadowOf(APP.getInstance()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)

    private fun stored(address: String, name: String): AwhaStandInDevice {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)).setName(name)
        DeviceStore.saveDevice(DeviceInfo.createDefault().apply { edrAddress = address; deviceName = name })
        return AwhaStandInDevice(address, name, "AW100").also { AwhaStandInDevice.register(it) }
    }

    @After
    fun tearDown() {
        // Resets the shared manager and link so the next test does not inherit the current device
        // or an open connection.
        AwhaManagerV2.release()
        AwhaManagerV2.currentDevice = null
        CommonDev.getCommonDev().close()
    }

    @Test
    fun storedDeviceConnectsOverSppAndAnswersBatteryRenameAndPushes() {
        val device = stored("00:11:22:33:44:77", "HEAR")
        AwhaManagerV2.addDeviceListStatusListener(listener)
        AwhaManagerV2.withCallback(listener)

        AwhaManagerV2.connectEdrDevice(device.address)
        // The test waits for a status 2 callback for this address, then expects isDeviceConnected
        // to agree.
        waitFor("status 2 ${device.address}")
        assertTrue(AwhaManagerV2.isDeviceConnected(device.address))

        device.set(0x00, 0x05, byteArrayOf(80, 0))
        AwhaManagerV2.queryDeviceInfo(DeviceStore.findDeviceByEdrAddress(device.address)!!)
        waitFor("battery 80/0")
        // The two values are left and right; with the right at 0, isBothSidesPowered is expected
        // to be false.
        assertFalse(AwhaManagerV2.isBothSidesPowered())

        AwhaManagerV2.rename(device.address, "MINE")
        waitFor("info MINE")
        assertEquals("MINE", device.getName())
        assertEquals("MINE", DeviceStore.findDeviceByEdrAddress(device.address)?.deviceName)

        // A push that the manager did not ask for is still expected to reach onQuantityChanged.
        device.push(0x00, 0x05, 60, 70)
        waitFor("battery 60/70")
        device.powerOff()
        waitFor("lost")
        assertTrue("status 0 ${device.address}" in events)
    }

    @Test
    fun addingStoresTheModelIdAndSwitchingDeviceDropsTheFirstLink() {
        val first = stored("00:11:22:33:44:71", "HEAR A")
        val second = stored("00:11:22:33:44:72", "HEAR B")
        AwhaManagerV2.addDeviceListStatusListener(listener)
        AwhaManagerV2.startScan("HEAR A", "FT-16", object : BondStateListener {
            override fun onDeviceAdded(device: BluetoothDevice) { events += "added ${device.address}" }
        })
        AwhaManagerV2.connectEdrDevice(first.address)
        waitFor("added ${first.address}")
        assertEquals("AW100", DeviceStore.findDeviceByEdrAddress(first.address)?.pid)
        assertEquals(first.address, DeviceStore.getUsingDevice()?.edrAddress)

        // Only one SPP link is kept: asking for another stored device drops the first one.
        AwhaManagerV2.queryDeviceInfo(DeviceStore.findDeviceByEdrAddress(first.address)!!)
        AwhaManagerV2.connectEdrDevice(second.address)
        waitFor("status 2 ${second.address}")
        // Connecting to the second address is expected to raise onDisconnected for the first
        // device and leave CommonDev on the second.
        assertTrue("lost" in events)
        assertEquals(second.address, CommonDev.getCommonDev().bluetoothDevice.address)
        assertTrue(AwhaManagerV2.isDeviceConnected(second.address))
    }

    @Test
    fun unknownOrSilentAddressIsNotConnected() {
        AwhaManagerV2.addDeviceListStatusListener(listener)
        AwhaManagerV2.connectEdrDevice("00:11:22:33:44:88")
        // Stored, but no earbuds answer at this address: the SPP connect fails.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:89")).setName("HEAR")
        DeviceStore.saveDevice(DeviceInfo.createDefault().apply { edrAddress = "00:11:22:33:44:89" })
        AwhaManagerV2.connectEdrDevice("00:11:22:33:44:89")
        // Nothing is awaited here, so the test runs a fixed 20 rounds of looper steps and
        // real-time sleeps before checking that no callback fired.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) }
        assertEquals(emptyList<String>(), events.toList())
        assertFalse(CommonDev.getCommonDev().isConnected)
    }
}
