package com.evsaza.jlab.ui.home

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Looper
import android.view.View
import java.time.Duration
import androidx.recyclerview.widget.RecyclerView
import com.evsaza.jlab.LinkedDeviceShadow
import com.evsaza.jlab.MainActivity
import com.evsaza.jlab.SplashActivity
import com.evsaza.jlab.Start
import com.evsaza.jlab.ui.PairDeviceGuideActivity
import com.evsaza.jlab.databinding.NewdevicePairDeviceGuideItemBinding
import com.evsaza.jlab.ui.home.connectnew.EarbudsType
import com.evsaza.jlab.ui.home.connectnew.FinishAddingActEvent
import org.greenrobot.eventbus.EventBus
import com.evsaza.jlab.ui.home.connectnew.NewDeviceActivity
import com.evsaza.jlab.ui.home.connectnew.NewDeviceChildActivity
import com.evsaza.jlab.ui.home.connectnew.NewDeviceEarbudsFragment
import com.evsaza.jlab.ui.home.connectnew.NewDeviceTypeFragment
import com.evsaza.jlab.ui.home.mydevice.ControlFragment
import com.evsaza.jlab.ui.home.mydevice.MyDeviceFragment
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.BondedDeviceItemBinding
import com.evsaza.jlab.platform.realtek.RealtekManager
import com.jlab.app.R
import com.realsil.sdk.bbpro.StandInHeadset
import com.chad.library.adapter.base.BaseQuickAdapter
import com.realsil.sdk.bbpro.ad.DeviceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The Devices tab: the type chooser and its model list, the list of saved devices. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LinkedDeviceShadow::class])
class DevicesTabTest {
    private var main: ActivityController<MainActivity>? = null

    /** Closing the screens ends the control screen's hold on the Realtek manager, as leaving the app does. */
    @After
    fun tearDown() {
        main?.pause()?.stop()?.destroy()
        Start.close()
        listOf("00:11:22:33:77:01", "00:11:22:33:77:03").forEach { RealtekManager.disconnect(it) }
        settle(500)
    }

    private fun launch(): ActivityController<MainActivity> {
        val splash = Start.open(SplashActivity::class.java)
        settle(1500)
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
            .also { main = it; Start.settle(1500) }
    }

    /** [Start.settle] with a quarter of the time passing for real too: launchWhenResumed delays on a real clock. */
    private fun settle(millis: Long) = repeat((millis / 100).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(25)
    }

