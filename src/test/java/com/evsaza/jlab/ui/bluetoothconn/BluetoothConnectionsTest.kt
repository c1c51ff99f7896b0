package com.evsaza.jlab.ui.bluetoothconn

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Looper
import android.view.View
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.BluetoothConnectionsItemBinding
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.platform.bes.sdk.bessdk.connect.SppConnector
import com.evsaza.jlab.platform.bes.sdk.standin.BesHeadset
import com.evsaza.jlab.platform.bluetrum.BluetrumManager
import com.evsaza.jlab.platform.bluetrum.models.StandInHeadset
import com.realsil.sdk.bbpro.ad.DeviceStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The multipoint screen: the phones a connected headset is paired with, and switching one off. */
@RunWith(RobolectricTestRunner::class)
class BluetoothConnectionsTest {
    private val adapter = BluetoothAdapter.getDefaultAdapter()

    @After
    fun tearDown() {
        BesHeadset.find(BES)?.powerOff()
        BluetrumManager.disconnect(BLUETRUM)
        StandInHeadset.removeAll()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        assertTrue("timed out", condition())
    }

    private fun open(device: DeviceInfo) = Robolectric.buildActivity(
        BluetoothConnectionsActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), BluetoothConnectionsActivity::class.java).putExtra("device", device)
    ).setup().get()

    /** The first row of the list, once laid out. */
    private fun row(screen: BluetoothConnectionsActivity): BluetoothConnectionsItemBinding? {
        val list = screen.binding.rvDeviceList
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        return list.findViewHolderForAdapterPosition(0)?.itemView?.let { BluetoothConnectionsItemBinding.bind(it) }
    }

    private fun switchOffThePhone(screen: BluetoothConnectionsActivity) {
        waitFor { row(screen)?.mscEnable?.isChecked == true }
        assertEquals("Phone", row(screen)!!.mbTitle.text.toString())
        row(screen)!!.mscEnable.performClick()
    }

    @Test
    fun besHeadsetListsItsPhoneAndDisconnectsIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(BES)))
        val headset = BesHeadset(BES, "JLab Epic Sport", "1003").powerOn()
        val info = DeviceInfo.createDefault().apply { edrAddress = BES; pid = "1003"; deviceName = headset.name }
        BesManager.connectSpp(BES)
        waitFor { SppConnector.getsConnector(null, null).isConnected(BES) }
        BesManager.queryDeviceInfo(info)

        val screen = open(info)
        switchOffThePhone(screen)

        waitFor { headset.phones[0][2] == "0" }
        waitFor { row(screen)?.mscEnable?.let { !it.isChecked && it.visibility == View.VISIBLE } == true }
    }

    @Test
    fun bluetrumHeadsetListsItsPhoneAndDisconnectsIt() {
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter.getRemoteDevice(BLUETRUM)).setBondState(BluetoothDevice.BOND_BONDED)
        val headset = StandInHeadset.add(BLUETRUM)
        BluetrumManager.init(RuntimeEnvironment.getApplication())
        val info = DeviceInfo.createDefault().apply { edrAddress = BLUETRUM; deviceName = "JLab Epic"; pid = "1"; vid = "1602" }
        DeviceStore.saveDevice(info)
        BluetrumManager.connectDevice(BLUETRUM)
        waitFor { BluetrumManager.isConnected(BLUETRUM) }

        val screen = open(info)
        switchOffThePhone(screen)

        waitFor { !headset.phones[0].connected }
        waitFor { row(screen)?.mscEnable?.let { !it.isChecked && it.visibility == View.VISIBLE } == true }
    }

    private companion object {
        const val BES = "12:34:56:78:9C:01"
        const val BLUETRUM = "00:11:22:33:44:78"
    }
}
