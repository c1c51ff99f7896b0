/*
 * Drives ControlFragment for earbuds registered as a QcyHeadsetStandIn and reached through
 * QcyManager, and checks that each card sends the user's change to the buds and then shows what
 * the buds report. Setup gives the headset starting values and bonds its classic address in the
 * shadow adapter. It then connects through the headset client by the BLE address, and adds the
 * fragment only after that, so the cards load against a live link. Each step that makes the app or
 * the headset talk is followed by settle(). Teardown runs in reverse: fragment, link, registry,
 * control listener, activity.
 */
package com.evsaza.jlab.widget

import com.evsaza.jlab.Start
import com.evsaza.jlab.tap
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetEqViewBinding
import com.evsaza.jlab.databinding.WidgetNoiseControlViewBinding
import com.evsaza.jlab.databinding.WidgetSoundModeViewBinding
import com.evsaza.jlab.databinding.WidgetTouchControlViewBinding
import com.evsaza.jlab.platform.headset.QcyManager
import com.evsaza.jlab.ui.home.mydevice.ControlFragment
import com.evsaza.jlab.widget.anc.AncView4Qcy
import com.evsaza.jlab.widget.control.TouchControlView4QCY
import com.evsaza.jlab.widget.eq.EQView4Qcy
import com.evsaza.jlab.widget.soundmode.SoundModeViewQCY
import com.inuker_qcy.bluetooth.library.QcyHeadsetStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Each QCY card on the control screen of stand-in earbuds connected through QcyManager: the user's change reaches the buds and the card shows their answer. */
@RunWith(RobolectricTestRunner::class)
class QcyCardsTest {
    /**
     * Lives in the companion, so all instances share it; each new instance bumps it once, and
     * consecutive tests get different addresses.
     */
    private companion object { var next = 0 }

    /**
     * Property initialisers run in order, so edr increments the counter before ble reads it: the
     * first instance gets 11:22:33:44:66:01 and C0:00:00:00:66:01, with the same last byte on
     * both.
     */
    private val edr = "11:22:33:44:66:%02X".format(++next)
    private val ble = "C0:00:00:00:66:%02X".format(next)
    private lateinit var headset: QcyHeadsetStandIn
    private lateinit var fragment: ControlFragment

