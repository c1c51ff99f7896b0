package com.evsaza.jlab.platform.bes

import com.evsaza.jlab.besLinkReportsDelivered
import com.evsaza.jlab.Start
import com.evsaza.jlab.tap
import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.platform.bes.sdk.bessdk.connect.SppConnector
import com.evsaza.jlab.platform.bes.sdk.standin.BesHeadset
import com.evsaza.jlab.ui.home.mydevice.ControlFragment
import com.evsaza.jlab.widget.anc.AncView4Bes
import com.evsaza.jlab.widget.anc.NoiseControlViewBES
import com.evsaza.jlab.widget.autosensors.AutoSensorsViewBes
import com.evsaza.jlab.widget.control.ButtonControlView4Bes
import com.evsaza.jlab.widget.control.ButtonTipPopup
import com.evsaza.jlab.widget.control.CallControlView4Bes
import com.evsaza.jlab.widget.control.KeySwitchPopupBase
import com.evsaza.jlab.widget.control.TouchControlView4Bes
import com.evsaza.jlab.widget.control.TouchControlView4BesTWS
import com.evsaza.jlab.widget.control.TouchControlView4BesSwipe
import com.evsaza.jlab.widget.control.ForceTouchView4BesTWS
import com.evsaza.jlab.widget.control.TouchControlButton
import com.evsaza.jlab.widget.bluetoothconn.BluetoothConnectionsViewBes
import com.evsaza.jlab.widget.spatialaudio.SpatialAudioViewV2Bes
import com.evsaza.jlab.widget.spatialaudio.SpatialHeadTrackingPop
import com.evsaza.jlab.widget.eq.EQHeadsetView4Bes
import com.evsaza.jlab.widget.eq.EQHeadsetView4BesTws
import com.evsaza.jlab.widget.ota.OtaView4Bes
import com.evsaza.jlab.widget.ota.OtaView4Bes40805
import com.evsaza.jlab.widget.soundmode.SoundModeViewBES
import com.evsaza.jlab.widget.timer.IntervalTimerView
import com.evsaza.jlab.widget.enc.BackgroundNoiseView4Bes
import com.evsaza.jlab.widget.hearyourself.HearYourselfView4Bes
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.evsaza.jlab.widget.safehearing.SafeHearing4Bes
import com.evsaza.jlab.widget.spatialaudio.SpatialAudioViewBes
import com.evsaza.jlab.widget.voiceprompts.VoicePromptsBes
import com.evsaza.jlab.widget.assertCardsWorded
import com.jlab.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Each BES card on its own, hosted as the device-control screen hosts it, against a stand-in headset. */
@RunWith(RobolectricTestRunner::class)
class BesCardsTest {
    /**
     * Every headset a test powers on, so that tearDown can power all of them off.
     */
    private val headsets = mutableListOf<BesHeadset>()

    @After
    fun tearDown() {
        Start.close()
        headsets.forEach { it.powerOff() }
        besLinkReportsDelivered()
    }