    private fun home(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("f0") as HomeHostFragment

    private fun tapRow(list: RecyclerView, position: Int) {
        cn.zennelia.base.common.lastClickTime = 0L // the app-wide click debounce outlives earlier tests
        com.realsil.sdk.bbpro.view.ClickUtils.lastClickTime = 0
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun saved(headset: StandInHeadset) = DeviceInfo.createDefault().apply {
        edrAddress = headset.address; deviceName = headset.name; pid = "RTK13"; vid = "RTK13"
    }.also { DeviceStore.saveDevice(it) }

    private fun myDevices(home: HomeHostFragment) = home.childFragmentManager.fragments.filterIsInstance<MyDeviceFragment>().single()

    private fun firstRow(home: HomeHostFragment): BondedDeviceItemBinding {
        val list = myDevices(home).binding.rvMyDevice
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return BondedDeviceItemBinding.bind(list.findViewHolderForAdapterPosition(0)!!.itemView)
    }

    private fun advertise(headset: StandInHeadset) {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val device = adapter.getRemoteDevice(headset.address)
        shadowOf(device).setName(headset.name)
        // the manager scans on the adapter it met first, which an earlier test in this JVM may have handed it
        shadowOf(RealtekManager.bluetoothAdapter.bluetoothLeScanner).scanCallbacks.last().onScanResult(
            1, ScanResult(device, ScanRecord.parseFromBytes(headset.advertisement()), -50, 0)
        )
    }

    @Test
    fun withNoSavedDeviceTheChooserLeadsToTheModelListWhichAddsTheHeadsetAndOpensItsControls() {
        Start.phone(paired = false)
        val controller = launch()
        val home = home(controller.get())
        val chooser = home.childFragmentManager.fragments.single() as NewDeviceTypeFragment

        tapRow(chooser.binding.recyclerView, 1)                     // Earbuds; nothing to reconnect
        settle(1000)
        val next = shadowOf(controller.get()).nextStartedActivity
        assertEquals(NewDeviceChildActivity::class.java.name, next.component?.className)

        val headset = StandInHeadset.add(StandInHeadset("00:11:22:33:77:01", "Vexo JBuds Air Sport", 1, 3))
        val child = Start.open(NewDeviceChildActivity::class.java, next)
        val models = child.supportFragmentManager.fragments.filterIsInstance<NewDeviceEarbudsFragment>().single()
        val list = models.binding.recyclerView
        val row = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data
            .indexOfFirst { (it as EarbudsType).pid == "RTK13" }
        tapRow(list, row)
        settle(1500)
        advertise(headset)
        settle(11000)

        assertEquals("RTK13", DeviceStore.findDeviceByEdrAddress(headset.address)?.pid)
        assertTrue(child.isFinishing)
        controller.pause().resume()
        settle(2000)
        val control = home.childFragmentManager.findFragmentByTag(ControlFragment::class.java.name) as ControlFragment?
        assertEquals(headset.address, control?.mDevice?.edrAddress)
    }

    @Test
    fun tappingASavedLinkedHeadsetConnectsItAndOpensItsControls() {
        Start.phone(paired = false)
        val headset = StandInHeadset.add(StandInHeadset("00:11:22:33:77:03", "JLab Go Air", 1, 3))
        saved(headset)
        LinkedDeviceShadow.connected += headset.address
        val home = home(launch().get())

        firstRow(home).llContent.performClick()
        settle(3000)

        assertTrue(RealtekManager.connectionManager(headset.address).isConnected)
        val control = home.childFragmentManager.findFragmentByTag(ControlFragment::class.java.name) as ControlFragment?
        assertEquals(headset.address, control?.mDevice?.edrAddress)
    }

    @Test
    fun longPressRemovesTheLastHeadsetAndTheTabGoesBackToTheChooser() {
        Start.phone(paired = false)
        saved(StandInHeadset("00:11:22:33:77:04", "JLab Go Air", 1, 3))
        val main = launch().get()
        val home = home(main)

        firstRow(home).root.performLongClick()
        settle(300)
        main.window.decorView.findViewById<View>(R.id.tv_confirm).performClick()
        settle(1500)

        assertTrue(DeviceStore.getDeviceList().isEmpty())
        assertTrue(home.childFragmentManager.fragments.toString(), home.childFragmentManager.fragments.any { it is NewDeviceTypeFragment })
    }

    @Test
    fun aModelWithoutAppSupportShowsItsAudioLinkAndATapLeadsToTheCommonFeaturesTab() {
        Start.phone(paired = false)
        val edr = "00:11:22:33:77:06"
        // saved by an earlier version under the pid that the model shared with others
        DeviceStore.saveDevice(DeviceInfo.createDefault().apply { edrAddress = edr; deviceName = "JLab GO Air Pop"; pid = "66" })
        val main = launch().get()
        val home = home(main)
        assertNull(firstRow(home).llContent.backgroundTintList)

        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(edr)
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        LinkedDeviceShadow.connected += edr
        main.sendBroadcast(Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
            .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        settle(1000)
        assertNotNull(firstRow(home).llContent.backgroundTintList)

        com.realsil.sdk.bbpro.view.ClickUtils.lastClickTime = 0
        firstRow(home).llContent.performClick()
        settle(500)
        assertEquals(1, main.binding.viewpager.currentItem)
        assertEquals("66661", DeviceStore.getUsingDevice()?.pid)
        assertNull(home.childFragmentManager.findFragmentByTag(ControlFragment::class.java.name))
    }

    @Test
    fun aLinkedModelWithoutAppSupportInUseIsShownConnectedButGetsNoControlsAtStart() {
        Start.phone(paired = false)
        val device = DeviceInfo.createDefault().apply { edrAddress = "00:11:22:33:77:09"; deviceName = "JLab GO Air Sport"; pid = "66662" }
        DeviceStore.saveDevice(device)
        DeviceStore.saveUsingDevice(device)
        LinkedDeviceShadow.connected += device.edrAddress!!
        val home = home(launch().get())
        assertNotNull(firstRow(home).llContent.backgroundTintList)
        assertNull(home.childFragmentManager.findFragmentByTag(ControlFragment::class.java.name))
    }

    @Test
    fun pairingGuideShowsTheModelsStepsWhoseHelpLinkOpensTheHelpPageAndClosesOnceADeviceIsAdded() {
        val list0 = Robolectric.buildActivity(android.app.Activity::class.java).setup()
        PairDeviceGuideActivity.companion.start(list0.get(), "JLab Epic Party", "40") // as the model list does when nothing advertises
        val guide = Robolectric.buildActivity(PairDeviceGuideActivity::class.java, shadowOf(list0.get()).nextStartedActivity).setup()
        list0.close()
        try {
            val list = guide.get().binding.recyclerView
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 8000)
            assertEquals(3, list.adapter!!.itemCount)
            val step = NewdevicePairDeviceGuideItemBinding.bind(list.findViewHolderForAdapterPosition(0)!!.itemView)
            val detail = step.tvDetail.text as Spanned
            detail.getSpans(0, detail.length, ClickableSpan::class.java).single().onClick(step.tvDetail)
            assertEquals("https://help.vendor.example/", shadowOf(guide.get()).nextStartedActivity.getStringExtra("url"))

            EventBus.getDefault().post(FinishAddingActEvent(""))
            assertTrue(guide.get().isFinishing)
        } finally {
            guide.pause().stop().destroy()
        }
    }

    @Test
    fun theListsAddButtonLeadsThroughTheTypeChooserToTheModelListAndClosesOnceADeviceIsAdded() {
        Start.phone(paired = false)
        saved(StandInHeadset("00:11:22:33:77:08", "JLab Go Air", 1, 3))
        val main = launch().get()
        val list = myDevices(home(main)).binding.rvMyDevice
        com.realsil.sdk.bbpro.view.ClickUtils.lastClickTime = 0
        (list.adapter as BaseQuickAdapter<*, *>).footerLayout!!.findViewById<View>(R.id.mb_add_new).performClick()
        settle(1000)                                                // nothing around to add by itself
        val next = shadowOf(main).nextStartedActivity
        assertEquals(NewDeviceActivity::class.java.name, next.component?.className)

        val adding = Robolectric.buildActivity(NewDeviceActivity::class.java, next).setup()
        try {
            val chooser = adding.get().supportFragmentManager.fragments.single() as NewDeviceTypeFragment
            tapRow(chooser.binding.recyclerView, 2)                 // Speaker
            adding.get().supportFragmentManager.executePendingTransactions()
            val models = adding.get().supportFragmentManager.fragments.filterIsInstance<NewDeviceEarbudsFragment>().single()
            val speakers = (models.binding.recyclerView.adapter as BaseQuickAdapter<*, *>).data.map { (it as EarbudsType).pid }
            assertEquals(listOf("37", "38", "39", "40"), speakers)
            EventBus.getDefault().post(FinishAddingActEvent(""))
            assertTrue(adding.get().isFinishing)
        } finally {
            adding.close()
        }
    }
}