    /**
     * Runs millis / 100 rounds. Each advances the main looper by 100 ms of fake time, then sleeps
     * 10 ms of real time so the headset's threads can answer. The default 1500 gives 15 rounds,
     * and any value under 100 gives none.
     */
    private fun settle(millis: Long = 1500) {
        repeat((millis / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    @Before
    fun openControlScreen() {
        headset = QcyHeadsetStandIn(ble, edr).also { QcyHeadsetStandIn.register(it) }
        // These values are what the tests read first: settings[0x09] = 1 shows as the movie button
        // selected, eq[0] = 3 is the preset the EQ card starts on, and function 12 is what the
        // touch card shows on key slot 1.
        headset.settings[0x09] = byteArrayOf(1)
        headset.eq[0] = 3
        listOf(1, 2, 3, 4, 5, 6, 9, 10).forEach { headset.keys[it] = 12 }
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // Only the classic address is put in the bonded set, while the headset client below
        // connects by the BLE address.
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(edr)))
        shadowOf(APP.getInstance()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT)
        val device = DeviceInfo.createDefault().apply { edrAddress = edr; bleAddress = ble; pid = "19785"; vid = "19785" }
        QcyManager.init(APP.getContext())
        QcyManager.getHeadsetClient().connectDevice(ble)
        // The link must be up before the screen opens, so the fragment finds the headset already
        // connected.
        settle()
        open(device)
    }

    private fun open(device: DeviceInfo) {
        val activity = Start.open(AppCompatActivity::class.java)
        fragment = ControlFragment.newInstance(device)
        // commitNow adds the fragment synchronously; the longer settle then gives each card time
        // to query the buds and draw their answer.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        settle(3000)
    }

    @After
    fun leaveControlScreen() {
        // The fragment is removed before the link drops, and settle(200) gives two looper rounds
        // for the disconnect to be handled before the headsets are unregistered.
        fragment.parentFragmentManager.beginTransaction().remove(fragment).commitNow()
        QcyManager.getHeadsetClient().disConnectDevice(ble)
        settle(200)
        QcyHeadsetStandIn.unregisterAll()
        // The screen leaves QcyManager holding it as its device-info listener.
        QcyManager.destroyControl()
        Start.close()
    }

    /**
     * Looks only at the direct children of the card container. single() throws when the type is
     * missing or appears more than once, so every lookup also checks that the card is hosted
     * exactly once.
     */
    private inline fun <reified T : View> card(): T =
        (0 until fragment.binding.llViewContainer.childCount).map { fragment.binding.llViewContainer.getChildAt(it) }
            .filterIsInstance<T>().single()

    @Test
    fun controlScreenHostsTheQcyCards() {
        // Building this list already fails unless each of the four card types is present exactly
        // once.
        assertCardsWorded(listOf(card<AncView4Qcy>(), card<EQView4Qcy>(), card<SoundModeViewQCY>(), card<TouchControlView4QCY>()))
    }

    @Test
    fun ancCardTurnsNoiseCancellingOnAndResetsItsLevel() {
        val binding = WidgetNoiseControlViewBinding.bind(card<AncView4Qcy>())
        assertFalse(binding.enableSwitch.isChecked)

        binding.enableSwitch.tap()
        settle()
        // Byte 0 of settings[0x17] carries the switch, and the level bar then sits at 60. After
        // undo, byte 4 and the bar both read 100. Progress is a float, hence the 0.5 tolerance.
        assertEquals(1, headset.settings[0x17]!![0].toInt())
        assertTrue(binding.enableSwitch.isChecked)
        assertEquals(60f, binding.valueSeekBar.leftSeekBar.progress, 0.5f)

        binding.undoButton.tap()
        settle()
        assertEquals(100, headset.settings[0x17]!![4].toInt())
        assertEquals(100f, binding.valueSeekBar.leftSeekBar.progress, 0.5f)
    }

    @Test
    fun ancCardSwitchedOffRightAfterAModeTapStaysOff() {
        val binding = WidgetNoiseControlViewBinding.bind(card<AncView4Qcy>())
        binding.enableSwitch.tap()
        settle()
        // There is no settle between these two taps, so the mode tap's round trip is still pending
        // when the switch goes off. The buds end with byte 0 at 2 from the mode tap, while the
        // card must keep its switch off.
        binding.llButtonBeAwareOn.tap()
        binding.enableSwitch.tap()
        settle()
        assertEquals(2, headset.settings[0x17]!![0].toInt())
        assertFalse(binding.enableSwitch.isChecked)
    }

    @Test
    fun soundModeCardShowsTheBudsModeAndSwitchesToMusic() {
        val binding = WidgetSoundModeViewBinding.bind(card<SoundModeViewQCY>())
        // Setup stored 1 under key 0x09, which shows as the movie button at full alpha; an
        // unselected button is dimmed to 0.65.
        assertEquals(1f, binding.movieButton.alpha)

        binding.musicButton.tap()
        settle()
        assertEquals(2, headset.settings[0x09]!![0].toInt())
        assertEquals(1f, binding.musicButton.alpha)
        assertEquals(0.65f, binding.movieButton.alpha)
    }

    @Test
    fun eqCardShowsTheBudsPresetAndSwitchesToTheFirst() {
        val binding = WidgetEqViewBinding.bind(card<EQView4Qcy>())
        // An unlocked EQ marks every preset but the chosen one as checked.
        assertFalse(binding.mbEq3.isChecked)
        assertTrue(binding.mbEq1.isChecked)

        binding.mbEq1.tap()
        settle()
        // The tap stores 1 in eq[0], and the checked states of buttons 1 and 3 swap.
        assertEquals(1, headset.eq[0].toInt())
        assertFalse(binding.mbEq1.isChecked)
        assertTrue(binding.mbEq3.isChecked)
    }

    @Test
    fun eqCardKeepsTheCustomCurveAfterAPreset() {
        val device = fragment.mDevice
        // The screen is removed before the buds' curve is replaced, then opened again, so the EQ
        // card reads the custom curve while loading.
        fragment.parentFragmentManager.beginTransaction().remove(fragment).commitNow()
        val custom = byteArrayOf(-1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10)
        // clone() gives the headset its own array, so its writes can't alter the expected copy
        // held in custom.
        headset.eq = custom.clone()
        open(device)
        val binding = WidgetEqViewBinding.bind(card<EQView4Qcy>())
        // Going to preset 1 and back to custom must leave the whole array equal to the original:
        // first byte -1 and all ten band values.
        binding.mbEq1.tap()
        settle()
        assertEquals(1, headset.eq[0].toInt())
        binding.mbEqCustom.tap()
        settle()
        assertArrayEquals(custom, headset.eq)
    }

    @Test
    fun touchControlCardShowsTheBudsKeyMapAndResetsIt() {
        val binding = WidgetTouchControlViewBinding.bind(card<TouchControlView4QCY>())
        assertEquals(12, binding.tcvTab1Left.currentKeyData?.functionCode)

        binding.mbUndo.tap()
        settle()
        // Undo is expected to write 6 to key slot 1, replacing the 12 from setup, and the card
        // shows the same.
        assertEquals(6, headset.keys[1])
        assertEquals(6, binding.tcvTab1Left.currentKeyData?.functionCode)
    }

    @Test
    fun keyPopupGivesTheSingleTapAnotherFunction() {
        val singleTap = WidgetTouchControlViewBinding.bind(card<TouchControlView4QCY>()).tcvTab1Left
        singleTap.tap()
        settle()
        // The popup is searched for in the whole window; the function it returns is what both the
        // buds and the card must then hold.
        val picked = pickInKeyPopup(fragment.requireActivity().window.decorView)
        settle()
        assertEquals(picked.functionCode, headset.keys[1])
        assertEquals(picked.functionCode, singleTap.currentKeyData?.functionCode)
    }

    /** Types [name] into the header's rename popup and confirms it. */
    private fun renameFromHeader(name: String) {
        // Opens the popup directly rather than through a tap on the header; settle lets it show
        // before its field is found from the window's decor view.
        fragment.binding.deviceHeaderView.showRenamePopup("19785", "JLab Earbuds", "19785")
        settle()
        val field = fragment.requireActivity().window.decorView.findViewById<android.widget.EditText>(com.jlab.app.R.id.aet_name)
        field.setText(name)
        // IME_ACTION_DONE confirms the field as the keyboard's done key would, and the final
        // settle gives the new name time to reach the headset.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        settle()
    }

    @Test
    fun headerRenamesTheHeadset() {
        renameFromHeader("My Buds")
        assertEquals("My Buds", headset.name)
    }

    /** With one bud away the header renames nothing and tells the user both buds are needed. */
    @Test
    fun headerRefusesTheRenameWithOneBudAway() {
        val device = fragment.mDevice
        fragment.parentFragmentManager.beginTransaction().remove(fragment).commitNow()
        // Battery index 1 is set to 0 before the screen is opened again, so the fragment loads
        // with one bud away.
        headset.battery[1] = 0
        open(device)
        renameFromHeader("My Buds")
        assertTrue(headset.name != "My Buds")
        // The latest toast's view is read as a TextView; with no toast the chain yields null and
        // the comparison fails.
        assertEquals(fragment.getString(com.jlab.app.R.string.not_both_earbuds_tip),
            (org.robolectric.shadows.ShadowToast.getLatestToast()?.view as? android.widget.TextView)?.text?.toString())
    }
}
