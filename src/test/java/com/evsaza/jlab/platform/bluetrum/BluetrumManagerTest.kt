package com.evsaza.jlab.platform.bluetrum

import com.evsaza.jlab.Start
import com.evsaza.jlab.tap
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.platform.bluetrum.models.StandInHeadset
import com.evsaza.jlab.widget.control.ButtonControlViewBT
import com.evsaza.jlab.widget.control.TouchControlButton
import com.evsaza.jlab.widget.sn.SNButtonViewBT
import com.evsaza.jlab.widget.spatialaudio.SpatialAudioViewBT
import com.evsaza.jlab.widget.voiceprompts.VoicePromptsBT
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** The app's Bluetrum manager and cards with a stand-in headset bonded to the phone. */
@RunWith(RobolectricTestRunner::class)
class BluetrumManagerTest {
    private val addr = "00:11:22:33:44:77"
    private lateinit var headset: StandInHeadset
    /**
     * Callbacks add here while the test thread polls with contains; a copy-on-write list lets both
     * happen without a ConcurrentModificationException.
     */
    private val events = CopyOnWriteArrayList<String>()
    private val listener = object : OnDeviceInfoListener {
        override fun onDeviceStatusChanged(device: BluetoothDevice, status: Int) {
            events.add("status $status")
        }

        override fun onRouting2ControlFragment(device: BluetoothDevice, mTargetChannelId: BluetoothDevice?, isBleConnect: Boolean?) {
            events.add("control ${device.address}")
        }

        override fun onDeviceUpdated(deviceInfo: DeviceInfo?) {
            // Version and case battery share one string, so a single report shows both; a null
            // info gives "info null null".
            events.add("info ${deviceInfo?.versionName} ${deviceInfo?.boxQuantity}")
        }
    }

    /** Runs the looper until [done]; fails after 20 s spent waiting on the headset's threads (the looper's own work, slow on a cold JVM on a busy machine, is not counted). */
    private fun await(done: () -> Boolean) {
        var waited = 0
        while (!done()) {
            // idleFor moves the looper's clock by 10 ms and runs what falls due, so the manager's
            // delayed posts advance too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // Checked before the sleep: at 10 ms a round, the test fails on the 2001st unmet check
            // and prints the event log.
            assertTrue("timed out: $events", waited < 20000)
            Thread.sleep(10)
            waited += 10
        }
    }

    /**
     * pid "1" matches the pid the auto-add test registers its listener for.
     */
    private fun device(address: String = addr) = DeviceInfo.createDefault().apply {
        edrAddress = address; deviceName = "JLab Epic"; pid = "1"; vid = "1602"
    }

