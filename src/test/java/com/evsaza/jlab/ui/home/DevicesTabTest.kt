package com.evsaza.jlab.ui.home

import com.evsaza.jlab.besLinkReportsDelivered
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
import com.evsaza.jlab.untilInRealTime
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
import com.evsaza.jlab.platform.bes.BesBleScanner
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.platform.bes.sdk.standin.BesHeadset
import com.evsaza.jlab.platform.headset.QcyManager
import com.evsaza.jlab.platform.lorvevel.LorvevelManager
import com.evsaza.jlab.platform.lorvevel.LorvevelReceiver4Scan
import com.evsaza.jlab.tap
import com.inuker_qcy.bluetooth.library.QcyHeadsetStandIn
import com.lorvevel.standin.LorvevelDeviceStandIn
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
    /**
     * Set by `launch`; `tearDown` takes it through pause, stop and destroy.
     */
    private var main: ActivityController<MainActivity>? = null

    /** Closing the screens ends the control screen's hold on the Realtek manager, as leaving the app does; the stand-ins go out of range. */
    @After
    fun tearDown() {
        // The model list closes before the main screen.
        child?.close()
        main?.pause()?.stop()?.destroy()
        Start.close()
        listOf("00:11:22:33:77:01", "00:11:22:33:77:03", Start.HEADSET).forEach { RealtekManager.disconnect(it); StandInHeadset.find(it)?.powerOff() }
        LorvevelManager.disconnectDevice(LORVEVEL)
        LorvevelDeviceStandIn.unregisterAll()
        QcyManager.getHeadsetClient().disConnectDevice(QCY_BLE)
        QcyHeadsetStandIn.unregisterAll()
        BesManager.disconnect(BES)
        BesHeadset.find(BES)?.powerOff()
        // Lets the disconnect callbacks run before the BES link reports are drained.
        settle(500)
        besLinkReportsDelivered()
    }

    /**
     * Set by `modelList`, so `tearDown` can close the model list too.
     */
    private var child: ActivityController<NewDeviceChildActivity>? = null

    private fun launch(): ActivityController<MainActivity> {
        // The splash screen decides where the app goes; its next started Intent builds the main
        // screen.
        val splash = Start.open(SplashActivity::class.java)
        settle(1500)
        // Both settles let the start's posted work run, then the wait covers the tab's IO-thread
        // read of saved devices.
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
            .also { main = it; Start.settle(1500) }
            .also { until { listed(home(it.get())) } }
    }

    /** The tab has read the saved devices (on an IO thread) and shows the type chooser or the list of them. */
    private fun listed(home: HomeHostFragment) = home.childFragmentManager.fragments.any {
        // The chooser counts as soon as it exists. The device list counts only once its view
        // exists and its adapter holds at least one device.
        it is NewDeviceTypeFragment || it is MyDeviceFragment && it.view != null && (it.binding.rvMyDevice.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty()
    }

    /** The screen that [from] started last, once started: the scan before it waits 200 ms on a real clock and runs on other threads. */
    private fun started(from: android.app.Activity): Intent {
        // `peekNextStartedActivity` leaves the Intent queued, so the wait does not consume it
        // before it is returned.
        until { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity
    }

    /** From the start with nothing saved: Earbuds on the type chooser, nothing to reconnect, opens the model list. */
    private fun modelList(): ActivityController<NewDeviceChildActivity> {
        // Starting unpaired with nothing saved makes the tab show only the chooser, which is what
        // `single()` relies on.
        Start.phone(paired = false)
        val controller = launch()
        val chooser = home(controller.get()).childFragmentManager.fragments.single() as NewDeviceTypeFragment
        // Row 1 of the chooser is Earbuds.
        tapRow(chooser.binding.recyclerView, 1)
        val next = started(controller.get())
        // Nothing linked to reconnect, so the tap goes to the model list rather than an automatic
        // add.
        assertEquals(NewDeviceChildActivity::class.java.name, next.component?.className)
        return Robolectric.buildActivity(NewDeviceChildActivity::class.java, next).setup().also { child = it }
    }

    /** Taps the model of [pid] on the model list; gives the model's name. */
    private fun pick(list: ActivityController<NewDeviceChildActivity>, pid: String): String {
        val models = list.get().supportFragmentManager.fragments.filterIsInstance<NewDeviceEarbudsFragment>().single()
        val rows = models.binding.recyclerView
        // A pid missing from the list gives -1, and `tapRow` then fails on the missing holder.
        val row = (rows.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as EarbudsType).pid == pid }
        tapRow(rows, row)
        return ((rows.adapter as BaseQuickAdapter<*, *>).data[row] as EarbudsType).name
    }

    /** Waits for work that hops through other threads, the looper's clock keeping pace with real time: the add's ten-second timeouts must not outrun it. */
    private fun until(done: () -> Boolean) = untilInRealTime(done = done)

    private fun control(home: HomeHostFragment) =
        home.childFragmentManager.findFragmentByTag(ControlFragment::class.java.name) as ControlFragment?

    /** [Start.settle] with a quarter of the time passing for real too: launchWhenResumed delays on a real clock. */
    private fun settle(millis: Long) = repeat((millis / 100).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(25)
    }

    /**
     * ViewPager2's fragment adapter tags its pages "f" plus the item id, so "f0" is the first tab.
     */
    private fun home(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("f0") as HomeHostFragment

    /**
     * Resets both click debounce clocks, then binds the row with an exact measure and layout so it
     * can be clicked without a real layout pass.
     */
    private fun tapRow(list: RecyclerView, position: Int) {
        cn.zennelia.base.common.lastClickTime = 0L // the app-wide click debounce outlives earlier tests
        com.realsil.sdk.bbpro.view.ClickUtils.lastClickTime = 0
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Saves a Realtek headset with pid and vid RTK13, the same pid the model list uses, and
     * returns the saved record.
     */
    private fun saved(headset: StandInHeadset) = DeviceInfo.createDefault().apply {
        edrAddress = headset.address; deviceName = headset.name; pid = "RTK13"; vid = "RTK13"
    }.also { DeviceStore.saveDevice(it) }

    private fun myDevices(home: HomeHostFragment) = home.childFragmentManager.fragments.filterIsInstance<MyDeviceFragment>().single()

    /**
     * The list is laid out by hand before row 0 is bound; the `!!` fails if no device is listed.
     */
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
        shadowOf(RealtekManager.bluetoothAdapter.bluetoothLeScanner).scanCallbacks.last { it.javaClass.name.startsWith(RealtekManager::class.java.name) }.onScanResult(
            1, ScanResult(device, ScanRecord.parseFromBytes(headset.advertisement()), -50, 0)
        )
    }

    @Test
    fun withNoSavedDeviceTheChooserLeadsToTheModelListWhichAddsTheHeadsetAndOpensItsControls() {
        val child = modelList()
        val headset = StandInHeadset.add(StandInHeadset("00:11:22:33:77:01", "Vexo JBuds Air Sport", 1, 3))
        // Returns the model's name, which the wait below compares with the name the manager scans
        // for.
        val model = pick(child, "RTK13")
        // the pick looks for linked earbuds on another thread before the Realtek scan for the model starts
        until { RealtekManager.scanDeviceName == model && shadowOf(RealtekManager.bluetoothAdapter.bluetoothLeScanner).scanCallbacks.any { it.javaClass.name.startsWith(RealtekManager::class.java.name) } }
        advertise(headset)

        until { child.get().isFinishing }
        assertEquals("RTK13", DeviceStore.findDeviceByEdrAddress(headset.address)?.pid)
        // Pausing and resuming the main screen makes it pick up the device the model list just
        // added.
        main!!.pause().resume()
        until { control(home(main!!.get()))?.mDevice?.edrAddress == headset.address }
    }

    @Test
    fun aLorvevelModelFromTheListIsFoundBondedLinkedAndSavedAndItsControlsOpen() {
        val child = modelList()
        LorvevelDeviceStandIn.register(LorvevelDeviceStandIn(LORVEVEL, "Vexo JBuds Air ANC", "1210"))
        pick(child, "1210")
        // the pick registers the Lorvevel scan receiver, aimed at the model, and starts the phone's discovery
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // Both conditions must hold: the discovery is running and the Lorvevel receiver is
        // registered to hear what it finds.
        until { adapter.isDiscovering && shadowOf(child.get().application).registeredReceivers.any { it.broadcastReceiver is LorvevelReceiver4Scan } }
        // The phone's discovery finds the headset; it bonds as the app asks.
        val device = adapter.getRemoteDevice(LORVEVEL)
        shadowOf(device).setName("Vexo JBuds Air ANC")
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC)
        // ACTION_FOUND carries its RSSI as a short, hence the conversion of -50.
        child.get().sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
            .putExtra(BluetoothDevice.EXTRA_RSSI, (-50).toShort()))
        until { !adapter.isDiscovering } // the receiver took the headset: it asked for the bond and ended the discovery
        // The bond state is set on the shadow before the broadcast, so a receiver that reads the
        // device sees it bonded too.
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        child.get().sendBroadcast(Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
            .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED))

        until { child.get().isFinishing }
        // The model list closing and the stored pid show the Lorvevel add succeeded.
        assertEquals("1210", DeviceStore.findDeviceByEdrAddress(LORVEVEL)?.pid)
        main!!.pause().resume()
        until { control(home(main!!.get()))?.mDevice?.edrAddress == LORVEVEL }
    }

    @Test
    fun aQcyModelFromTheListIsAddedAndTheListCloses() {
        val child = modelList()
        QcyHeadsetStandIn.register(QcyHeadsetStandIn(QCY_BLE, QCY_EDR))
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(QCY_EDR)))
        pick(child, "19785")
        until { child.get().isFinishing }
        assertEquals("19785", DeviceStore.findDeviceByEdrAddress(QCY_EDR)?.pid)
    }

    @Test
    fun aBesModelFromTheListIsAddedAndTheListCloses() {
        val child = modelList()
        // The headset advertises from a BLE address different from its classic one.
        // `LinkedDeviceShadow` marks the classic address as linked.
        val headset = BesHeadset(BES, "Vexo Epic Sport ANC 3", "1003").powerOn()
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(BES)))
        LinkedDeviceShadow.connected += BES
        pick(child, "1003")
        // The pick starts a BES scan on another thread; its callback must exist before a result
        // can be pushed into it.
        until { shadowOf(adapter.bluetoothLeScanner).scanCallbacks.any { it.javaClass.name.startsWith(BesBleScanner::class.java.name) } }
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.last { it.javaClass.name.startsWith(BesBleScanner::class.java.name) }.onScanResult(
            1, ScanResult(adapter.getRemoteDevice("00:11:22:33:77:1D"), ScanRecord.parseFromBytes(headset.advertisement()), -50, 0)
        )
        until { child.get().isFinishing }
        // The device is saved under the classic BES address, not the BLE address it advertised
        // from.
        assertEquals("1003", DeviceStore.findDeviceByEdrAddress(BES)?.pid)
    }

    @Test
    fun tappingASavedLinkedHeadsetConnectsItAndOpensItsControls() {
        Start.phone(paired = false)
        val headset = StandInHeadset.add(StandInHeadset("00:11:22:33:77:03", "JLab Go Air", 1, 3))
        // Saved but not in use, so the start shows the list instead of opening its controls.
        saved(headset)
        LinkedDeviceShadow.connected += headset.address
        val home = home(launch().get())

        // A plain click is enough here: the debounce clock has not been reset, but nothing was
        // clicked since the launch.
        firstRow(home).llContent.performClick()

        // Both the Realtek link and the control screen are awaited, since they arrive on different
        // threads.
        until { RealtekManager.connectionManager(headset.address).isConnected }
        until { control(home)?.mDevice?.edrAddress == headset.address } // routed after 100 ms on a real clock and a lookup on an IO thread
    }

    @Test
    fun backFromALinkedHeadsetsControlsATapOnItsRowOpensThemAgain() {
        Start.phone(paired = true)                                  // saved, in use and linked: the start opens its controls
        val home = home(launch().get())
        until { control(home) != null }
        // Going back removes the control screen and returns to the device list.
        main!!.get().onBackPressedDispatcher.onBackPressed()
        until { control(home) == null }

        // `tap` is the shared helper; the list row must open the same controls again.
        firstRow(home).llContent.tap()
        until { control(home)?.mDevice?.edrAddress == Start.HEADSET }
    }

    @Test
    fun longPressRemovesTheLastHeadsetAndTheTabGoesBackToTheChooser() {
        Start.phone(paired = false)
        saved(StandInHeadset("00:11:22:33:77:04", "JLab Go Air", 1, 3))
        val main = launch().get()
        val home = home(main)

        // A long press on the row opens the removal confirmation, which the settle lets appear in
        // the window.
        firstRow(home).root.performLongClick()
        settle(300)
        main.window.decorView.findViewById<View>(R.id.tv_confirm).performClick()
        // The wait ends once the chooser replaces the list, which happens after the IO-thread
        // removal.
        until { home.childFragmentManager.fragments.any { it is NewDeviceTypeFragment } } // the removal runs on an IO thread

        assertTrue(DeviceStore.getDeviceList().isEmpty())
        // The fragment list is printed if the chooser is missing.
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
        // No tint before the link: the row does not show the device as connected.
        assertNull(firstRow(home).llContent.backgroundTintList)

        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(edr)
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        LinkedDeviceShadow.connected += edr
        // An A2DP connection broadcast tells the tab that the saved device has linked.
        main.sendBroadcast(Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
            .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        until { firstRow(home).llContent.backgroundTintList != null } // the receiver looks the device up on an IO thread

        com.realsil.sdk.bbpro.view.ClickUtils.lastClickTime = 0
        firstRow(home).llContent.performClick()
        settle(500)
        assertEquals(1, main.binding.viewpager.currentItem)
        // The device in use is recorded with pid 66661 rather than the saved 66, and no control
        // screen opens. Page 1 of the view pager is the common-features tab.
        assertEquals("66661", DeviceStore.getUsingDevice()?.pid)
        assertNull(home.childFragmentManager.findFragmentByTag(ControlFragment::class.java.name))
    }

    @Test
    fun aLinkedModelWithoutAppSupportInUseIsShownConnectedButGetsNoControlsAtStart() {
        Start.phone(paired = false)
        // The device is saved as in use and linked before launch, so the start itself decides how
        // to show it.
        val device = DeviceInfo.createDefault().apply { edrAddress = "00:11:22:33:77:09"; deviceName = "JLab GO Air Sport"; pid = "66662" }
        DeviceStore.saveDevice(device)
        DeviceStore.saveUsingDevice(device)
        LinkedDeviceShadow.connected += device.edrAddress!!
        val home = home(launch().get())
        // A tint marks the row as linked, yet no control screen is opened for the model.
        assertNotNull(firstRow(home).llContent.backgroundTintList)
        assertNull(home.childFragmentManager.findFragmentByTag(ControlFragment::class.java.name))
    }

    @Test
    fun withTwoDevicesEachRowShowsItsNameAndOnlyTheLinkedOneIsMarked() {
        Start.phone(paired = false)
        saved(StandInHeadset("00:11:22:33:77:0A", "JLab Go Air", 1, 3))
        val linked = DeviceInfo.createDefault().apply { edrAddress = "00:11:22:33:77:0B"; deviceName = "JLab GO Air Sport"; pid = "66662" }
        DeviceStore.saveDevice(linked)
        LinkedDeviceShadow.connected += linked.edrAddress!!
        val home = home(launch().get())
        // Called only to lay out and bind the rows before they are read below.
        firstRow(home)
        val list = myDevices(home).binding.rvMyDevice
        // Pairs each saved device's address with its bound row, so the checks do not depend on row
        // order.
        val rows = (list.adapter as BaseQuickAdapter<*, *>).data.mapIndexed { i, device ->
            (device as DeviceInfo).edrAddress to BondedDeviceItemBinding.bind(list.findViewHolderForAdapterPosition(i)!!.itemView)
        }.toMap()
        // Every name view has a height, so both names are visible rather than collapsed.
        rows.values.forEach { assertTrue(it.tvDeviceName.text.toString(), it.tvDeviceName.height > 0) }
        assertNotNull(rows[linked.edrAddress]!!.llContent.background) // the tint has a background to colour
        assertNotNull(rows[linked.edrAddress]!!.llContent.backgroundTintList)
        // The unlinked Realtek row gets no tint.
        assertNull(rows["00:11:22:33:77:0A"]!!.llContent.backgroundTintList)
    }

    @Test
    fun pairingGuideShowsTheModelsStepsWhoseHelpLinkOpensTheHelpPageAndClosesOnceADeviceIsAdded() {
        // A plain activity stands in for the model list as the caller, and is closed once the
        // guide has been built from the Intent it started.
        val list0 = Robolectric.buildActivity(android.app.Activity::class.java).setup()
        PairDeviceGuideActivity.companion.start(list0.get(), "JLab Epic Party", "40") // as the model list does when nothing advertises
        val guide = Robolectric.buildActivity(PairDeviceGuideActivity::class.java, shadowOf(list0.get()).nextStartedActivity).setup()
        list0.close()
        try {
            val list = guide.get().binding.recyclerView
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 8000)
            // This model's guide has three steps.
            assertEquals(3, list.adapter!!.itemCount)
            val step = NewdevicePairDeviceGuideItemBinding.bind(list.findViewHolderForAdapterPosition(0)!!.itemView)
            assertTrue(step.elDetailContainer.height > 0) // the tips start open
            val detail = step.tvDetail.text as Spanned
            // The help text holds exactly one clickable span. Its click starts a screen carrying
            // the page address in its "url" extra.
            detail.getSpans(0, detail.length, ClickableSpan::class.java).single().onClick(step.tvDetail)
            assertEquals("https://help.vendor.example/", shadowOf(guide.get()).nextStartedActivity.getStringExtra("url"))

            // The finish event shuts the guide, as it does once a device is added.
            EventBus.getDefault().post(FinishAddingActEvent(""))
            assertTrue(guide.get().isFinishing)
        } finally {
            // In the `finally` block so the guide is destroyed even when an assertion fails.
            guide.pause().stop().destroy()
        }
    }

    @Test
    fun theListsAddButtonLeadsThroughTheTypeChooserToTheModelListWhoseRowsShowTheirPhotosAndClosesOnceADeviceIsAdded() {
        Start.phone(paired = false)
        saved(StandInHeadset("00:11:22:33:77:08", "JLab Go Air", 1, 3))
        val main = launch().get()
        val list = myDevices(home(main)).binding.rvMyDevice
        com.realsil.sdk.bbpro.view.ClickUtils.lastClickTime = 0
        (list.adapter as BaseQuickAdapter<*, *>).footerLayout!!.findViewById<View>(R.id.mb_add_new).performClick()
        val next = started(main)                                    // nothing around to add by itself
        assertEquals(NewDeviceActivity::class.java.name, next.component?.className)

        val adding = Robolectric.buildActivity(NewDeviceActivity::class.java, next).setup()
        try {
            val chooser = adding.get().supportFragmentManager.fragments.single() as NewDeviceTypeFragment
            // Row 2 is Speaker.
            tapRow(chooser.binding.recyclerView, 2)                 // Speaker
            // Runs the fragment swap to the model list now rather than on the looper.
            adding.get().supportFragmentManager.executePendingTransactions()
            val models = adding.get().supportFragmentManager.fragments.filterIsInstance<NewDeviceEarbudsFragment>().single()
            val speakers = (models.binding.recyclerView.adapter as BaseQuickAdapter<*, *>).data.map { (it as EarbudsType).pid }
            // The speaker models are listed in this pid order.
            assertEquals(listOf("37", "38", "39", "40"), speakers)
            shadowOf(Looper.getMainLooper()).idle()                 // the list's rows are laid out
            val photo = models.binding.recyclerView.getChildAt(0).findViewById<View>(R.id.ifv_photo)
            // The first row's photo is at least `dp_116` tall, so it is shown and not collapsed.
            assertTrue(photo.height >= adding.get().resources.getDimensionPixelSize(R.dimen.dp_116))
            EventBus.getDefault().post(FinishAddingActEvent(""))
            assertTrue(adding.get().isFinishing)
        } finally {
            adding.close()
        }
    }

    private companion object {
        const val LORVEVEL = "00:11:22:33:77:0B"
        const val QCY_EDR = "00:11:22:33:77:0C"
        const val QCY_BLE = "C0:00:00:00:77:0C"
        const val BES = "00:11:22:33:77:0D"
    }
}
