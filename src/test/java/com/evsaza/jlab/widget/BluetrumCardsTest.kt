package com.evsaza.jlab.widget

import com.evsaza.jlab.Start
import com.evsaza.jlab.tap
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetButtonControlViewBinding
import com.evsaza.jlab.databinding.WidgetSafeHearingOnViewBinding
import com.evsaza.jlab.databinding.WidgetSoundModeViewBinding
import com.evsaza.jlab.platform.bluetrum.BluetrumManager
import com.evsaza.jlab.platform.bluetrum.models.StandInHeadset
import com.evsaza.jlab.ui.home.mydevice.ControlFragment
import com.evsaza.jlab.widget.bluetoothconn.BluetoothConnectionsViewBT
import com.evsaza.jlab.widget.control.ButtonControlViewBT
import com.evsaza.jlab.widget.eq.EQViewBT
import com.evsaza.jlab.widget.ota.OtaViewBT
import com.evsaza.jlab.widget.safehearing.SafeHearing4BT
import com.evsaza.jlab.widget.soundmode.SoundModeViewBT
import com.evsaza.jlab.widget.spatialaudio.SpatialAudioViewBT
import com.evsaza.jlab.widget.timer.IntervalTimerView
import com.evsaza.jlab.widget.voiceprompts.VoicePromptsBT
import com.realsil.sdk.bbpro.ad.DeviceStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The Bluetrum cards on the control screen of a connected stand-in headset: each sends its command and shows the answer. */
@RunWith(RobolectricTestRunner::class)
class BluetrumCardsTest {
    private val addr = "00:11:22:33:44:78"
    private lateinit var headset: StandInHeadset
    private lateinit var fragment: ControlFragment

    /** Runs the looper until [done]; fails after 20 s spent waiting on the headset's threads (the looper's own work, slow on a cold JVM on a busy machine, is not counted). */
    private fun await(done: () -> Boolean) {
        // waited counts only the 10 ms sleeps, so 20000 allows 2000 rounds. The assertion fails on
        // the round after that.
        var waited = 0
        while (!done()) {
            // Each round moves the looper's clock on by 10 ms, so delayed main-thread work also
            // comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            assertTrue("timed out", waited < 20000)
            Thread.sleep(10)
            waited += 10
        }
    }