    @Before
    fun pairHeadset() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter.getRemoteDevice(addr)).setName("JLab Epic")
        shadowOf(adapter.getRemoteDevice(addr)).setBondState(BluetoothDevice.BOND_BONDED)
        headset = StandInHeadset.add(addr)
        // APP starts the SDKs once per process; each test runs on a new Application.
        BluetrumManager.init(RuntimeEnvironment.getApplication())
        BluetrumManager.setDeviceListStatusListener(listener)
        BluetrumManager.setOnDeviceCompatCallback(listener)
    }

    @After
    fun tearDown() {
        BluetrumManager.disconnect(addr)
        StandInHeadset.removeAll()
        shadowOf(Looper.getMainLooper()).idle()
        BluetrumManager.setDeviceListStatusListener(null)
        BluetrumManager.setOnDeviceCompatCallback(null)
        Start.close()
    }

    private fun connectSaved(): DeviceInfo {
        val info = device()
        // Saved before connecting, so the manager treats the address as a known device rather than
        // a new one.
        DeviceStore.saveDevice(info)
        BluetrumManager.connectDevice(addr)
        // Both are needed: isConnected can turn true before the routing callback arrives on the
        // looper.
        await { BluetrumManager.isConnected(addr) && events.contains("control $addr") }
        return info
    }

    @Test
    fun savedHeadsetConnectsOpensItsControlsAndReportsVersionAndBattery() {
        val info = connectSaved()
        assertTrue(events.contains("status 2"))
        BluetrumManager.queryDeviceInfo(info)
        await { events.contains("info 1.0.0.33 50") }
        headset.setBattery(60, 60, 20)
        await { events.contains("info 1.0.0.33 20") }
    }

    @Test
    fun eachEarbudsBatteryLevelIsReportedOnItsOwnSide() {
        val info = connectSaved()
        BluetrumManager.queryDeviceInfo(info)
        await { events.contains("info 1.0.0.33 50") }
        // Left 80 and right 75 by default; after setBattery(60, 40, 20) the sides read 60 and 40,
        // so they are not swapped.
        assertEquals(80 to 75, info.leftDeviceQuantity to info.rightDeviceQuantity)
        headset.setBattery(60, 40, 20)
        await { events.contains("info 1.0.0.33 20") }
        assertEquals(60 to 40, info.leftDeviceQuantity to info.rightDeviceQuantity)
    }

    @Test
    fun connectedHeadsetIsRoutedAgainAndReconnectsAfterItDropsOut() {
        connectSaved()
        // Cleared so the wait needs a fresh routing event from connectSPP on an already linked
        // headset, not the one from connectSaved.
        events.clear()
        BluetrumManager.connectSPP(addr)
        await { events.contains("control $addr") }
        StandInHeadset.removeAll()
        await { events.contains("status 0") }
        assertFalse(BluetrumManager.isConnected(addr))
        headset = StandInHeadset.add(addr)
        events.clear()
        BluetrumManager.connectDevice(addr)
        await { BluetrumManager.isConnected(addr) && events.contains("control $addr") }
    }

    @Test
    fun savedHeadsetIsReconnectedWhenItsAudioLinkComesUp() {
        DeviceStore.saveDevice(device())
        val context = RuntimeEnvironment.getApplication()
        // No connect call is made: the A2DP broadcast for the saved address alone must lead the
        // manager to link and route to controls.
        context.sendBroadcast(Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
            .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addr)))
        await { BluetrumManager.isConnected(addr) && events.contains("control $addr") }
    }

    @Test
    fun headsetThatIsNotThereStaysDisconnected() {
        // The address stays bonded from pairHeadset, but nothing answers, so the attempt must end
        // in status 0.
        StandInHeadset.removeAll()
        BluetrumManager.connectSPP(addr)
        await { events.contains("status 0") }
        assertFalse(BluetrumManager.isConnected(addr))
    }

    @Test
    fun unsavedHeadsetFoundConnectedIsAddedAndMadeTheDeviceInUse() {
        val added = CopyOnWriteArrayList<DeviceInfo>()
        // The device is given to the manager as the new one before the pid "1" listener is set;
        // the test then expects it saved and in use.
        BluetrumManager.setAddNewDevice(device())
        BluetrumManager.setOnAutoAddDeviceListener("1", object : OnAutoAddDeviceListener {
            override fun onAutoAddDeviceOK(deviceInfo: DeviceInfo) {
                added.add(deviceInfo)
            }

            override fun onAutoAddDeviceFailed(message: String, deviceInfo: BluetoothDevice?) {}
        })
        BluetrumManager.connectDevice(addr)
        await { added.isNotEmpty() }
        assertEquals(addr, DeviceStore.getUsingDevice()?.edrAddress)
        assertEquals(addr, DeviceStore.findDeviceByEdrAddress(addr)?.edrAddress)
    }

    @Test
    fun cardsShowTheHeadsetsStateAndChangeIt() {
        val info = connectSaved()
        // Set before the cards are built so their first reads see these values.
        headset.spatialMode = 1
        headset.voicePrompts = false
        headset.keys[2] = BluetrumKeyManager.SWITCH_EQ
        val activity = Start.open(AppCompatActivity::class.java)
        val spatial = SpatialAudioViewBT.create(activity, info)
        val prompts = VoicePromptsBT.create(activity, info)
        val sn = SNButtonViewBT.create(activity, info)
        val keys = ButtonControlViewBT.create(activity, info)
        activity.setContentView(android.widget.LinearLayout(activity).apply {
            addView(spatial); addView(prompts); addView(sn); addView(keys)
        })
        val singleTap = keys.findViewById<TouchControlButton>(com.jlab.app.R.id.tcv_tab1_left)
        val spatialSwitch = spatial.findViewById<cn.zennelia.base.widget.MySwitchMaterial>(com.jlab.app.R.id.msc_enable)
        await { spatialSwitch.isChecked && sn.snCode == headset.serialNumber }
        await { singleTap.currentKeyData?.functionCode == BluetrumKeyManager.SWITCH_EQ }
        assertFalse(singleTap.isNormal())
        // Reset must restore key slot 2 to PLAY_PAUSE, which the single-tap button then shows as
        // normal.
        keys.resetButton.tap()
        await { headset.keys[2] == BluetrumKeyManager.PLAY_PAUSE && singleTap.isNormal() }
        assertFalse(prompts.binding.mscEnable.isChecked)
        // Each tap flips a switch: spatial goes from on to off (mode 0), prompts from off to on.
        spatialSwitch.tap()
        prompts.binding.mscEnable.tap()
        await { headset.spatialMode == 0.toByte() && headset.voicePrompts }
    }
}