    /** Polls [condition] while the looper runs; the headset answers on the connector's threads, slow on a busy machine. */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        // The condition is checked first, so one that is already true returns at once; each round
        // sleeps 5 ms of real time and runs 20 ms of looper time.
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        }
        assertTrue("timed out", condition())
    }

    /** A paired headset linked over SPP, saved as the app saves a BES headset (its one address for both). */
    private fun linked(mac: String, pid: String): Pair<BesHeadset, DeviceInfo> {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java).adapter
        // The shadow adapter reports only this address as bonded, replacing any earlier set.
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(mac)))
        // Tracked in headsets as soon as it is powered on, so tearDown powers it off even when the
        // test fails later.
        val hs = BesHeadset(mac, "JLab BES $pid", pid).powerOn().also { headsets += it }
        val info = BesManager.addDeviceAndSwitchIt(hs.name, mac, pid, mac)
        BesManager.connectSpp(mac)
        // Returns only once SppConnector reports the link up, so callers can send commands at
        // once.
        waitFor { SppConnector.getsConnector(null, null).isConnected(mac) }
        return hs to info
    }

    /** The linked headset made the device in use, as the control screen does on opening. */
    private fun connected(mac: String, pid: String): Pair<BesHeadset, DeviceInfo> =
        linked(mac, pid).also { BesManager.queryDeviceInfo(it.second) }

    /** The device-control screen opened on a linked headset of this pid, once all its cards are in. */
    private fun screen(mac: String, pid: String, firmware: ByteArray? = null, state: (BesHeadset) -> Unit = {}): Triple<BesHeadset, ControlFragment, List<View>> {
        val (hs, info) = linked(mac, pid)
        // The firmware version the device list already read from the headset.
        firmware?.let { hs.version = it; info.versionName = hs.versionName() }
        // state runs before the screen opens, so the cards' first requests find these values
        // already on the headset.
        state(hs)
        val activity = Start.open(AppCompatActivity::class.java)
        val fragment = ControlFragment.newInstance(info)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment)
            .addToBackStack(null).commit()
        val container = { fragment.binding.llViewContainer }
        waitFor { fragment.isAdded && fragment.firmwareUpdateView != null }
        // Space views between cards are dropped so the list holds only cards.
        val cards = (0 until container().childCount).map { container().getChildAt(it) }.filter { it !is android.widget.Space }
        return Triple(hs, fragment, cards)
    }

    /**
     * single throws when the list holds no T or more than one.
     */
    private inline fun <reified T : View> List<View>.card(): T = filterIsInstance<T>().single()

    /**
     * Depth-first search that puts the root before its children.
     */
    private fun <T : View> descendants(root: View, type: Class<T>): List<T> =
        (if (type.isInstance(root)) listOf(type.cast(root)!!) else emptyList()) +
            ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { descendants(g.getChildAt(it), type) } } ?: emptyList())

    /** Picks the function named [name] in the key popup that a tap on a key opened over [card]. */
    private fun pickFunction(card: View, name: Int) {
        // The popup is searched from the activity's decor view, and the wait covers the time it
        // takes to appear.
        val decor = (card.context as android.app.Activity).window.decorView
        waitFor { descendants(decor, KeySwitchPopupBase::class.java).isNotEmpty() }
        val list = descendants(descendants(decor, KeySwitchPopupBase::class.java).single(), RecyclerView::class.java).single()
        val label = card.context.getString(name)
        waitFor { descendants(list, TextView::class.java).any { it.text == label } }
        var item: View = descendants(list, TextView::class.java).first { it.text == label }
        // Climbs from the label to the row that is a direct child of the list, and that row takes
        // the tap.
        while (item.parent !== list) item = item.parent as View
        item.tap()
    }

    private fun <T : View> host(create: (Context) -> T): T {
        val activity = Start.open(ComponentActivity::class.java)
        activity.setTheme(R.style.Theme_JLAB)
        // The theme is set before the card is created, so the card is built under it.
        return create(activity).also { activity.setContentView(it) }
    }

    /**
     * The first byte the headset holds for cmd; the !! throws if it holds nothing for that
     * command.
     */
    private fun setting(hs: BesHeadset, cmd: Int) = hs.settings[cmd]!![0].toInt()

    /** Each BES pid opens the control screen with its own card list: 4004 with call controls, 1003 with auto sensors. */
    @Test
    fun besHeadsetsOpenTheControlScreenWithTheirPidsCards() {
        val (_, _, work) = screen("12:34:56:78:9C:01", "4004")
        assertEquals(
            listOf(AncView4Bes::class, com.evsaza.jlab.widget.hearyourself.HearYourselfView4Bes::class, EQHeadsetView4Bes::class,
                ButtonControlView4Bes::class, CallControlView4Bes::class, SafeHearing4Bes::class, OtaView4Bes::class),
            work.map { it::class })
        val (_, _, sport) = screen("12:34:56:78:9C:02", "1003")
        assertEquals(
            listOf(NoiseControlViewBES::class, IntervalTimerView::class, EQHeadsetView4BesTws::class, TouchControlView4BesTWS::class,
                SpatialAudioViewBes::class, AutoSensorsViewBes::class, SoundModeViewBES::class, SafeHearing4Bes::class, OtaView4Bes40805::class),
            sport.map { it::class })
        val (_, _, older) = screen("12:34:56:78:9C:03", "0805")
        assertEquals(sport.map { it::class } - AutoSensorsViewBes::class, older.map { it::class })
        val (_, _, lux) = screen("12:34:56:78:9C:10", "4009")
        assertEquals(
            listOf(NoiseControlViewBES::class, EQHeadsetView4BesTws::class, TouchControlView4BesSwipe::class, ButtonControlView4Bes::class,
                SpatialAudioViewV2Bes::class, SafeHearing4Bes::class, AutoSensorsViewBes::class, BluetoothConnectionsViewBes::class, OtaView4Bes::class),
            lux.map { it::class })
        // Firmware 1,4,99 keeps this 1008 below the background-noise threshold, so that card is
        // not in the list.
        val (_, _, pods) = screen("12:34:56:78:9C:11", "1008", byteArrayOf(1, 4, 99))
        assertEquals(
            listOf(NoiseControlViewBES::class, IntervalTimerView::class, EQHeadsetView4BesTws::class, TouchControlView4Bes::class,
                ForceTouchView4BesTWS::class, SpatialAudioViewBes::class, SoundModeViewBES::class, VoicePromptsBes::class,
                BluetoothConnectionsViewBes::class, SafeHearing4Bes::class, AutoSensorsViewBes::class, OtaView4Bes40805::class),
            pods.map { it::class })
        listOf(work, sport, older, lux, pods).forEach { assertCardsWorded(it) }
    }

    /** The 1008 gets the background noise card, right after noise control, only from firmware whose digits read 1504 on. */
    @Test
    fun backgroundNoiseCardShowsTheHeadsetsLevelAndSetsANewOne() {
        val (hs, _, cards) = screen("12:34:56:78:9C:0E", "1008", byteArrayOf(1, 5, 40)) { it.settings[0x6A] = byteArrayOf(2) }
        val card = cards.card<BackgroundNoiseView4Bes>()
        val slider = card.findViewById<com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar>(R.id.rsb_value)
        // The preset level 2 shows as 100 on the slider; tapping quiet is expected to write 0 and
        // move the slider to 0.
        waitFor { slider.leftSeekBar.progress == 100f }
        card.findViewById<View>(R.id.icv_quiet).tap()
        waitFor { setting(hs, 0x6A) == 0 && slider.leftSeekBar.progress == 0f }
    }

    @Test
    fun only1008FirmwareFrom1504ShowsBackgroundNoise() {
        val (_, _, old) = screen("12:34:56:78:9C:0C", "1008", byteArrayOf(1, 4, 99))
        assertFalse(old.any { it is BackgroundNoiseView4Bes })
        val (_, _, new) = screen("12:34:56:78:9C:0D", "1008", byteArrayOf(1, 5, 40))
        // With firmware 1,5,40 the background-noise card is expected second, right after noise
        // control.
        assertEquals(listOf(NoiseControlViewBES::class, BackgroundNoiseView4Bes::class), new.take(2).map { it::class })
    }

    /** The header shows the headset's battery levels, the case's too on the 1003. */
    @Test
    fun headerShowsTheBudsAndCaseBatteries() {
        val (_, fragment, _) = screen("12:34:56:78:9C:14", "1003") { it.left = 64; it.right = 57; it.box = 33 }
        val header = fragment.binding.deviceHeaderView
        // A hidden view yields the string "null", because toString runs on the null that takeIf
        // gives, so a hidden value never matches.
        fun shown(id: Int) = header.findViewById<TextView>(id).takeIf { it.isShown }?.text.toString()
        waitFor { listOf(shown(R.id.tv_power_left), shown(R.id.tv_power_right), shown(R.id.tv_power_box)) == listOf("64%", "57%", "33%") }
    }

    /** Settings of a 1008 in use show the serial number the headset reports. */
    @Test
    fun settingsShowTheSerialNumberOfTheBes1008InUse() {
        val (hs, fragment, _) = screen("12:34:56:78:9C:16", "1008") // the control screen makes it the device in use
        val activity = fragment.requireActivity() as AppCompatActivity
        val settings = com.evsaza.jlab.ui.SettingsFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, settings).commitNow()
        val sn = { descendants(settings.requireView(), com.evsaza.jlab.widget.sn.SNButtonViewBes::class.java).singleOrNull() }
        // The SN view is looked up again on each poll, because it may not exist yet.
        waitFor { sn()?.snCode == hs.serialNumber }
        sn()!!.findViewById<View>(R.id.mb_device_sn).tap()
        // The dialog text is expected to end with a colon, a line break and the serial number.
        waitFor { descendants(activity.window.decorView, TextView::class.java).any { it.id == R.id.tv_content && it.text.endsWith(":\n" + hs.serialNumber) } }
    }

    /** A headset that drops the link takes its control screen with it. */
    @Test
    fun lostLinkClosesTheControlScreen() {
        val (hs, fragment, _) = screen("12:34:56:78:9C:04", "4004")
        // Only the link report is raised and the headset stays powered, so the report alone must
        // close the screen.
        SppConnector.getsConnector(null, null).linkLost(hs.mac)
        waitFor { !fragment.isAdded }
    }

    /** ANC on the 4004: it shows the headset's mode, and a tap on Be Aware switches the headset to transparency. */
    @Test
    fun ancCardSwitchesTheHeadsetToBeAware() {
        val (hs, _, cards) = screen("12:34:56:78:9C:05", "4004")
        val card = cards.card<AncView4Bes>()
        // The switch shows on once the card has read the headset's state.
        waitFor { card.findViewById<CompoundButton>(R.id.msc_enable).isChecked }
        card.findViewById<View>(R.id.ll_button_beawareon).tap()
        waitFor { setting(hs, 0x45) == 2 }
    }

    /** ANC on the 4004 switched off right after a mode tap stays off: the tapped mode is not sent later. */
    @Test
    fun ancSwitchedOffRightAfterAModeTapStaysOff() {
        val (hs, _, cards) = screen("12:34:56:78:9C:17", "4004")
        val card = cards.card<AncView4Bes>()
        val switch = card.findViewById<CompoundButton>(R.id.msc_enable)
        waitFor { switch.isChecked }
        card.findViewById<View>(R.id.ll_button_beawareon).tap()
        switch.tap()
        waitFor { setting(hs, 0x45) == 0 }
        // 600 ms of looper time and 400 ms of real time leave room for any pending send to arrive;
        // the setting must still be 0.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        Thread.sleep(400)
        assertEquals(0, setting(hs, 0x45))
    }

    /** Noise control on the 4009: a mode goes to the headset only while its switch is on. */
    @Test
    fun noiseControlCardSetsOnlyEnabledModes() {
        val (hs, _, cards) = screen("12:34:56:78:9C:06", "4009")
        val card = cards.card<NoiseControlViewBES>()
        val awareSwitch = card.findViewById<CompoundButton>(R.id.sc_beaware)
        // Waits until the headset has received a 0x45 frame from the card, so the tap below comes
        // after the card's first exchange.
        waitFor { awareSwitch.isChecked && hs.received.any { it[3] == 0x45.toByte() } }
        card.findViewById<View>(R.id.mb_be_aware).tap()
        waitFor { setting(hs, 0x45) == 2 }

        awareSwitch.tap()
        // Turning the Be Aware switch off is expected to write 0 as the second byte of setting
        // 0x7F.
        waitFor { hs.settings[0x7F]!![1].toInt() == 0 }
        // Keeps consecutive taps 250 ms apart in real time.
        Thread.sleep(250)
        card.findViewById<View>(R.id.mb_noise_cancelling).tap()
        waitFor { setting(hs, 0x45) == 1 }
        Thread.sleep(250)
        // A tap on the disabled Be Aware mode must not reach the headset: after 400 ms of real and
        // looper time, the setting is still 1.
        card.findViewById<View>(R.id.mb_be_aware).tap()
        Thread.sleep(400)
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        assertEquals(1, setting(hs, 0x45))
    }

    @Test
    fun soundModeCardPutsTheHeadsetInMovieMode() {
        val (hs, _, cards) = screen("12:34:56:78:9C:07", "1003")
        val movie = cards.card<SoundModeViewBES>().findViewById<View>(R.id.mb_movie)
        // Movie starts dimmed, with alpha below 1, and must be fully opaque once selected.
        waitFor { movie.alpha < 1f && hs.received.any { it[3] == 0x91.toByte() } }
        movie.tap()
        waitFor { setting(hs, 0x91) == 1 }
        assertEquals(1f, movie.alpha)
    }

    @Test
    fun autoSensorsCardShowsAndSetsTheDevicesState() {
        val (hs, _, cards) = screen("12:34:56:78:9C:08", "1003")
        val switch = cards.card<AutoSensorsViewBes>().findViewById<CompoundButton>(R.id.msc_enable)
        waitFor { switch.isChecked }
        switch.tap()
        waitFor { setting(hs, 0x79) == 0 }
    }

    /** Button controls on the 4004: a key takes the function picked in its popup; the help icon shows the button diagram. */
    @Test
    fun buttonControlCardMapsAKeyAndShowsTheButtonTip() {
        val (hs, _, cards) = screen("12:34:56:78:9C:09", "4004")
        val card = cards.card<ButtonControlView4Bes>()
        val key = card.findViewById<View>(R.id.tcv_tab1_left)
        waitFor { key.isEnabled }
        key.tap()
        pickFunction(card, R.string.tab_function_next_track)
        // Key entries are matched on their first two bytes; next track is expected to put 2 in the
        // third byte.
        waitFor { hs.buttonKeys.first { it[0] == 1 && it[1] == 1 }[2] == 2 }

        Thread.sleep(250)
        card.findViewById<View>(R.id.iv_help).tap()
        waitFor { descendants(card.rootView, ButtonTipPopup::class.java).isNotEmpty() }
    }

    /** The 4009's touch pad: a swipe takes the function picked in its popup; reset gives every key its default back. */
    @Test
    fun swipeCardMapsASwipeAndResetsThePad() {
        val (hs, _, cards) = screen("12:34:56:78:9C:12", "4009")
        val card = cards.card<TouchControlView4BesSwipe>()
        val up = card.findViewById<TouchControlButton>(R.id.tcv_tab_swipe_up)
        waitFor { up.isEnabled }
        up.tap()
        pickFunction(card, R.string.tab_function_next_track)
        // Swipe up is the entry 5, 6; next track writes 2, and the button leaves its normal look.
        waitFor { hs.touchKeys.first { it[0] == 5 && it[1] == 6 }[2] == 2 && !up.isNormal() }

        card.findViewById<View>(R.id.mb_undo).tap()
        // Reset restores 7 for that entry and the normal look.
        waitFor { hs.touchKeys.first { it[0] == 5 && it[1] == 6 }[2] == 7 && up.isNormal() }
    }

    /** Touch controls on the 1003: a bud's key takes the function picked in its popup; reset gives it its default back. */
    @Test
    fun twsTouchCardMapsABudKeyAndResetsIt() {
        val (hs, _, cards) = screen("12:34:56:78:9C:15", "1003")
        val card = cards.card<TouchControlView4BesTWS>()
        val tap = card.findViewById<TouchControlButton>(R.id.tcv_tab1_left)
        waitFor { tap.isEnabled && tap.isNormal() }
        tap.tap()
        pickFunction(card, R.string.tab_function_next_track)
        waitFor { hs.touchKeys.first { it[0] == 1 && it[1] == 1 }[2] == 2 && !tap.isNormal() }

        card.findViewById<View>(R.id.mb_undo).tap()
        // For bud key entry 1, 1, reset is expected to restore 3.
        waitFor { hs.touchKeys.first { it[0] == 1 && it[1] == 1 }[2] == 3 && tap.isNormal() }
    }

    /** Spatial audio on the 4009 shows the headset's state; head tracking goes on, and its calibration runs to the last step. */
    @Test
    fun spatialAudioV2CardShowsTheHeadsetAndCalibratesHeadTracking() {
        val (hs, _, cards) = screen("12:34:56:78:9C:13", "4009") { it.settings[0x76] = byteArrayOf(1) }
        val card = cards.card<SpatialAudioViewV2Bes>()
        // Seeded with 0x76 at 1, so the switch shows on; the card must also have sent a 0x7B frame
        // before the tap.
        waitFor { card.findViewById<CompoundButton>(R.id.msc_enable).isChecked && hs.received.any { it[3] == 0x7B.toByte() } }
        card.findViewById<View>(R.id.mb_whead_tracking).tap()
        waitFor { setting(hs, 0x7B) == 1 }

        card.findViewById<View>(R.id.mb_recalibrate_tracking).tap()
        val decor = (card.context as android.app.Activity).window.decorView
        waitFor { descendants(decor, SpatialHeadTrackingPop::class.java).isNotEmpty() }
        val popup = descendants(decor, SpatialHeadTrackingPop::class.java).single()
        // Each step is tapped in order once it shows. After the ready step the headset must get a
        // 0x7D frame and the try-it-out step must show.
        for (step in listOf(R.id.mb_step0_begin, R.id.mb_step1_ready)) {
            waitFor { popup.findViewById<View>(step).isShown }
            popup.findViewById<View>(step).tap()
        }
        waitFor { hs.received.any { it[3] == 0x7D.toByte() } && popup.findViewById<View>(R.id.mb_step3_try_it_out).isShown }
    }

    /** Touch controls on the 1008: the switch turns the headset's touch pad off. */
    @Test
    fun touchControlCardTurnsTheTouchPadOff() {
        val (hs, _, cards) = screen("12:34:56:78:9C:0A", "1008")
        val switch = cards.card<TouchControlView4Bes>().findViewById<CompoundButton>(R.id.sc_enable)
        waitFor { switch.isChecked }
        switch.tap()
        waitFor { setting(hs, 0x59) == 0 }
    }

    /** Call controls on the 4004: a call key takes the call function picked in its popup. */
    @Test
    fun callControlCardMapsACallKey() {
        val (hs, _, cards) = screen("12:34:56:78:9C:0B", "4004")
        val card = cards.card<CallControlView4Bes>()
        val key = card.findViewById<View>(R.id.tcv_tab1_left)
        waitFor { card.findViewById<CompoundButton>(R.id.msc_enable).isChecked }
        key.tap()
        pickFunction(card, R.string.tab_function_reject_call)
        // Reject call is expected to put 13 in the third byte of entry 1, 1.
        waitFor { hs.touchKeys.first { it[0] == 1 && it[1] == 1 }[2] == 13 }
    }

    @Test
    fun spatialAudioCardTurnsItOn() {
        val (hs, info) = connected("12:34:56:78:9B:02", "1003")
        // The card is built alone on a bare activity, without the control screen, for a headset
        // that connected has already made the device in use.
        val card = host { SpatialAudioViewBes.factory.create(it, info) }
        val switch = card.findViewById<CompoundButton>(R.id.msc_enable)
        waitFor { hs.received.any { it[3] == 0x76.toByte() } }
        switch.tap()
        waitFor { setting(hs, 0x76) == 1 && switch.isChecked }
    }

    @Test
    fun voicePromptsCardShowsAndSetsTheDevicesState() {
        val (hs, info) = connected("12:34:56:78:9B:04", "1008")
        val card = host { VoicePromptsBes.create(it, info) }
        val switch = card.findViewById<CompoundButton>(R.id.msc_enable)
        waitFor { switch.isChecked }
        switch.tap()
        waitFor { setting(hs, 0x8C) == 0 }
        assertEquals(false, switch.isChecked)
    }

    @Test
    fun hearYourselfCardShowsAndSetsTheDevicesState() {
        val (hs, info) = connected("12:34:56:78:9B:05", "4004")
        val card = host { HearYourselfView4Bes.create(it, info) }
        val switch = card.findViewById<CompoundButton>(R.id.msc_enable)
        waitFor { hs.received.any { it[3] == 0x41.toByte() } }
        // The switch starts off; tapping it is expected to write 1 under 0x41.
        assertEquals(false, switch.isChecked)
        switch.tap()
        waitFor { setting(hs, 0x41) == 1 }
    }

    @Test
    fun safeHearingCardLimitsTheVolume() {
        val (hs, info) = connected("12:34:56:78:9B:06", "1008")
        val card = host { SafeHearing4Bes.create(it, info) }
        waitFor { hs.received.any { it[3] == 0x99.toByte() } }
        // The 85 button is expected to write 2 under 0x99.
        card.findViewById<View>(R.id.mb_85).tap()
        waitFor { setting(hs, 0x99) == 2 }
    }

    @Test
    fun backgroundNoiseCardSetsTheLevel() {
        val (hs, info) = connected("12:34:56:78:9B:07", "1008")
        val card = host { BackgroundNoiseView4Bes.create(it, info) }
        val bar = card.findViewById<RangeSeekBar>(R.id.rsb_value)
        // The bar is expected to read 50 before the tap; loud is expected to write 2 under 0x6A.
        waitFor { bar.progress == 50f }
        card.findViewById<View>(R.id.icv_loud).tap()
        waitFor { setting(hs, 0x6A) == 2 }
    }
}
