package com.jalbetix.connection

import android.bluetooth.BluetoothManager
import android.content.Context
import com.jalbetix.connection.spp.IConnectionListener
import com.jalbetix.standin.AwhaStandInDevice
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CommonDevTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private fun remote(address: String) =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.getRemoteDevice(address)

    @After
    fun tearDown() = CommonDev.getCommonDev().close()

    @Test
    fun sppLinkAsksTheDeviceAndHearsItsPushesAndLoss() {
        val device = AwhaStandInDevice("00:11:22:33:44:55", "HEAR", "AW100").also { AwhaStandInDevice.register(it) }
        val events = mutableListOf<String>()
        val dev = CommonDev.getCommonDev()
        dev.setISPPConnect(object : IConnectionListener {
            override fun connected() { events += "connected" }
            override fun disConnected() { events += "lost" }
        })
        dev.connecting(context, true, remote(device.address))
        assertTrue(dev.isConnected)
        val ha = dev.geDev()
        ha.setINotifyListener(object : INotifyListener {
            override fun disConnected() { events += "notify-lost" }
            // Byte 3 of each pushed packet goes into the log; for the push below that byte is 1.
            override fun onNotify(data: ByteArray?) { events += "push ${data!![3]}" }
        })

        val battery = ha.send_HA_Device_command("GET_DEVICE_BATTERY_LEVEL", 0x05)
        assertArrayEquals(byteArrayOf(0x00, 0x05, 2, 100, 100), battery)
        // The spread puts the bytes of NEW after 0x80 and 0x02 in the varargs.
        ha.send_HA_command("rename", true, 0x80.toByte(), 0x02, *"NEW".toByteArray())
        assertEquals("NEW", device.getName())
        device.push(0x02, 0x06, 1)
        device.powerOff()

        assertFalse(dev.isConnected)
        // After power-off, the connection listener's loss is expected before the notify
        // listener's.
        assertEquals(listOf("connected", "push 1", "lost", "notify-lost"), events)
    }

    @Test
    fun connectingToNoDeviceFailsAndLeavesNoLink() {
        try {
            CommonDev.getCommonDev().connecting(context, true, remote("00:11:22:33:44:66"))
            // fail() throws AssertionError, which is an Error and not an Exception, so it passes
            // the catch and fails the test if connecting returns normally.
            fail()
        } catch (e: Exception) {
            assertFalse(CommonDev.getCommonDev().isConnected)
        }
    }
}
