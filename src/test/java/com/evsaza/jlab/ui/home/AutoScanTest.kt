package com.evsaza.jlab.ui.home

import com.evsaza.jlab.besLinkReportsDelivered
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Looper
import android.os.Parcel
import android.os.ParcelUuid
import android.view.View
import android.view.ViewGroup
import com.evsaza.jlab.LinkedDeviceShadow
import com.evsaza.jlab.MainActivity
import com.evsaza.jlab.Start
import com.evsaza.jlab.platform.realtek.RealtekManager
import com.evsaza.jlab.ui.AutoScanPopup
import com.evsaza.jlab.ui.autoconnect.AutoConnectBleScanner
import com.evsaza.jlab.ui.autoconnect.MScanCallback
import com.evsaza.jlab.ui.home.connectnew.NewDeviceChildActivity
import com.evsaza.jlab.ui.home.connectnew.NewDeviceTypeFragment
import com.evsaza.jlab.ui.home.mydevice.ControlFragment
import com.evsaza.jlab.widget.eq.EQViewRealtek
import com.evsaza.jlab.widget.eq.EQHeadsetView
import com.evsaza.jlab.widget.anc.AncView4Lorvevel
import com.evsaza.jlab.widget.anc.NoiseControlViewBES
import com.evsaza.jlab.widget.control.ButtonControlViewBT
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.platform.bes.sdk.standin.BesHeadset
import com.evsaza.jlab.platform.bluetrum.BluetrumManager
import com.evsaza.jlab.platform.lorvevel.LorvevelManager
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.standin.JlStandInDevice
import com.jieli.bluetooth.utils.BluetoothUtil
import com.lorvevel.standin.LorvevelDeviceStandIn
import com.realsil.sdk.bbpro.StandInHeadset
import com.realsil.sdk.bbpro.ad.DeviceStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Adding a device from the type chooser when its audio link is already up: the app scans for its
 * advertisement under the "scanning" popup, adds it through its platform's manager and opens its
 * controls; with nothing found the manual model list opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [LinkedDeviceShadow::class, GifShadows.Loader::class, GifShadows.Handle::class],
    instrumentedPackages = ["pl.droidsonroids.gif"]
)
/**
 * `instrumentedPackages` lets Robolectric apply the gif shadows to that library's classes, which
 * it otherwise leaves alone.
 */
class AutoScanTest {
    /**
     * Taken from the tab by `home()`, so `tearDown` can close its dispatcher; null if a test never
     * reached the tab.
     */
    private var scanner: AutoConnectBleScanner? = null

    /** The BES manager only hears of the headset in use; no earlier one may be that. */
    private fun forgetBesDeviceInUse() =
        BesManager::class.java.superclass.getDeclaredField("mDeviceInfo").apply { isAccessible = true }.set(BesManager, null)

    @After
    fun tearDown() {
        // The screens close first, so nothing reacts to the disconnects below.
        Start.close()
        // The scanner's thread lives as long as the app; this test's app ends here.
        scanner?.let { AutoConnectBleScanner::class.java.getDeclaredField("dispatcher").apply { isAccessible = true }.get(it) as java.io.Closeable? }?.close()
        forgetBesDeviceInUse()
        RealtekManager.disconnect(REALTEK)
        StandInHeadset.find(REALTEK)?.powerOff()
        JlStandInDevice.all().forEach { RCSPController.getInstance().disconnectDevice(BluetoothUtil.getRemoteDevice(it.edrAddr)) }
        JlStandInDevice.clear()
        BesManager.disconnect(BES)
        BesHeadset.find(BES)?.powerOff()
        BluetrumManager.disconnect(BLUETRUM)
        com.evsaza.jlab.platform.bluetrum.models.StandInHeadset.removeAll()
        LorvevelManager.disconnectDevice(LORVEVEL)
        LorvevelDeviceStandIn.unregisterAll()
        // Gives the disconnect callbacks time to run before the BES link reports are drained.
        settle(500)
        besLinkReportsDelivered()
    }

    /** [Start.settle] with real time passing too: the scan and its matching run on their own thread. */
    private fun settle(millis: Long) = repeat((millis / 100).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(25)
    }

    /** The phone's classic audio link to a bonded device is up. */
    private fun linked(address: String, name: String) {
        // The adapter shadow only knows the devices it is told about; this one becomes the single
        // bonded device.
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(name)
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        // BluetoothClass has no public constructor, so one is read back from a Parcel. The
        // position is rewound to 0 after the write so the read starts at the value, and the Parcel
        // is recycled afterwards.
        shadowOf(device).setBluetoothClass(Parcel.obtain().run {
            writeInt(BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES)
            setDataPosition(0)
            BluetoothClass.CREATOR.createFromParcel(this).also { recycle() }
        })
        shadowOf(adapter).setBondedDevices(setOf(device))
        // `LinkedDeviceShadow` reports the audio link as connected for every address in this set.
        LinkedDeviceShadow.connected += address
    }

