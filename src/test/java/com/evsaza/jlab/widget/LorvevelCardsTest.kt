package com.evsaza.jlab.widget

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetLightSensationViewBinding
import com.evsaza.jlab.platform.lorvevel.LorvevelManager
import com.evsaza.jlab.widget.light.LightViewLorvevel4JT1001
import com.lorvevel.standin.LorvevelDeviceStandIn
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Each Lorvevel card on a stand-in headset connected through LorvevelManager: the card sends its command and shows the answer. */
@RunWith(RobolectricTestRunner::class)
class LorvevelCardsTest {
    private val addr = "00:11:22:33:44:77"
    private lateinit var headset: LorvevelDeviceStandIn
    private lateinit var device: DeviceInfo
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    private fun settle(millis: Long = 2000) {
        repeat((millis / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    @Before
    fun connectHeadset() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter.getRemoteDevice(addr)).setBondState(BluetoothDevice.BOND_BONDED)
        headset = LorvevelDeviceStandIn(addr, "JLab Go Air", "1210")
        LorvevelDeviceStandIn.register(headset)
        LorvevelManager.init2(RuntimeEnvironment.getApplication())
        LorvevelManager.connectDevice(addr)
        settle()
        assertTrue(headset.isAttached)
        device = DeviceInfo.createDefault().apply {
            edrAddress = addr; deviceName = "JLab Go Air"; pid = "1210"; leftDeviceQuantity = 90; rightDeviceQuantity = 85
        }
    }

    @After
    fun tearDown() = LorvevelDeviceStandIn.unregisterAll()

    private fun <T : View> show(card: T): T = card.also { activity.setContentView(it); settle() }

    @Test
    fun lightCardShowsTheHeadsetStateAndTurnsItOff() {
        val binding = WidgetLightSensationViewBinding.bind(show(LightViewLorvevel4JT1001.create2(activity, device)))
        assertTrue(binding.enableSwitch.isChecked)

        binding.enableSwitch.performClick()
        settle()
        assertFalse(headset.autoPlayPause)
        assertFalse(binding.enableSwitch.isChecked)
    }
}
