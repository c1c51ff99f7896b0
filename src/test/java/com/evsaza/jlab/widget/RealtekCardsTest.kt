package com.evsaza.jlab.widget

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetLightSensationViewBinding
import com.evsaza.jlab.databinding.WidgetNoiseControlViewBinding
import com.evsaza.jlab.widget.anc.AncView4Realtek
import com.evsaza.jlab.widget.light.LightViewRealtek
import com.realsil.sdk.bbpro.MultiPeripheralConnectionManager
import com.realsil.sdk.bbpro.StandInHeadset
import com.realsil.sdk.bbpro.core.peripheral.ConnectionParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Each Realtek card on a connected stand-in headset: the user's change reaches the buds and the card shows their answer. */
@RunWith(RobolectricTestRunner::class)
class RealtekCardsTest {

    private companion object { var next = 0 }

    private lateinit var headset: StandInHeadset
    private lateinit var device: DeviceInfo
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    private fun settle(millis: Long = 3000) {
        repeat((millis / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    @Before
    fun connectHeadset() {
        headset = StandInHeadset.add(StandInHeadset("00:11:22:33:55:${10 + next++}", "JLab Go Air", 1, 3))
        device = DeviceInfo.createDefault().apply {
            edrAddress = headset.address; pid = "RTK13"; leftDeviceQuantity = 80; rightDeviceQuantity = 80
        }
        MultiPeripheralConnectionManager.getInstance(activity).getPeripheralConnectionManager(headset.address)
            .startConnect(ConnectionParameters.Builder(headset.address).build())
        settle(500)
    }

    private fun <T : View> show(card: T): T = card.also { activity.setContentView(it); settle() }

    @Test
    fun ancCardTurnsPassThroughOnAndResetsItsGain() {
        val binding = WidgetNoiseControlViewBinding.bind(show(AncView4Realtek.create(activity, device)))
        assertFalse(binding.enableSwitch.isChecked)

        binding.enableSwitch.performClick()
        settle()
        assertEquals(1, headset.listeningMode)
        assertTrue(binding.enableSwitch.isChecked)
        assertEquals(8f, binding.valueSeekBar.leftSeekBar.progress, 0.5f)

        binding.undoButton.performClick()
        settle()
        assertEquals(15, headset.aptVolume)
        assertEquals(15f, binding.valueSeekBar.leftSeekBar.progress, 0.5f)
    }

    @Test
    fun lightCardShowsAndTogglesInEarDetection() {
        val card = show(LightViewRealtek.create(activity, device))
        val binding = WidgetLightSensationViewBinding.bind(card)
        assertTrue(binding.enableSwitch.isChecked)

        binding.enableSwitch.performClick()
        settle()
        assertFalse(headset.earDetection)
        assertFalse(binding.enableSwitch.isChecked)
    }
}
