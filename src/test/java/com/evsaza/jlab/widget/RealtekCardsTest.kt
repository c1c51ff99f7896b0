/*
 * Hosts ControlFragment for a StandInHeadset connected through RealtekManager, and checks that the
 * noise, light, touch-control and EQ cards send the user's change to the headset and show its
 * answer. Setup first clears any control state, then adds a headset with one key preset and saves
 * a matching DeviceInfo in DeviceStore. Only after connecting does it add the fragment, and
 * settle() between steps lets the main looper and the headset's threads run. Teardown removes the
 * fragment, powers the headset off and closes the activity, leaving the control state for the next
 * setup to clear.
 */
package com.evsaza.jlab.widget

import com.evsaza.jlab.Start
import com.evsaza.jlab.tap
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetLightSensationViewBinding
import com.evsaza.jlab.databinding.WidgetNoiseControlViewBinding
import com.evsaza.jlab.databinding.WidgetTouchControlViewBinding
import com.evsaza.jlab.databinding.WidgetEqViewBinding
import com.evsaza.jlab.platform.realtek.RealtekManager
import com.evsaza.jlab.ui.home.mydevice.ControlFragment
import com.evsaza.jlab.widget.anc.AncView4Realtek
import com.evsaza.jlab.widget.eq.EQViewRealtek
import com.evsaza.jlab.widget.control.TouchControlViewRealtek
import com.evsaza.jlab.widget.light.LightViewRealtek
import com.realsil.sdk.bbpro.StandInHeadset
import com.realsil.sdk.bbpro.ad.DeviceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Each Realtek card on the control screen of a stand-in headset connected through RealtekManager: the user's change reaches the buds and the card shows their answer. */
@RunWith(RobolectricTestRunner::class)
class RealtekCardsTest {

    /**
     * Post-incremented inside the address, so the first instance uses 00:11:22:33:55:10 and the
     * next uses :11.
     */
    private companion object { var next = 0 }

    private lateinit var headset: StandInHeadset
    private lateinit var fragment: ControlFragment

    /**
     * Thirty rounds by default, each 100 ms of looper time followed by 5 ms of real time for the
     * headset's threads.
     */
    private fun settle(millis: Long = 3000) {
        repeat((millis / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    @Before
    fun openControlScreen() {
        // As leaving the screen does, should an earlier test class have left one open.
        RealtekManager.destroy4Control()
        headset = StandInHeadset.add(StandInHeadset("00:11:22:33:55:${10 + next++}", "JLab Air Pro", 3, 0))
        // Key (1, 1) starts at 50, the value the touch card must show on first load.
        headset.keyMap[1 to 1] = 50
        val device = DeviceInfo.createDefault().apply {
            edrAddress = headset.address; pid = "RTK30"; vid = "RTK30"; leftDeviceQuantity = 80; rightDeviceQuantity = 80
        }.also { DeviceStore.saveDevice(it) }
        RealtekManager.connectDevice(headset.address)
        settle(2000)
        val activity = Start.open(AppCompatActivity::class.java)
        fragment = ControlFragment.newInstance(device)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The cards read the headset over its own threads while loading, hence the longer settle
        // after commitNow.
        settle(4000)
    }

    @After
    fun leaveControlScreen() {
        fragment.parentFragmentManager.beginTransaction().remove(fragment).commitNow()
        headset.powerOff()
        Start.close()
    }

    private inline fun <reified T : View> card(): T =
        (0 until fragment.binding.llViewContainer.childCount).map { fragment.binding.llViewContainer.getChildAt(it) }
            .filterIsInstance<T>().single()

    @Test
    fun ancCardTurnsPassThroughOnAndResetsItsGain() {
        val binding = WidgetNoiseControlViewBinding.bind(card<AncView4Realtek>())
        assertFalse(binding.enableSwitch.isChecked)

        binding.enableSwitch.tap()
        settle()
        // Switching on sets the headset's listening mode to 1, with the bar at 8; undo puts both
        // aptVolume and the bar at 15.
        assertEquals(1, headset.listeningMode)
        assertTrue(binding.enableSwitch.isChecked)
        assertEquals(8f, binding.valueSeekBar.leftSeekBar.progress, 0.5f)

        binding.undoButton.tap()
        settle()
        assertEquals(15, headset.aptVolume)
        assertEquals(15f, binding.valueSeekBar.leftSeekBar.progress, 0.5f)
    }

    @Test
    fun lightCardShowsAndTogglesInEarDetection() {
        val binding = WidgetLightSensationViewBinding.bind(card<LightViewRealtek>())
        // In-ear detection is on at start; one tap turns it off on the headset and on the switch
        // alike.
        assertTrue(binding.enableSwitch.isChecked)

        binding.enableSwitch.tap()
        settle()
        assertFalse(headset.earDetection)
        assertFalse(binding.enableSwitch.isChecked)
    }

    @Test
    fun touchControlCardShowsTheBudsKeyMapAndResetsIt() {
        val binding = WidgetTouchControlViewBinding.bind(card<TouchControlViewRealtek>())
        assertEquals(50, binding.tcvTab1Left.currentKeyData?.functionCode)

        binding.mbUndo.tap()
        settle()
        // Undo is expected to move key (1, 1) from 50 to 49, on the headset and on the card.
        assertEquals(49, headset.keyMap[1 to 1])
        assertEquals(49, binding.tcvTab1Left.currentKeyData?.functionCode)
    }

    @Test
    fun eqCardShowsTheBudsPresetsAndSwitchesToBassBoost() {
        val binding = WidgetEqViewBinding.bind(card<EQViewRealtek>())
        // On this card the chosen preset's button is the checked one: button 1 at start, then
        // button 3, which the headset stores as activeEq 2. The first band's bar moves from 15 to
        // 18 with the preset.
        assertTrue(binding.mbEq1.isChecked)
        assertEquals(15f, binding.seekbar1.leftSeekBar.progress, 0.5f)

        binding.mbEq3.tap()
        settle()
        assertEquals(2, headset.activeEq)
        assertTrue(binding.mbEq3.isChecked)
        assertEquals(18f, binding.seekbar1.leftSeekBar.progress, 0.5f)
    }

    @Test
    fun cardsNameTheirControlsAndTheKeysStandApart() {
        val c = fragment.binding.llViewContainer
        // Every hosted card is passed, not only the ones tested above; the touch card's eight key
        // views, a left and a right for each of its four tabs, go to assertApart.
        assertCardsWorded((0 until c.childCount).map { c.getChildAt(it) })
        val keys = WidgetTouchControlViewBinding.bind(card<TouchControlViewRealtek>())
        assertApart(keys.root, listOf(keys.tcvTab1Left, keys.tcvTab1Right, keys.tcvTab2Left, keys.tcvTab2Right,
            keys.tcvTab3Left, keys.tcvTab3Right, keys.tcvTabLongLeft, keys.tcvTabLongRight))
    }

    @Test
    fun keyPopupGivesTheSingleTapAnotherFunction() {
        val singleTap = WidgetTouchControlViewBinding.bind(card<TouchControlViewRealtek>()).tcvTab1Left
        singleTap.tap()
        settle()
        val picked = pickInKeyPopup(fragment.requireActivity().window.decorView)
        settle()
        // The headset slot checked is (1, 1), the one whose value tcvTab1Left shows.
        assertEquals(picked.functionCode, headset.keyMap[1 to 1])
        assertEquals(picked.functionCode, singleTap.currentKeyData?.functionCode)
    }
}
