/*
 * Hosts each platform's EQ card alone in one activity, against that platform's headset, and checks
 * the round trip both ways. Each test bonds the address, connects through the platform's manager
 * or SDK and waits with await() until the link is up. It then drives the card with choose(),
 * dragToTop() and the reset button, and waits for the values the headset stores. A second card
 * created for the same DeviceInfo replaces the first through show() and must come up with what the
 * headset kept. The nullable fields record which links a test opened, so tearDown closes only
 * those before clearing every registry.
 */
package com.evsaza.jlab.widget.eq

import com.evsaza.jlab.besLinkReportsDelivered
import com.evsaza.jlab.Start
import com.evsaza.jlab.tap
import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.platform.bes.sdk.bessdk.connect.SppConnector
import com.evsaza.jlab.platform.bes.sdk.standin.BesHeadset
import com.evsaza.jlab.platform.bluetrum.BluetrumManager
import com.evsaza.jlab.platform.bluetrum.models.StandInHeadset
import com.evsaza.jlab.platform.lorvevel.LorvevelManager
import com.evsaza.jlab.widget.rangeseekbar.VerticalRangeSeekBar
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.standin.JlStandInDevice
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jlab.app.R
import com.lorvevel.sdk.LorvevelSDK
import com.lorvevel.sdk.api.message.LorvevelEQPayload
import com.lorvevel.standin.LorvevelDeviceStandIn
import com.realsil.sdk.bbpro.ad.DeviceStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.LinkedList

/**
 * Each platform's EQ card hosted on its own against a stand-in headset: choosing a preset, moving a custom band and
 * resetting it reach the headset, and a card opened afterwards shows what the headset kept.
 */
@RunWith(RobolectricTestRunner::class)
class EQCardsTest {
    /**
     * Created when a test first uses it, and shared by all the cards that test shows.
     */
    private val activity by lazy { Start.open(AppCompatActivity::class.java) }
    private var bes: BesHeadset? = null
    private var bluetrum: String? = null
    private var lorvevel: String? = null

    @After
    fun tearDown() {
        // Each link is closed only if the test opened one, while the registries below are cleared
        // in every case.
        bes?.powerOff()
        bluetrum?.let { BluetrumManager.disconnect(it) }
        StandInHeadset.removeAll()
        lorvevel?.let { addr -> // a link left up keeps its reader thread polling
            LorvevelManager.disconnectDevice(addr)
            await { LorvevelDeviceStandIn.find(addr)?.isAttached != true }
        }
        LorvevelDeviceStandIn.unregisterAll()
        // Each registered JlStandInDevice is disconnected by its edrAddr before the registry is
        // cleared.
        JlStandInDevice.all().forEach { RCSPController.getInstance().disconnectDevice(BluetoothUtil.getRemoteDevice(it.edrAddr)) }
        JlStandInDevice.clear()
        // Runs whatever the disconnects posted before the activity is closed.
        shadowOf(Looper.getMainLooper()).idle()
        Start.close()
        besLinkReportsDelivered()
    }