    /**
     * ViewPager2's fragment adapter tags its pages "f" plus the item id, so "f0" is the first tab.
     * The call also records the tab's scanner for `tearDown`.
     */
    private fun home(main: MainActivity) = (main.supportFragmentManager.findFragmentByTag("f0") as HomeHostFragment)
        .also { scanner = it.autoConnectScanner }

    /** Taps "Earbuds" on the type chooser. */
    private fun chooseEarbuds(home: HomeHostFragment) {
        // `single()` holds because, with nothing saved, the tab shows only the type chooser.
        val list = (home.childFragmentManager.fragments.single() as NewDeviceTypeFragment).binding.recyclerView
        // Both click debounce clocks are reset, since they outlive earlier taps and tests.
        cn.zennelia.base.common.lastClickTime = 0L
        com.realsil.sdk.bbpro.view.ClickUtils.lastClickTime = 0
        // An exact measure and layout bind row 1 without waiting for a real layout pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle(300)
    }

    /** Waits in real time, the looper running, for work that hops through other threads. */
    private fun until(done: () -> Boolean) {
        // A 20 s real-time deadline. The final assert fails the test if `done` never came true.
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) settle(100)
        assertTrue(done())
    }

    /**
     * True while an `MScanCallback` is registered with the shadow LE scanner, that is, while the
     * auto-scan runs.
     */
    private fun scanning() = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).scanCallbacks.any { it is MScanCallback }

    /**
     * The popup is added straight to the decor view. Null when there is none, or if there were
     * ever more than one.
     */
    private fun popup(main: MainActivity) = (main.window.decorView as ViewGroup).let { decor ->
        (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<AutoScanPopup>().singleOrNull()
    }

    /** The device advertises [advert] from [bleAddress] to the auto-scan. */
    private fun advertise(bleAddress: String, advert: ByteArray) {
        val scanner = BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bleAddress)
        // There is exactly one auto-scan callback; the result uses RSSI -50 and timestamp 0.
        shadowOf(scanner).scanCallbacks.filterIsInstance<MScanCallback>().single()
            .onScanResult(1, ScanResult(device, ScanRecord.parseFromBytes(advert), -50, 0))
        // the match runs on the scanner's thread, which stops the scan; the looper (and the scan's timeout) waits
        val end = System.currentTimeMillis() + 20000
        // Only real time passes here, so the looper's scan timeout cannot fire before the match
        // stops the scan.
        while (scanning() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    private fun control(home: HomeHostFragment) =
        home.childFragmentManager.findFragmentByTag(ControlFragment::class.java.name) as ControlFragment?

    /** Taps "Earbuds" with [address]'s audio link up, lets [advert] reach the scan from [bleAddress], and returns the tab. */
    private fun autoAdd(address: String, name: String, bleAddress: String? = null, advert: ByteArray? = null): HomeHostFragment {
        linked(address, name)
        val main = Start.launch()
        val home = home(main)
        chooseEarbuds(home)
        // The scan wait is skipped when there is no advert to deliver.
        until { popup(main) != null && (advert == null || scanning()) }
        if (advert != null) advertise(bleAddress!!, advert)
        until { control(home)?.mDevice?.edrAddress == address } // added through its platform's manager, on other threads
        // Nothing started means the manual model list did not open; the device was added in place.
        assertEquals(null, shadowOf(main).nextStartedActivity)
        return home
    }

    /** The device is saved with [pid] and its control screen shows a [card]. */
    private fun assertOpened(home: HomeHostFragment, address: String, pid: String, card: Class<*>) {
        // the cards come in as the device answers, on its SDK's threads
        until { control(home)?.binding?.llViewContainer?.let { box -> (0 until box.childCount).any { card.isInstance(box.getChildAt(it)) } } == true }
        assertEquals(pid, DeviceStore.findDeviceByEdrAddress(address)?.pid)
        val control = control(home)
        assertEquals(address, control?.mDevice?.edrAddress)
        val box = control!!.binding.llViewContainer
        assertTrue((0 until box.childCount).map { box.getChildAt(it) }.toString(), (0 until box.childCount).any { card.isInstance(box.getChildAt(it)) })
        // A successful add also closes the scanning popup.
        assertEquals(null, popup(home.requireActivity() as MainActivity))
    }

    @Test
    fun aRealtekHeadsetAdvertisingItsClassicAddressIsAddedAndItsControlsOpen() {
        Start.phone(paired = false)
        val headset = StandInHeadset.add(StandInHeadset(REALTEK, "JLab Go Air", 1, 3))
        // This headset's advertisement comes from its own classic address, so the BLE and classic
        // addresses are the same.
        val home = autoAdd(headset.address, headset.name, headset.address, headset.advertisement())
        assertOpened(home, headset.address, "RTK13", EQViewRealtek::class.java)
    }

    /** An advert without the classic address stands for the device that sent it, not for the last one scanned. */
    @Test
    fun aRealtekHeadsetWhoseAdvertLacksItsClassicAddressIsMatchedByItsOwnBleAddress() {
        Start.phone(paired = false)
        val headset = StandInHeadset.add(StandInHeadset(REALTEK, "JLab Go Air", 1, 3))
        linked(headset.address, headset.name)
        val main = Start.launch()
        val home = home(main)
        chooseEarbuds(home)
        until { popup(main) != null && scanning() }
        val callback = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).scanCallbacks.filterIsInstance<MScanCallback>().single()
        // The headset's advert is cut to 20 bytes with its first byte rewritten, so it lacks the
        // classic address. A second device's blank 20-byte advert from another address arrives
        // last; the add must still pick the headset.
        for ((address, advert) in listOf(headset.address to headset.advertisement().copyOf(20).also { it[0] = 19 }, "00:11:22:33:78:07" to ByteArray(20))) {
            callback.onScanResult(1, ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), ScanRecord.parseFromBytes(advert), -50, 0))
        }
        until { control(home)?.mDevice?.edrAddress == headset.address }
        assertOpened(home, headset.address, "RTK13", EQViewRealtek::class.java)
    }

    @Test
    fun aJieliEarbudFoundByItsVendorDataIsAddedOverItsBleAddressAndItsControlsOpen() {
        Start.phone(paired = false)
        // The two addresses differ, so the saved record shows which one the add used.
        val earbud = JlStandInDevice.add(JlStandInDevice("JLab Epic Open Sport", "00:11:22:33:78:02", "00:11:22:33:78:12", 24))
        val home = autoAdd(earbud.edrAddr, earbud.name, earbud.bleAddr, earbud.advData())
        assertOpened(home, earbud.edrAddr, "24", EQHeadsetView::class.java)
        // The BLE address seen in the scan is stored next to the classic one.
        assertEquals(earbud.bleAddr, DeviceStore.findDeviceByEdrAddress(earbud.edrAddr)?.bleAddress)
    }

    @Test
    fun aBesHeadsetFoundByThePidInItsAdvertisementIsAddedAndItsControlsOpen() {
        Start.phone(paired = false)
        // Cleared before the headset powers on, so the manager can only learn of this headset.
        forgetBesDeviceInUse()
        val headset = BesHeadset(BES, "JLab Epic Lab", "1003").powerOn()
        // The advert comes from a BLE address that differs from the headset's classic one; the
        // device is still saved under the classic address.
        val home = autoAdd(headset.mac, headset.name, "00:11:22:33:78:13", headset.advertisement())
        assertOpened(home, headset.mac, "1003", NoiseControlViewBES::class.java)
    }

    @Test
    fun aBluetrumHeadsetFoundByItsBeaconIsAddedAndItsControlsOpen() {
        Start.phone(paired = false)
        val headset = com.evsaza.jlab.platform.bluetrum.models.StandInHeadset.add(BLUETRUM)
        // Advertisement argument 1 matches the pid "1" that `assertOpened` expects.
        val home = autoAdd(headset.address, "JLab Epic", "00:11:22:33:78:14", headset.advertisement(1))
        assertOpened(home, headset.address, "1", ButtonControlViewBT::class.java)
    }

    @Test
    fun aLorvevelHeadsetKnownByItsNameIsAddedWithoutAScanAndItsControlsOpen() {
        Start.phone(paired = false)
        val headset = LorvevelDeviceStandIn(LORVEVEL, "JLab Epic Air ANC", "1210")
        LorvevelDeviceStandIn.register(headset)
        // The UUID goes on the shadow of the bonded device. No advert is passed below, so the add
        // runs without a scan.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(LORVEVEL))
            .setUuids(arrayOf(ParcelUuid.fromString("00000000-0000-0000-0099-AABBCCDDEEFF")))
        val home = autoAdd(LORVEVEL, "JLab Epic Air ANC")
        assertOpened(home, LORVEVEL, "1210", AncView4Lorvevel::class.java)
    }

    @Test
    fun withNothingAdvertisingTheScanTimesOutAndTheModelListOpens() {
        Start.phone(paired = false)
        linked("00:11:22:33:78:06", "Some Headset")
        val main = Start.launch()
        chooseEarbuds(home(main))
        until { popup(main) != null }
        // 9 s of looper time, 90 steps, is enough for the scan's timeout to run out while nothing
        // answers.
        settle(9000)
        assertEquals(null, popup(main))
        assertEquals(NewDeviceChildActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
        // A scan that times out saves nothing.
        assertTrue(DeviceStore.getDeviceList().isEmpty())
    }

    private companion object {
        const val REALTEK = "00:11:22:33:78:01"
        const val LORVEVEL = "00:11:22:33:78:05"
        const val BES = "00:11:22:33:78:03"
        const val BLUETRUM = "00:11:22:33:78:04"
    }
}
