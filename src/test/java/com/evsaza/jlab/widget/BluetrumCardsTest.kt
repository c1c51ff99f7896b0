package com.evsaza.jlab.widget

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetButtonControlViewBinding
import com.evsaza.jlab.databinding.WidgetSafeHearingOnViewBinding
import com.evsaza.jlab.databinding.WidgetSoundModeViewBinding
import com.evsaza.jlab.platform.bluetrum.BluetrumManager
import com.evsaza.jlab.platform.bluetrum.models.StandInHeadset
import com.evsaza.jlab.ui.home.mydevice.ControlFragment
import com.evsaza.jlab.widget.bluetoothconn.BluetoothConnectionsViewBT
import com.evsaza.jlab.widget.control.ButtonControlViewBT
import com.evsaza.jlab.widget.control.FunctionData
import com.evsaza.jlab.widget.control.KeySwitchPopup4BT
import com.evsaza.jlab.widget.eq.EQViewBT
import com.evsaza.jlab.widget.ota.OtaViewBT
import com.evsaza.jlab.widget.safehearing.SafeHearing4BT
import com.evsaza.jlab.widget.soundmode.SoundModeViewBT
import com.evsaza.jlab.widget.spatialaudio.SpatialAudioViewBT
import com.evsaza.jlab.widget.timer.IntervalTimerView
import com.evsaza.jlab.widget.voiceprompts.VoicePromptsBT
import com.jlab.app.R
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

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    private fun settle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }

    @Before
    fun openControlScreen() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter.getRemoteDevice(addr)).setBondState(BluetoothDevice.BOND_BONDED)
        headset = StandInHeadset.add(addr)
        headset.safeHearingLevel = 1
        BluetrumManager.init(RuntimeEnvironment.getApplication())
        val device = DeviceInfo.createDefault().apply {
            edrAddress = addr; deviceName = "JLab Epic"; pid = "1"; vid = "1602"
        }.also { DeviceStore.saveDevice(it) }
        BluetrumManager.connectDevice(addr)
        await { BluetrumManager.isConnected(addr) }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fragment = ControlFragment.newInstance(device)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        await { cards().any { it is OtaViewBT } }
        settle()
    }

    @After
    fun leaveControlScreen() {
        fragment.parentFragmentManager.beginTransaction().remove(fragment).commitNow()
        BluetrumManager.disconnect(addr)
        StandInHeadset.removeAll()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun cards() = (0 until fragment.binding.llViewContainer.childCount).map { fragment.binding.llViewContainer.getChildAt(it) }

    private inline fun <reified T : View> card(): T = cards().filterIsInstance<T>().single()

    @Test
    fun controlScreenHostsTheBluetrumCardsForItsFirmware() {
        card<IntervalTimerView>(); card<EQViewBT>(); card<ButtonControlViewBT>(); card<SpatialAudioViewBT>()
        card<SoundModeViewBT>(); card<VoicePromptsBT>(); card<BluetoothConnectionsViewBT>(); card<SafeHearing4BT>()
        assertEquals("1.0.0.33", fragment.mDevice.versionName)
    }

    @Test
    fun soundModeCardSwitchesTheHeadsetToMovie() {
        val binding = WidgetSoundModeViewBinding.bind(card<SoundModeViewBT>())
        assertEquals(1f, binding.musicButton.alpha)

        binding.movieButton.performClick()
        await { headset.workMode == 1.toByte() }
        assertEquals(1f, binding.movieButton.alpha)
        assertEquals(0.65f, binding.musicButton.alpha)
    }

    @Test
    fun safeHearingCardShowsTheLevelAndLowersItTo85dB() {
        val binding = WidgetSafeHearingOnViewBinding.bind(card<SafeHearing4BT>())
        assertEquals(50f, binding.valueSeekBar.leftSeekBar.progress, 0.5f)

        binding.icon85.performClick()
        await { headset.safeHearingLevel == 2.toByte() }
        assertEquals(0f, binding.valueSeekBar.leftSeekBar.progress, 0.5f)
    }

    @Test
    fun keyPopupGivesTheSingleTapAnotherFunction() {
        val singleTap = WidgetButtonControlViewBinding.bind(card<ButtonControlViewBT>()).tab1LeftButton
        await { singleTap.currentKeyData?.functionCode == headset.keys[2] }
        singleTap.performClick()
        settle()
        val popup = findIn(fragment.requireActivity().window.decorView) { it is KeySwitchPopup4BT }!!
        val list = popup.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 600, 4000)
        val picked = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).getItem(1) as FunctionData
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        await { headset.keys[2] == picked.functionCode }
        await { singleTap.currentKeyData?.functionCode == picked.functionCode }
    }

    private fun findIn(view: View, match: (View) -> Boolean): View? = if (match(view)) view
    else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findIn(g.getChildAt(it), match) } }
}