    /**
     * 20 rounds of 100 ms give 2 s of looper time and at least 200 ms of real time.
     */
    private fun settle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }

    @Before
    fun openControlScreen() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        // The shadow device is marked bonded before the manager connects to it.
        shadowOf(adapter.getRemoteDevice(addr)).setBondState(BluetoothDevice.BOND_BONDED)
        headset = StandInHeadset.add(addr)
        // This is set before the screen opens, so the safe-hearing card reads level 1, which its
        // test expects to show as 50.
        headset.safeHearingLevel = 1
        BluetrumManager.init(RuntimeEnvironment.getApplication())
        val device = DeviceInfo.createDefault().apply {
            edrAddress = addr; deviceName = "JLab Epic"; pid = "1"; vid = "1602"
        }.also { DeviceStore.saveDevice(it) }
        BluetrumManager.connectDevice(addr)
        await { BluetrumManager.isConnected(addr) }
        val activity = Start.open(AppCompatActivity::class.java)
        fragment = ControlFragment.newInstance(device)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The test waits until the OTA card is present, then settles so the cards' reads can
        // finish.
        await { cards().any { it is OtaViewBT } }
        settle()
    }

    @After
    fun leaveControlScreen() {
        fragment.parentFragmentManager.beginTransaction().remove(fragment).commitNow()
        BluetrumManager.disconnect(addr)
        StandInHeadset.removeAll()
        shadowOf(Looper.getMainLooper()).idle()
        Start.close()
    }

    private fun cards() = (0 until fragment.binding.llViewContainer.childCount).map { fragment.binding.llViewContainer.getChildAt(it) }

    /**
     * single() fails when no card of type T is present, or more than one.
     */
    private inline fun <reified T : View> card(): T = cards().filterIsInstance<T>().single()

    @Test
    fun controlScreenHostsTheBluetrumCardsForItsFirmware() {
        // Each card() call fails unless exactly one card of that type is present.
        card<IntervalTimerView>(); card<EQViewBT>(); card<ButtonControlViewBT>(); card<SpatialAudioViewBT>()
        card<SoundModeViewBT>(); card<VoicePromptsBT>(); card<BluetoothConnectionsViewBT>(); card<SafeHearing4BT>()
        assertCardsWorded(cards())
        assertEquals("1.0.0.33", fragment.mDevice.versionName)
    }

    @Test
    fun firmwareBefore33HasNoVoicePromptsCard() {
        val device = fragment.mDevice
        // The fragment is taken down and rebuilt with the same device after the version changes,
        // so the new cards are built against the new firmware.
        fragment.parentFragmentManager.beginTransaction().remove(fragment).commitNow()
        headset.version = 0x20 // its digits read 32
        val activity = Start.open(AppCompatActivity::class.java)
        fragment = ControlFragment.newInstance(device)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        await { cards().any { it is OtaViewBT } }
        assertEquals("0.0.0.32", fragment.mDevice.versionName)
        assertTrue(cards().none { it is VoicePromptsBT })
    }

    @Test
    fun intervalTimerBeepsOnTheEarbudsAndTheirKeyPausesIt() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        // The notifier is started before the service exists. The intent it starts is then fed,
        // with start id 1, to a service built by Robolectric.
        com.evsaza.jlab.ui.intervaltimer.IntervalTimerNotifier.startTimer(app, 10_000, 5_000, 1, fragment.mDevice)
        val service = Robolectric.buildService(com.evsaza.jlab.ui.intervaltimer.IntervalTimerServices::class.java).create()
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 1)
        await { headset.lastBeep == 1 }
        headset.pressTimerKey(2) // pause on the buds
        // peekNextStartedService leaves the intent in place, so the next line can take it and
        // deliver it as start id 2.
        await { shadowOf(app).peekNextStartedService()?.action == "PAUSE" }
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        // After the pause intent is handled, the params' status must be 3.
        assertEquals(3, com.evsaza.jlab.ui.intervaltimer.IntervalTimerNotifier.getCurrentParams()?.status)
        service.destroy()
    }

    @Test
    fun soundModeCardSwitchesTheHeadsetToMovie() {
        val binding = WidgetSoundModeViewBinding.bind(card<SoundModeViewBT>())
        // The selected mode's button is at full alpha, and 0.65 marks the other button.
        assertEquals(1f, binding.musicButton.alpha)

        binding.movieButton.tap()
        await { headset.workMode == 1.toByte() }
        assertEquals(1f, binding.movieButton.alpha)
        assertEquals(0.65f, binding.musicButton.alpha)
    }

    @Test
    fun safeHearingCardShowsTheLevelAndLowersItTo85dB() {
        val binding = WidgetSafeHearingOnViewBinding.bind(card<SafeHearing4BT>())
        // Level 1, set in openControlScreen, shows as progress 50; level 2 shows as 0.
        assertEquals(50f, binding.valueSeekBar.leftSeekBar.progress, 0.5f)

        binding.icon85.tap()
        await { headset.safeHearingLevel == 2.toByte() }
        assertEquals(0f, binding.valueSeekBar.leftSeekBar.progress, 0.5f)
    }

    @Test
    fun keyPopupGivesTheSingleTapAnotherFunction() {
        val singleTap = WidgetButtonControlViewBinding.bind(card<ButtonControlViewBT>()).tab1LeftButton
        // Waits for the card to show the headset's single-tap function, entry 2 of keys, so the
        // popup opens from a synced state.
        await { singleTap.currentKeyData?.functionCode == headset.keys[2] }
        singleTap.tap()
        settle()
        // The popup sits in the window's decor view, not in the fragment's views, and entry 1 is
        // picked by default.
        val picked = pickInKeyPopup(fragment.requireActivity().window.decorView)

        await { headset.keys[2] == picked.functionCode }
        await { singleTap.currentKeyData?.functionCode == picked.functionCode }
    }

    @Test
    fun headerRenamesTheHeadset() {
        // The arguments repeat the pid, name and vid given to the device in openControlScreen.
        fragment.binding.deviceHeaderView.showRenamePopup("1", "JLab Epic", "1602")
        settle()
        val field = fragment.requireActivity().window.decorView.findViewById<android.widget.EditText>(com.jlab.app.R.id.aet_name)
        field.setText("My Buds")
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        settle()
        await { headset.name == "My Buds" }
    }
}
