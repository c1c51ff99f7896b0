package com.evsaza.jlab.widget.jieli

import com.evsaza.jlab.Start
import com.evsaza.jlab.tap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.zennelia.base.widget.ConfirmPopup
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.ui.home.mydevice.ControlFragment
import com.evsaza.jlab.widget.BackgroundNoiseView
import com.evsaza.jlab.widget.BatterySaverView
import com.evsaza.jlab.widget.HearYourselfView
import com.evsaza.jlab.widget.anc.AncView4Jieli
import com.evsaza.jlab.widget.autosensors.AutoSensorsViewJL
import com.evsaza.jlab.widget.eq.EQHeadsetView
import com.evsaza.jlab.widget.labsync.LabSyncView
import com.evsaza.jlab.widget.lighting.LightingView
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.evsaza.jlab.widget.sleep.SleepTimerJL
import com.evsaza.jlab.widget.soundmode.SoundModeView
import com.evsaza.jlab.widget.soundmode.SoundModeViewSpeakerJL
import com.evsaza.jlab.widget.spatialaudio.SpatialAudioViewJL
import com.evsaza.jlab.widget.voiceprompts.VoicePromptsJL
import com.evsaza.jlab.widget.timer.IntervalTimerView
import com.evsaza.jlab.ui.intervaltimer.IntervalTimerSettingsActivity
import com.evsaza.jlab.widget.assertCardsWorded
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.standin.JlStandInDevice
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jlab.app.R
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

/**
 * Each Jieli card as the control screen hosts it for a connected stand-in (a party speaker, an
 * earbud, a soundbar): it shows the device's state and the user's change reaches the device.
 */
@RunWith(RobolectricTestRunner::class)
class JieliCardsTest {
    private val edr = "11:22:33:44:55:66"
    /**
     * dev and screen are set only by controls(), and activity by setUp; reading dev or screen in a
     * test that never called controls() throws UninitializedPropertyAccessException.
     */
    private lateinit var dev: JlStandInDevice
    private lateinit var activity: AppCompatActivity
    private lateinit var screen: ControlFragment

    @Before
    fun setUp() {
        cn.zennelia.base.common.lastClickTime = 0L // the app-wide click debounce starts afresh
        JlStandInDevice.all().forEach { RCSPController.getInstance().disconnectDevice(BluetoothUtil.getRemoteDevice(it.edrAddr)) }
        JlStandInDevice.clear()
        // The theme is set on the fresh host activity before any fragment is added, so the cards
        // inflate under the app's theme.
        activity = Start.open(AppCompatActivity::class.java)
        activity.setTheme(R.style.Theme_JLAB)
    }

