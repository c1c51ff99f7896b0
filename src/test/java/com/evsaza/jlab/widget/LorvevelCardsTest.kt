package com.evsaza.jlab.widget

import com.evsaza.jlab.Start
import com.evsaza.jlab.tap
import com.evsaza.jlab.untilInRealTime
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetLightSensationViewBinding
import com.evsaza.jlab.databinding.WidgetNoiseControlViewBinding
import com.evsaza.jlab.databinding.WidgetSafeHearingOnViewBinding
import com.evsaza.jlab.databinding.WidgetSoundModeViewBinding
import com.evsaza.jlab.databinding.WidgetTouchControlViewBinding
import com.evsaza.jlab.platform.lorvevel.LorvevelManager
import com.evsaza.jlab.ui.home.mydevice.ControlFragment
import com.evsaza.jlab.widget.anc.AncView4Lorvevel
import com.evsaza.jlab.widget.eq.EQViewLorvevel
import com.evsaza.jlab.widget.control.TouchControlViewLorvevel
import com.evsaza.jlab.widget.light.LightViewLorvevel4JT1001
import com.evsaza.jlab.widget.ota.OtaViewLorvevel
import com.evsaza.jlab.widget.safehearing.SafeHearingLorvevel
import com.evsaza.jlab.widget.soundmode.SoundModeViewLorvevel
import com.lorvevel.libutils.Common.LorvevelGestureInfo
import com.lorvevel.libutils.Converter
import com.lorvevel.sdk.LorvevelConnector
import com.lorvevel.sdk.LorvevelSDK
import com.lorvevel.sdk.api.message.LorvevelBaseMsg
import com.lorvevel.standin.LorvevelDeviceStandIn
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

/** Each Lorvevel card on the control screen of a stand-in headset connected through LorvevelManager: the card sends its command and shows the answer. */
@RunWith(RobolectricTestRunner::class)
class LorvevelCardsTest {
    private val addr = "00:11:22:33:44:77"
    private lateinit var headset: LorvevelDeviceStandIn
    private lateinit var fragment: ControlFragment
    /**
     * The listener can add entries from another thread while untilInRealTime reads.
     * CopyOnWriteArrayList lets each read iterate a snapshot without a
     * ConcurrentModificationException.
     */
    private val statuses = CopyOnWriteArrayList<Int>()
    private val listener = object : LorvevelConnector.LorvevelConnectionListener {
        override fun onStatusChanged(i: Int) {
            statuses.add(i)
        }

        // Only status changes are needed here, so received messages are ignored.
        override fun onDataReceived(lorvevelBaseMsg: LorvevelBaseMsg?) {}
    }