    private fun await(done: () -> Boolean) {
        // Checks done() before each round, so a condition already true returns at once. Otherwise
        // each round advances the main looper 50 ms and sleeps 10 ms, until done or until 20 s of
        // real time pass.
        val end = System.currentTimeMillis() + 20000 // the headsets answer on their own threads, slow on a busy machine
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    private fun bond(addr: String) {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter.getRemoteDevice(addr)).setBondState(BluetoothDevice.BOND_BONDED)
        // setBondedDevices replaces the adapter's bonded set with just this device, and its bond
        // state is set on the device as well.
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(addr)))
    }

    /**
     * setContentView replaces whatever was shown, so a second card for the same headset detaches
     * the first.
     */
    private fun <T : BaseEQViewV2> show(card: T): T = card.also { activity.setContentView(it) }

    private fun bars(card: BaseEQViewV2) = card.getSeekBarList()

    /** Taps a view after the pause the app's click debounce needs. */
    private fun tap(view: View) {
        // Thirty rounds give the looper 600 ms of fake time before the tap.
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10) }
        view.tap()
    }

    /** Taps the switch bar's tab of this EQ code. */
    private fun choose(card: BaseEQViewV2, cmdCode: Int) = tap(card.findViewWithTag(cmdCode.toString()))

    /** A finger on a band's bar, as the card lays it out, slid all the way up and lifted. */
    private fun dragToTop(bar: VerticalRangeSeekBar) {
        // No move events are sent: the bar gets a down at its centre and an up at its top edge 10
        // ms later. The tests expect the band at its maximum afterwards.
        val t = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.width / 2f, bar.height / 2f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, bar.width / 2f, 0f, 0))
    }

    @Test
    fun bluetrumCardSetsPresetAndCustomBandOnTheHeadset() {
        val addr = "00:11:22:33:44:A1"
        bond(addr)
        val headset = StandInHeadset.add(addr)
        val info = DeviceInfo.createDefault().apply { edrAddress = addr; deviceName = "JLab Epic"; pid = "1"; vid = "1602" }
        BluetrumManager.init(RuntimeEnvironment.getApplication())
        DeviceStore.saveDevice(info)
        BluetrumManager.connectDevice(addr)
        bluetrum = addr
        await { BluetrumManager.isConnected(addr) }

        val card = show(EQViewBT.create(activity, info))
        await { card.getEQSwitchBar().getCurEQButtonData()?.cmdCode == 0 && card.findViewWithTag<View>("2") != null }
        choose(card, 2)
        await { headset.eqMode == 2.toByte() }
        assertEquals(11f, bars(card)[0].progress) // EQ 3 shows the second preset curve, -1 dB at the first band
        choose(card, 32)
        await { headset.eqMode == 32.toByte() }
        // Here a flat band sits at 12 and 11 is -1 dB, so the top of the bar, 18, reaches the
        // headset as +6 in band 0.
        dragToTop(bars(card)[0])
        await { headset.eqGains[0] == 6.toByte() }

        val reread = show(EQViewBT.create(activity, info))
        // The new card must show the custom code 32 and the band at 18, which is 12 + 6.
        await { reread.getEQSwitchBar().getCurEQCode() == 32 && bars(reread)[0].progress == 18f }
        tap(reread.getResetButton())
        // Reset flattens the band to 0 but keeps mode 32 chosen.
        await { headset.eqGains[0] == 0.toByte() && headset.eqMode == 32.toByte() }
        headset.switchEq(1)
        await { reread.getEQSwitchBar().getCurEQCode() == 1 } // a switch made on the buds moves the card along
    }

    /** The buds connected through LorvevelManager, with the TWS status read as the app's device-info query does. */
    private fun connectLorvevel(addr: String): Pair<LorvevelDeviceStandIn, DeviceInfo> {
        bond(addr)
        val headset = LorvevelDeviceStandIn(addr, "JLab Go Air", "1210")
        LorvevelDeviceStandIn.register(headset)
        LorvevelManager.init2(RuntimeEnvironment.getApplication())
        LorvevelManager.connectDevice(addr)
        lorvevel = addr
        // The link and the SDK's device control must both exist before the TWS status is asked
        // for, and the test then waits until the SDK reports the partner bud.
        await { headset.isAttached && LorvevelSDK.getInst().lorvevelDeviceControl != null }
        LorvevelSDK.getInst().lorvevelDeviceControl.getTwsConnectStatus(null)
        await { LorvevelSDK.getInst().isPartnerExisting }
        return headset to DeviceInfo.createDefault().apply { edrAddress = addr; deviceName = "JLab Go Air"; pid = "1210" }
    }

    @Test
    fun lorvevelCardSetsPresetAndSavesCustomBandOnTheHeadset() {
        val (headset, info) = connectLorvevel("00:11:22:33:44:A2")

        val card = show(EQViewLorvevel.create(activity, info))
        await { card.getEQSwitchBar().getCurEQCode() == 1 && card.findViewWithTag<View>("2") != null }
        choose(card, 2)
        await { headset.peqIndex == 2 }
        assertEquals(11f, bars(card)[0].progress)
        // There is no wait after choosing 104, so the drag follows at once. The headset's PEQ
        // table gaining an entry with catId 104 shows the custom curve was saved.
        choose(card, 104)
        dragToTop(bars(card)[0])
        await { headset.getPeqTable().any { it.catId == 104 } }

        val reread = show(EQViewLorvevel.create(activity, info))
        // On this card a flat band sits at 12 and the top at 24. The reread card shows the saved
        // curve at the top, and a third card after reset shows it flat.
        await { reread.getEQSwitchBar().getCurEQCode() == 104 && bars(reread)[0].progress == 24f }
        tap(reread.getResetButton())
        val flat = show(EQViewLorvevel.create(activity, info))
        await { flat.getEQSwitchBar().getCurEQCode() == 104 && bars(flat)[0].progress == 12f }
    }

    /** The wearer switches the EQ on the buds: the card follows and shows that preset's curve. */
    @Test
    fun lorvevelCardFollowsAnEqSwitchMadeOnTheBuds() {
        val (headset, info) = connectLorvevel("00:11:22:33:44:A4")
        val card = show(EQViewLorvevel.create(activity, info))
        await { card.getEQSwitchBar().getCurEQCode() == 1 }
        headset.touchSwitchPeq(3)
        await { card.getEQSwitchBar().getCurEQCode() == 3 }
        assertEquals(15f, bars(card)[0].progress) // EQ 3 is the bass curve, +3 dB at the first band
    }

    /** A custom curve the headset holds with fewer than ten bands is shown as the flat ten-band default. */
    @Test
    fun lorvevelCardShowsADamagedCustomCurveAsTheFlatDefault() {
        val (headset, info) = connectLorvevel("00:11:22:33:44:A3")
        // Two bands at 100 Hz and 1 kHz, each at +6, fewer than the ten the card draws.
        val payload = LorvevelEQPayload().apply {
            sampleRate = 44100
            bandCount = 2
            iirParams = LinkedList(listOf(100f, 1000f).map {
                LorvevelEQPayload.EQIDParam().apply { frequency = it; gainValue = 6f; qValue = 2f; bandType = 2 }
            })
        }
        LorvevelSDK.getInst().lorvevelEQControl.getAllEQSettings(null)
        LorvevelSDK.getInst().lorvevelEQControl.setEQSetting(104, payload, true, null)
        // The headset holds code 104 under PEQ index 4, so waiting on that index confirms the
        // short curve is in place before the card opens.
        await { headset.peqIndex == 4 }

        val card = show(EQViewLorvevel.create(activity, info))
        await { card.getEQSwitchBar().getCurEQCode() == 104 }
        // The labels keep the default band frequencies, 30 at the first and 16k at the tenth, and
        // the first bar sits flat at 12.
        assertEquals("30", card.getFreqTextViewList()[0].text.toString())
        assertEquals("16k", card.getFreqTextViewList()[9].text.toString())
        assertEquals(12f, bars(card)[0].progress)
    }

    private fun connectBes(addr: String, pid: String): Pair<BesHeadset, DeviceInfo> {
        bond(addr)
        // bes is set as soon as the headset is on, so tearDown powers it off even when a later
        // wait fails.
        val hs = BesHeadset(addr, "JLab BES $pid", pid).powerOn().also { bes = it }
        val info = DeviceInfo.createDefault().apply { edrAddress = addr; this.pid = pid; deviceName = hs.name }
        BesManager.connectSpp(addr)
        await { SppConnector.getsConnector(null, null).isConnected(addr) }
        // The device-info query is sent only once the SPP link is up.
        BesManager.queryDeviceInfo(info)
        return hs to info
    }

    @Test
    fun besCardSetsModeAndCustomBandOnTheHeadset() {
        val (hs, info) = connectBes("12:34:56:78:9C:01", "4004")
        val card = show(EQHeadsetView4Bes.create(activity, info))
        await { card.getEQSwitchBar().getCurEQButtonData()?.cmdCode == 0 && card.findViewWithTag<View>("1") != null }
        choose(card, 1)
        await { hs.eqMode == 1 }
        choose(card, 2)
        await { hs.eqMode == 2 }
        dragToTop(bars(card)[0])
        // 220 doesn't fit a signed Byte, so toByte() wraps it to -36, the value the stored array
        // holds. With the bar at its top, 20, band 0 of mode 2 reads 220, and reset brings it back
        // to 120.
        await { hs.eqGains[2]!![0] == 220.toByte() }

        val reread = show(EQHeadsetView4Bes.create(activity, info))
        await { reread.getEQSwitchBar().getCurEQCode() == 2 && bars(reread)[0].progress == 20f }
        tap(reread.getResetButton())
        await { hs.eqGains[2]!![0] == 120.toByte() }
    }

    /** The 4009 buds read all four curves with the V2 request and keep the custom one as mode 3. */
    @Test
    fun besTwsCardKeepsTheCustomCurveApartFromThePresets() {
        val (hs, info) = connectBes("12:34:56:78:9C:02", "4009")
        val card = show(EQHeadsetView4BesTws.create(activity, info))
        await { card.getEQSwitchBar().getCurEQButtonData()?.cmdCode == 0 && card.findViewWithTag<View>("3") != null }
        choose(card, 3)
        await { hs.eqMode == 3 }
        dragToTop(bars(card)[0])
        await { hs.eqGains[3]!![0] == 220.toByte() }
        // Mode 2's first band keeps 120 while mode 3's curve changes, so the custom curve is
        // stored apart from the presets.
        assertEquals(120.toByte(), hs.eqGains[2]!![0])

        val reread = show(EQHeadsetView4BesTws.create(activity, info))
        await { reread.getEQSwitchBar().getCurEQCode() == 3 && bars(reread)[0].progress == 20f }
    }

    /** The Jieli earbuds' card taken off the screen and put back shows the headset's curve again. */
    @Test
    fun jieliCardPutBackShowsTheHeadsetsCurve() {
        val addr = "11:22:33:44:55:A1"
        // The first EQ entry's band 0 is set before connecting, so the card reads it when it
        // loads.
        JlStandInDevice.add(JlStandInDevice("JLab Go Air", addr, "11:22:33:44:55:A2", 24)).eqInfos[0].value[0] = 3
        RCSPController.getInstance().connectDevice(BluetoothUtil.getRemoteDevice(addr), 1)
        await { RCSPController.getInstance().isDeviceConnected(BluetoothUtil.getRemoteDevice(addr)) }
        val card = EQHeadsetView.create(activity, DeviceInfo.createDefault().apply { edrAddress = addr; pid = "24"; vid = "1494" })
        activity.setContentView(card)
        // Swapping in a blank view detaches the card and setting it again reattaches it; its first
        // bar must then reach 11 from the headset's curve once more.
        activity.setContentView(View(activity))
        activity.setContentView(card)
        await { card.findViewById<VerticalRangeSeekBar>(R.id.seekbar1).leftSeekBar.progress == 11f }
    }
}