    @After
    fun closeScreens() {
        Start.close()
        JlStandInDevice.all().forEach { RCSPController.getInstance().disconnectDevice(BluetoothUtil.getRemoteDevice(it.edrAddr)) }
        JlStandInDevice.clear()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Advances the main looper in 50 ms slices with a 2 ms real sleep after each. By integer
     * division the default 500 runs ten slices, 120 runs two and drops the remainder, and anything
     * below 50 runs none.
     */
    private fun idle(millis: Long = 500) {
        repeat((millis / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(2)
        }
    }

    /** Runs the main looper until [done] holds: work on a background thread takes real time, more on a busy machine. */
    private fun until(done: () -> Boolean) {
        // The deadline is 20 s of wall-clock time and each pass steps 100 ms of looper time. The
        // final assert calls done again, so a condition met on the last pass still passes.
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) idle(100)
        assertTrue("timed out", done())
    }

    /** The lighting card has read every mode's data (on a background thread) and shows the current mode's brightness. */
    private fun lightingModesRead(card: LightingView) =
        until { card.findViewById<RangeSeekBar>(R.id.rsb_brightness).progress in 73f..76f }

    /** Connects a stand-in with [pid] and opens its control screen, cards loaded. */
    private fun controls(pid: Int, version: String = "V1.4.5") {
        // versionName is what the firmware-dependent cards are compared against, as in the tests
        // that pass V1.2.9 or V0.3.1 instead of the default.
        dev = JlStandInDevice.add(JlStandInDevice("JLab Epic Party", edr, "11:22:33:44:55:77", pid).apply { versionName = version })
        // The link is made before the screen opens and given 500 ms of looper time, so the cards
        // read a device that is already connected.
        RCSPController.getInstance().connectDevice(BluetoothUtil.getRemoteDevice(edr), 1)
        idle()
        val info = DeviceInfo.createDefault().apply { edrAddress = edr; this.pid = "$pid"; vid = "1494" }
        screen = ControlFragment.newInstance(info)
        // commitNow attaches the fragment synchronously, so screen.binding exists when this
        // returns; the 1500 ms idle that follows lets the cards load their values from the device.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        idle(1500)
    }

    /**
     * Returns the only child of the card container that has type T. single() fails the test if
     * there are none or several, so each call also checks that the card appears exactly once.
     */
    private inline fun <reified T : View> card(): T = screen.binding.llViewContainer.let { c ->
        (0 until c.childCount).map { c.getChildAt(it) }.filterIsInstance<T>().single()
    }

    /**
     * The switch id is shared across cards, so this one lookup serves voice prompts, noise
     * control, spatial audio, hear yourself and auto sensors.
     */
    private fun switchOf(card: View) = card.findViewById<CompoundButton>(R.id.msc_enable)

    /**
     * Sends a press and a release at the same instant and the same x, with y fixed at 1. On these
     * seek bars x = 0 picks the lowest value and x = width the highest; idle() then gives the card
     * time to send the change.
     */
    private fun tapAt(bar: View, x: Float) {
        val t = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1f, 0))
        idle()
    }

    /** Confirms the popup that [on] shows over its window (a user takes longer than the click debounce). */
    private fun confirm(on: AppCompatActivity) {
        // The first idle lets the popup appear. It is looked for only among the decor view's
        // direct children, and single() fails unless exactly one ConfirmPopup is there.
        idle()
        val decor = on.window.decorView as ViewGroup
        (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<ConfirmPopup>().single()
            .findViewById<View>(R.id.tv_confirm).tap()
        idle()
    }

    @Test
    fun aPartySpeakerGetsTheSpeakerCardsAndAnEarbudTheHeadsetCards() {
        controls(40)
        val speaker = listOf(EQHeadsetView::class, SoundModeViewSpeakerJL::class, LightingView::class, BatterySaverView::class,
            LabSyncView::class, SleepTimerJL::class, VoicePromptsJL::class, com.evsaza.jlab.widget.ota.OtaViewJL::class)
        val c = screen.binding.llViewContainer
        // Only the even-indexed children are compared, so the cards must sit at positions 0, 2, 4
        // and so on, in this order. What lies between them is checked only by the wording assert
        // below.
        assertEquals(speaker, (0 until c.childCount step 2).map { c.getChildAt(it)::class })
        assertCardsWorded((0 until c.childCount).map { c.getChildAt(it) })
    }

    @Test
    fun anEarbudsCardsNameTheirControls() {
        // pid 54 builds the earbud screen; its cards are not listed by class here, only their
        // wording is checked.
        controls(54)
        val c = screen.binding.llViewContainer
        assertCardsWorded((0 until c.childCount).map { c.getChildAt(it) })
    }

    @Test
    fun aPartySpeakerBeforeFirmware130HasNoDelayModeCard() {
        // V1.2.9 is older than the default V1.4.5, and with it the speaker's sound-mode card is
        // left off while the lighting card still appears.
        controls(40, "V1.2.9")
        val c = screen.binding.llViewContainer
        assertTrue((0 until c.childCount).none { c.getChildAt(it) is SoundModeViewSpeakerJL })
        // Used as an assertion: card() fails unless exactly one LightingView is present.
        card<LightingView>()
    }

    @Test
    fun sleepTimerShowsTheDevicesTimeAndSetsANewOne() {
        controls(40)
        val bar = card<SleepTimerJL>().findViewById<RangeSeekBar>(R.id.rsb_power_off)
        assertEquals(75f, bar.progress, 0.5f) // the device's 30 minutes
        // A tap at the bar's full width picks its highest value, which the card writes into the
        // register checked next.
        tapAt(bar, bar.width.toFloat())
        assertArrayEquals(byteArrayOf(1, 0, 0), dev.registers[0x1E]) // one hour
    }

    @Test
    fun voicePromptsFollowTheDeviceAndSwitchIt() {
        controls(40)
        val card = card<VoicePromptsJL>()
        assertTrue(switchOf(card).isChecked)
        switchOf(card).tap()
        idle()
        assertArrayEquals(byteArrayOf(0), dev.registers[0x24])
    }

    @Test
    fun lightingFollowsTheDeviceAndTurnsItOff() {
        controls(40)
        // The lighting card has its own switch id rather than the shared msc_enable.
        val enable = card<LightingView>().findViewById<CompoundButton>(R.id.sc_function_enable)
        assertTrue(enable.isChecked) // the device's lighting is on
        enable.tap()
        idle()
        assertArrayEquals(byteArrayOf(0, 25), dev.registers[0x22]) // off, battery threshold kept
    }

    @Test
    fun lightingModeTappedBecomesTheDevicesMode() {
        controls(40)
        // The mode buttons are tapped only after the brightness bar reaches 73–76, which marks
        // every mode's data as read.
        lightingModesRead(card<LightingView>())
        card<LightingView>().findViewById<ViewGroup>(R.id.flex_lighting).getChildAt(2).tap() // mode 3
        idle()
        assertArrayEquals(byteArrayOf(3), dev.registers[0x26])
    }

    @Test
    fun lightingModeOfAPid37SpeakerTappedAfterTheCardIsReattachedIsTheModeShown() {
        // pid 37 lays out its mode buttons differently from pid 40: the third button stands for
        // mode 5, not mode 3.
        controls(37)
        val card = card<LightingView>()
        (card.parent as ViewGroup).apply { val at = indexOfChild(card); removeView(card); addView(card, at) } // scrolled away and back
        // The wait for the mode data comes after the reattach, and the tap that follows must send
        // the mode the button shows.
        lightingModesRead(card)
        card.findViewById<ViewGroup>(R.id.flex_lighting).getChildAt(2).tap() // laid out as pid 37's mode 5
        idle()
        assertArrayEquals(byteArrayOf(5), dev.registers[0x26])
    }

    @Test
    fun lightingBrightnessReachesTheDeviceAndResetRestoresTheMode() {
        controls(40)
        val card = card<LightingView>()
        lightingModesRead(card)
        val bar = card.findViewById<RangeSeekBar>(R.id.rsb_brightness)
        // x = 0 drops brightness to the bar's lowest value, which writes 0 into byte 7 of mode 1's
        // data.
        tapAt(bar, 0f)
        assertEquals(0, dev.lighting[1]!![7].toInt()) // mode 1's first colour at no brightness
        card.findViewById<View>(R.id.mb_undo).tap()
        idle()
        // Kotlin bytes are signed, so the stored 190 reads as -66; masking with 0xFF gives back
        // 190 for the comparison.
        assertEquals(190, dev.lighting[1]!![7].toInt() and 0xFF) // the mode's factory data
        // Undo also moves the bar back to the mode's brightness, 74 within 1.
        assertEquals(74f, bar.progress, 1f)
    }

    @Test
    fun batterySaverSetsTheLedsOffBelowTenPercent() {
        controls(40)
        val bar = card<BatterySaverView>().findViewById<RangeSeekBar>(R.id.rsb_led_turn_off)
        assertEquals(25f, bar.progress, 0.5f) // the device's 25 %
        // x = 0 is the bar's lowest value, 10. The register keeps its first byte, the lighting
        // switch, at 1 and takes 10 as its second, the threshold.
        tapAt(bar, 0f)
        assertArrayEquals(byteArrayOf(1, 10), dev.registers[0x22])
    }

    @Test
    fun speakerMovieModeIsSetAfterTheUserConfirms() {
        controls(40)
        // Movie mode is sent only after the ConfirmPopup is accepted.
        card<SoundModeViewSpeakerJL>().findViewById<View>(R.id.mb_movie).tap()
        confirm(activity)
        // The top bit is masked off with 0x7F, so only the low seven bits are compared with 1.
        assertEquals(1, dev.registers[0x30]!![0].toInt() and 0x7F)
    }

    @Test
    fun labSyncStartsCastingOnTheDeviceAndSyncsTheLights() {
        controls(40)
        // Tapping the card's title starts LabSyncActivity. Robolectric only records started
        // activities, so the test opens one itself from the recorded intent.
        card<LabSyncView>().findViewById<View>(R.id.mb_title).tap()
        val labSync = Start.open(com.evsaza.jlab.ui.labsync.LabSyncActivity::class.java,
            shadowOf(activity).nextStartedActivity)
        idle()
        val syncLights = labSync.findViewById<com.evsaza.jlab.widget.labsync.SyncLightsView>(R.id.syncLightsView)
            .findViewById<CompoundButton>(R.id.sc_enable)
        syncLights.tap() // not casting yet: undone, and the user is told to cast first
        idle()
        assertFalse(syncLights.isChecked)
        // The toast's view is read as a TextView; a missing toast or a different view yields null
        // and fails the assert.
        assertEquals(labSync.getString(R.string.please_start_casting_in_cast_mode_first),
            (org.robolectric.shadows.ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString())
        labSync.findViewById<View>(R.id.mb_start_casting).tap()
        // Casting also goes through a ConfirmPopup, this time over the LabSync window rather than
        // the control screen's.
        confirm(labSync)
        assertArrayEquals(byteArrayOf(1, 3, 1), dev.registers[0x1C]) // casting in stereo
        // Once casting has started, mb_casting is visible and the sync-lights switch sends its
        // change instead of being undone.
        assertEquals(View.VISIBLE, labSync.findViewById<View>(R.id.mb_casting).visibility)
        syncLights.tap()
        idle()
        assertArrayEquals(byteArrayOf(2), dev.registers[0x20]) // the speakers' lights synced
    }

    @Test
    fun labSyncStartsReceivingInStereo() {
        controls(40)
        card<LabSyncView>().findViewById<View>(R.id.mb_title).tap()
        val labSync = Start.open(com.evsaza.jlab.ui.labsync.LabSyncActivity::class.java,
            shadowOf(activity).nextStartedActivity)
        idle()
        // Receiving is the second choice on the same screen; its register write differs from
        // casting only in the first byte, 2 instead of 1.
        labSync.findViewById<View>(R.id.mb_start_receiving).tap()
        confirm(labSync)
        assertArrayEquals(byteArrayOf(2, 3, 1), dev.registers[0x1C]) // receiving, both channels
    }

    @Test
    fun soundbarRemoteSwitchesTheSourceAndSetsItsVolume() {
        // pid 68 is the soundbar. Its remote button sits on the control screen outside the card
        // container, hence the lookup through requireView().
        controls(68)
        screen.requireView().findViewById<View>(R.id.mb_remote).tap()
        val remote = Start.open(com.evsaza.jlab.ui.remote.RemoteFragment::class.java,
            shadowOf(activity).nextStartedActivity)
        idle()
        // HDMI writes 2 to the first byte of register 0x32 and changes the shown function name to
        // the HDMI ARC string.
        remote.findViewById<View>(R.id.mb_hdmi).tap()
        idle()
        assertEquals(2, dev.registers[0x32]!![0].toInt())
        assertEquals(remote.getString(R.string.hdmi_arc), remote.findViewById<TextView>(R.id.tv_fun_name).text.toString())
        val bar = remote.findViewById<RangeSeekBar>(R.id.rsb_value)
        // x = 0 sets the lowest volume, which is read back from byte 3 of the same register.
        tapAt(bar, 0f)
        assertEquals(0, dev.registers[0x32]!![3].toInt()) // HDMI volume
    }

    @Test
    fun earbudsWhoseKeysRunTheTimerGetTheIntervalTimerCardWhichOpensTheTimer() {
        // pid 24 at the default V1.4.5 firmware gets the interval timer card.
        controls(24)
        card<IntervalTimerView>().findViewById<View>(R.id.mb_interval_timer).tap()
        // The started intent is checked only by its component class name; the settings activity is
        // never launched.
        assertEquals(IntervalTimerSettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    @Test
    fun earbudsOfPid24BeforeFirmware32GetNoIntervalTimerCard() {
        // With V0.3.1 the same pid gets no interval timer card.
        controls(24, "V0.3.1")
        val c = screen.binding.llViewContainer
        assertTrue((0 until c.childCount).none { c.getChildAt(it) is IntervalTimerView })
    }

    @Test
    fun eqVoicePresetBecomesTheDevicesEq() {
        controls(24)
        card<EQHeadsetView>().findViewById<View>(R.id.mb_eq_voice).tap()
        idle()
        assertEquals(1, dev.eqMode)
    }

    @Test
    fun eqBandDraggedToTheTopSetsTheHighestGain() {
        controls(24)
        val bar = card<EQHeadsetView>().findViewById<View>(R.id.seekbar1)
        val t = SystemClock.uptimeMillis()
        // A press at the bar's centre and a release 100 ms later at its top edge (y = 0), with no
        // move events between, counts as a drag to the top.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.width / 2f, bar.height / 2f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.width / 2f, 0f, 0))
        idle()
        assertEquals(8, dev.eqInfos[0].value[0].toInt()) // the top of the bar (progress 16) is gain +8
    }

    @Test
    fun headerShowsTheBudsBattery() {
        controls(54)
        val header = screen.binding.deviceHeaderView
        assertEquals(listOf("80%", "70%"), listOf(R.id.tv_power_left, R.id.tv_power_right).map { header.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun noiseControlSwitchedOnCancelsNoise() {
        controls(24)
        val enable = switchOf(card<AncView4Jieli>())
        assertFalse(enable.isChecked) // the device's mode is off
        enable.tap()
        idle()
        assertEquals(1, dev.voiceMode)
    }

    @Test
    fun movieModeBecomesTheDevicesWorkMode() {
        controls(24)
        card<SoundModeView>().findViewById<View>(R.id.mb_movie).tap()
        idle()
        assertEquals(2, dev.workModel)
    }

    @Test
    fun spatialAudioFollowsTheDeviceAndSwitchesIt() {
        controls(24)
        val card = card<SpatialAudioViewJL>()
        assertFalse(switchOf(card).isChecked)
        switchOf(card).tap()
        idle()
        assertEquals(1, dev.registers[0x0C]!![0].toInt())
    }

    @Test
    fun hearYourselfSwitchedOn() {
        controls(24)
        switchOf(card<HearYourselfView>()).tap()
        idle()
        assertEquals(1, dev.registers[0x0B]!![0].toInt())
    }

    @Test
    fun autoSensorsFollowTheDeviceAndSwitchIt() {
        controls(24)
        val card = card<AutoSensorsViewJL>()
        assertTrue(switchOf(card).isChecked) // the device's light sensor is on
        switchOf(card).tap()
        idle()
        assertArrayEquals(byteArrayOf(0), dev.registers[0x09])
    }

    @Test
    fun backgroundNoiseShowsTheDevicesLevelAndSetsAnother() {
        controls(24)
        val card = card<BackgroundNoiseView>()
        assertEquals(0f, card.findViewById<RangeSeekBar>(R.id.rsb_value).progress, 0.5f)
        card.findViewById<View>(R.id.icv_loud).tap()
        idle()
        assertArrayEquals(byteArrayOf(2), dev.registers[0x02])
    }

    @Test
    fun renameFromTheHeaderRenamesTheDeviceWhichThenRestarts() {
        controls(24)
        // A long click on the header's name opens a RenamePopup in the activity's window.
        screen.binding.deviceHeaderView.findViewById<View>(R.id.tv_name).performLongClick()
        idle()
        val decor = activity.window.decorView as ViewGroup
        val popup = (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<com.evsaza.jlab.ui.settings.RenamePopup>().single()
        // The new name is entered and IME_ACTION_DONE is sent, as the keyboard's done key would
        // send it, which submits the name.
        popup.findViewById<EditText>(R.id.aet_name).apply { setText("Party Room") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle()
        assertEquals("Party Room", dev.name)
        assertFalse(RCSPController.getInstance().isDeviceConnected(BluetoothUtil.getRemoteDevice(edr))) // rebooting
    }

    @Test
    fun settingsShowTheSerialNumberOfAJieliEarbudInUse() {
        controls(54) // the control screen makes it the device in use
        val settings = com.evsaza.jlab.ui.SettingsFragment.newInstance()
        // replace swaps the control screen out, leaving the settings fragment alone in
        // android.R.id.content.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, settings).commitNow()
        // The settings read the device in use on an IO thread, then the button asks the earbud for its number.
        val sn = { settings.requireView().findViewById<ViewGroup>(R.id.ll_sn_code).getChildAt(0) as? com.evsaza.jlab.widget.sn.SNButtonViewJL }
        // sn() is evaluated again on each pass: until the IO read finishes, the button may not
        // exist yet, and the safe cast then yields null.
        until { sn()?.snCode == "JL0123456789" }
        sn()!!.findViewById<View>(R.id.mb_device_sn).tap()
        idle()
        val decor = activity.window.decorView as ViewGroup
        val popup = (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<ConfirmPopup>().single()
        // Only the ending is checked: a colon, a newline and the number; the text before them is
        // not compared.
        assertTrue(popup.findViewById<TextView>(R.id.tv_content).text.endsWith(":\nJL0123456789"))
    }
}