    private fun settle(millis: Long = 2000) {
        // The default of 2000 ms gives 20 rounds, each of 100 ms of looper time and 10 ms of real
        // sleep.
        repeat((millis / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    @Before
    fun openControlScreen() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter.getRemoteDevice(addr)).setBondState(BluetoothDevice.BOND_BONDED)
        headset = LorvevelDeviceStandIn(addr, "JLab Go Air", "1210")
        // Level 1 is what the safe-hearing card must show as 50 before the test lowers it.
        headset.safeHearingLevel = 1
        headset.passThruGain = -500 // -5 dB: the ANC card's bar at 150, so its reset to 0 dB (200) shows
        // Gesture 1 is mapped to action 8, which the touch card must show; its reset brings action
        // 2.
        headset.setKeyMap(listOf(LorvevelGestureInfo(1, 8)))
        LorvevelDeviceStandIn.register(headset)
        LorvevelManager.init2(RuntimeEnvironment.getApplication())
        // The listener is in place before connectDevice, so the CONNECTED status cannot be missed.
        LorvevelSDK.getInst().lorvevelDeviceConnector.registerConnectionListener(listener)
        LorvevelManager.connectDevice(addr)
        untilInRealTime { LorvevelConnector.CONNECTED in statuses }
        assertTrue(headset.isAttached)
        val device = DeviceInfo.createDefault().apply {
            edrAddress = addr; deviceName = "JLab Go Air"; pid = "1210"; leftDeviceQuantity = 90; rightDeviceQuantity = 85
        }
        val activity = Start.open(AppCompatActivity::class.java)
        fragment = ControlFragment.newInstance(device)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The cards come one by one and each asks the headset as it comes; the touch card's key map is the last they read
        // through the SDK's one queue of requests, after the noise-cancelling, EQ and sound-mode cards' reads.
        untilInRealTime { cards().any { it is OtaViewLorvevel } && WidgetTouchControlViewBinding.bind(card<TouchControlViewLorvevel>()).tcvTab1Left.currentKeyData != null }
    }

    @After
    fun leaveControlScreen() {
        // The SDK is one for the whole run: the next test's connections must not reach this test's list.
        LorvevelSDK.getInst().lorvevelDeviceConnector.unregisterConnectionListener(listener)
        // The link goes down first, so no answer still on its way (the device-info query after a rename) reaches the next test.
        LorvevelManager.disconnectDevice(addr)
        try {
            untilInRealTime(what = { "the link is still up" }) { !headset.isAttached && !LorvevelSDK.getInst().lorvevelDeviceConnector.lorvevelLinker.isConnected(addr) }
        } finally {
            // This runs even when the wait above fails. The isInitialized check covers a setup
            // that failed before the fragment was assigned.
            if (::fragment.isInitialized) fragment.parentFragmentManager.beginTransaction().remove(fragment).commitNow()
            LorvevelDeviceStandIn.unregisterAll()
            Start.close()
        }
    }

    private fun cards() = (0 until fragment.binding.llViewContainer.childCount).map { fragment.binding.llViewContainer.getChildAt(it) }

    /**
     * single() fails when no card of type T is present, or several.
     */
    private inline fun <reified T : View> card(): T = cards().filterIsInstance<T>().single()

    @Test
    fun controlScreenHostsTheLorvevelCards() {
        // Each card() call also proves there is exactly one such card.
        assertCardsWorded(listOf(card<AncView4Lorvevel>(), card<EQViewLorvevel>(), card<SoundModeViewLorvevel>(), card<TouchControlViewLorvevel>(),
            card<LightViewLorvevel4JT1001>(), card<SafeHearingLorvevel>()))
    }

    @Test
    fun lightCardShowsTheHeadsetStateAndTurnsItOff() {
        val binding = WidgetLightSensationViewBinding.bind(card<LightViewLorvevel4JT1001>())
        // Waits for the switch to show the headset's state, which arrives after the card appears.
        untilInRealTime { binding.enableSwitch.isChecked }
        assertTrue(binding.enableSwitch.isChecked)

        binding.enableSwitch.tap()
        untilInRealTime { !headset.autoPlayPause }
        assertFalse(headset.autoPlayPause)
        assertFalse(binding.enableSwitch.isChecked)
    }

    @Test
    fun ancCardTurnsNoiseCancellingOnAndResetsItsGain() {
        val binding = WidgetNoiseControlViewBinding.bind(card<AncView4Lorvevel>())
        assertFalse(binding.enableSwitch.isChecked)

        binding.enableSwitch.tap()
        untilInRealTime { headset.ancFilter != LorvevelDeviceStandIn.ANC_OFF }
        assertTrue(headset.ancFilter != LorvevelDeviceStandIn.ANC_OFF)
        assertTrue(binding.enableSwitch.isChecked)
        // With the filter on, the bar still shows the gain set in openControlScreen.
        assertEquals(150f, binding.valueSeekBar.leftSeekBar.progress, 0.5f)

        binding.undoButton.tap()
        // The bar moves right away, before the headset answers. The wait below then checks that
        // the gain reached 0.
        assertEquals(200f, binding.valueSeekBar.leftSeekBar.progress, 0.5f)
        untilInRealTime(what = { "the headset's gain is ${headset.passThruGain}" }) { headset.passThruGain == 0.toShort() }
    }

    @Test
    fun soundModeCardSwitchesTheHeadsetToMovie() {
        val binding = WidgetSoundModeViewBinding.bind(card<SoundModeViewLorvevel>())
        // Music must be selected before the tap, or the later alpha check would prove nothing.
        untilInRealTime { binding.musicButton.alpha == 1f && binding.movieButton.alpha < 1f }
        assertEquals(1f, binding.musicButton.alpha)

        binding.movieButton.tap()
        untilInRealTime { headset.gameMode }
        assertTrue(headset.gameMode)
        assertEquals(1f, binding.movieButton.alpha)
    }

    @Test
    fun soundModeCardFollowsMovieSetOnTheBudsAndSwitchesBackToMusic() {
        val view = card<SoundModeViewLorvevel>()
        val binding = WidgetSoundModeViewBinding.bind(view)
        untilInRealTime { binding.musicButton.alpha == 1f && binding.movieButton.alpha < 1f }
        headset.gameMode = true // the wearer picks movie on the buds, which report it
        // The report is handed straight to the card, so its buttons change without a round trip
        // and the next assertion runs at once.
        view.onHostPacketReceived(Converter.hexStringToByteArray("055D06001DF000000001"))
        assertEquals(1f, binding.movieButton.alpha)

        binding.musicButton.tap()
        untilInRealTime { !headset.gameMode }
        assertFalse(headset.gameMode)
    }

    @Test
    fun touchControlCardShowsTheKeyMapAndResetsIt() {
        val binding = WidgetTouchControlViewBinding.bind(card<TouchControlViewLorvevel>())
        // 8 is the action set for gesture 1 in openControlScreen.
        assertEquals(8, binding.tcvTab1Left.currentKeyData?.functionCode)

        binding.mbUndo.tap()
        untilInRealTime { headset.getKeyMap(false).first { it.gestureId == 1 }.actionId == 2 && binding.tcvTab1Left.currentKeyData?.functionCode == 2 }
        assertEquals(2, headset.getKeyMap(false).first { it.gestureId == 1 }.actionId)
        assertEquals(2, binding.tcvTab1Left.currentKeyData?.functionCode)
    }

    @Test
    fun safeHearingCardShowsTheLevelAndLowersItTo85dB() {
        val binding = WidgetSafeHearingOnViewBinding.bind(card<SafeHearingLorvevel>())
        untilInRealTime { binding.valueSeekBar.leftSeekBar.progress == 50f }
        assertEquals(50f, binding.valueSeekBar.leftSeekBar.progress, 0.5f)

        binding.icon85.tap()
        untilInRealTime { headset.safeHearingLevel == 2 }
        assertEquals(2, headset.safeHearingLevel)
        assertEquals(0f, binding.valueSeekBar.leftSeekBar.progress, 0.5f)
    }

    @Test
    fun keyPopupGivesTheSingleTapAnotherFunction() {
        val singleTap = WidgetTouchControlViewBinding.bind(card<TouchControlViewLorvevel>()).tcvTab1Left
        singleTap.tap()
        // settle gives the popup time to appear before it is searched for.
        settle()
        val picked = pickInKeyPopup(fragment.requireActivity().window.decorView)
        untilInRealTime { headset.getKeyMap(false).first { it.gestureId == 1 }.actionId == picked.functionCode && singleTap.currentKeyData?.functionCode == picked.functionCode }
        assertEquals(picked.functionCode, headset.getKeyMap(false).first { it.gestureId == 1 }.actionId)
        assertEquals(picked.functionCode, singleTap.currentKeyData?.functionCode)
    }

    @Test
    fun headerRenamesTheHeadset() {
        // The pid and name match the device, and the third argument is empty.
        fragment.binding.deviceHeaderView.showRenamePopup("1210", "JLab Go Air", "")
        settle()
        val field = fragment.requireActivity().window.decorView.findViewById<android.widget.EditText>(com.jlab.app.R.id.aet_name)
        field.setText("My Buds")
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        val header = fragment.binding.deviceHeaderView.findViewById<android.widget.TextView>(com.jlab.app.R.id.tv_name)
        untilInRealTime { headset.name == "My Buds" && header.text.toString().trim() == "My Buds" }
        assertEquals("My Buds", headset.name)
        assertEquals("My Buds", header.text.toString().trim())
    }
}
