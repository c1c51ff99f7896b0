package com.evsaza.jlab.ui.bluetoothconn

import com.evsaza.jlab.besLinkReportsDelivered
import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import cn.zennelia.base.widget.ConfirmPopup
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.forgetTaps
import com.evsaza.jlab.databinding.BluetoothConnectionsItemBinding
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.platform.bes.sdk.bessdk.connect.SppConnector
import com.evsaza.jlab.platform.bes.sdk.standin.BesHeadset
import com.evsaza.jlab.platform.bluetrum.BluetrumManager
import com.evsaza.jlab.platform.bluetrum.models.StandInHeadset
import com.evsaza.jlab.widget.bluetoothconn.BluetoothConnectionsViewBT
import com.evsaza.jlab.widget.bluetoothconn.BluetoothConnectionsView
import com.evsaza.jlab.widget.bluetoothconn.BluetoothConnectionsViewBes
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.standin.JlStandInDevice
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jlab.app.R
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.realsil.sdk.bbpro.view.ClickUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The multipoint screen: the phones a connected headset is paired with, switching one off or on, and forgetting one. */
@RunWith(RobolectricTestRunner::class)
class BluetoothConnectionsTest {
    private val adapter = BluetoothAdapter.getDefaultAdapter()
    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        screens.forEach { it.pause().stop().destroy() }
        forgetTaps()
        BesManager.disconnect(BES)
        BesHeadset.find(BES)?.powerOff()
        BluetrumManager.disconnect(BLUETRUM)
        StandInHeadset.removeAll()
        DeviceStore.findDeviceByEdrAddress(BLUETRUM)?.let { DeviceStore.removeDevice(it) }
        RCSPController.getInstance().disconnectDevice(BluetoothUtil.getRemoteDevice(JIELI))
        JlStandInDevice.clear()
        shadowOf(Looper.getMainLooper()).idle()
        besLinkReportsDelivered()
    }

    /** Waits, the looper running and up to 20 s of real time passing, for the headset's answers on the SDKs' threads. */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        assertTrue("timed out", condition())
    }

    /** The screen for [device]; unless [shown], its window stays off, so no layout pass holds main-thread tasks back. */
    private fun open(device: DeviceInfo, shown: Boolean = true) = Robolectric.buildActivity(
        BluetoothConnectionsActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), BluetoothConnectionsActivity::class.java).putExtra("device", device)
    ).also { screens += it }.let { if (shown) it.setup() else it.create().start().resume() }.get()

    /** An activity to host a card in. */
    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).also { screens += it }.setup().get()
        .apply { setTheme(R.style.Theme_JLAB) }

    /** The screen as the device's multipoint [card] starts it on a tap of its title, once that shows. */
    private fun openFrom(card: (Context) -> View): BluetoothConnectionsActivity {
        val host = host()
        host.setContentView(card(host))
        waitFor { host.findViewById<View>(R.id.mb_title).height > 0 }
        tap(host.findViewById(R.id.mb_title))
        return Robolectric.buildActivity(BluetoothConnectionsActivity::class.java, shadowOf(host).nextStartedActivity)
            .also { screens += it }.setup().get()
    }

    /** A row of the list (the first by default), once laid out. */
    private fun row(screen: BluetoothConnectionsActivity, at: Int = 0): BluetoothConnectionsItemBinding? {
        val list = screen.binding.rvDeviceList
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        return list.findViewHolderForAdapterPosition(at)?.itemView?.let { BluetoothConnectionsItemBinding.bind(it) }
    }

    private fun shows(screen: BluetoothConnectionsActivity, at: Int, connected: Boolean) =
        waitFor { row(screen, at)?.mscEnable?.let { it.isChecked == connected && it.visibility == View.VISIBLE } == true }

    /** A user's tap, past the click debounce. */
    private fun tap(view: View) {
        cn.zennelia.base.common.lastClickTime = 0L
        ClickUtils.lastClickTime = 0
        view.performClick()
    }

    /** A connected Jieli headset paired with [phones] (the first one connected) and its multipoint screen. */
    private fun jieli(vararg phones: String, shown: Boolean = true): Pair<JlStandInDevice, BluetoothConnectionsActivity> {
        val headset = JlStandInDevice.add(JlStandInDevice("JLab Go Air", JIELI, "11:22:33:44:56:78", 1))
        phones.forEachIndexed { i, name -> headset.phones.add(arrayOf("A0:B1:C2:D3:E4:0$i", name, if (i == 0) "1" else "0")) }
        RCSPController.getInstance().connectDevice(BluetoothUtil.getRemoteDevice(JIELI), 1)
        waitFor { RCSPController.getInstance().isDeviceConnected(BluetoothUtil.getRemoteDevice(JIELI)) }
        val info = DeviceInfo.createDefault().apply { edrAddress = JIELI; pid = "1"; vid = "1494" }
        return headset to if (shown) openFrom { BluetoothConnectionsView.companion.create(it, info) } else open(info, false)
    }

    private fun switchOffThePhone(screen: BluetoothConnectionsActivity) {
        waitFor { row(screen)?.mscEnable?.isChecked == true }
        assertEquals("Phone", row(screen)!!.mbTitle.text.toString())
        row(screen)!!.mscEnable.performClick()
    }

    /** A BES headset linked and in use: a 1008, a model whose control screen has the multipoint card. */
    private fun bes(): Pair<BesHeadset, DeviceInfo> {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(BES)))
        val headset = BesHeadset(BES, "JLab Epic Sport", "1008").powerOn()
        val info = DeviceInfo.createDefault().apply { edrAddress = BES; pid = "1008"; deviceName = headset.name }
        BesManager.connectSpp(BES)
        waitFor { SppConnector.getsConnector(null, null).isConnected(BES) }
        BesManager.queryDeviceInfo(info)
        return headset to info
    }

    @Test
    fun besHeadsetListsItsPhoneAndDisconnectsIt() {
        val (headset, info) = bes()
        val screen = openFrom { BluetoothConnectionsViewBes.create(it, info) }
        switchOffThePhone(screen)

        waitFor { headset.phones[0][2] == "0" }
        shows(screen, 0, false)
    }

    /** The BES card opens up for EU firmware of any version, for EN (US) firmware from 1.0.38 on only. */
    @Test
    fun besCardOpensForEuFirmwareAndForEnFrom1038() {
        val (headset, info) = bes()
        headset.version = byteArrayOf(1, 0, 30)
        val host = host()
        fun title() = BluetoothConnectionsViewBes.create(host, info).also { host.setContentView(it) }.findViewById<View>(R.id.mb_title)
        val en = title()
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10) }
        assertEquals(0, en.height)
        headset.region = 1
        val eu = title()
        waitFor { eu.height > 0 }
    }

    @Test
    fun bluetrumHeadsetListsItsPhoneAndDisconnectsConnectsAndForgetsIt() {
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter.getRemoteDevice(BLUETRUM)).setBondState(BluetoothDevice.BOND_BONDED)
        val headset = StandInHeadset.add(BLUETRUM)
        BluetrumManager.init(RuntimeEnvironment.getApplication())
        val info = DeviceInfo.createDefault().apply { edrAddress = BLUETRUM; deviceName = "JLab Epic"; pid = "1"; vid = "1602" }
        DeviceStore.saveDevice(info)
        BluetrumManager.connectDevice(BLUETRUM)
        waitFor { BluetrumManager.isConnected(BLUETRUM) }

        val screen = openFrom { BluetoothConnectionsViewBT.companion.create(it, info) }
        switchOffThePhone(screen)

        waitFor { !headset.phones[0].connected }
        shows(screen, 0, false)
        tap(row(screen)!!.mscEnable)
        waitFor { headset.phones[0].connected }
        shows(screen, 0, true)
        forgetTheFirst(screen)
        waitFor { headset.phones.isEmpty() && screen.binding.rvDeviceList.adapter!!.itemCount == 0 }
        BluetrumManager.disconnect(BLUETRUM) // the headset goes: the screen closes
        waitFor { screen.isFinishing }
    }

    /** Confirms the popup over the screen. */
    private fun confirm(screen: BluetoothConnectionsActivity) {
        shadowOf(Looper.getMainLooper()).idle()
        tap((screen.window.decorView as ViewGroup).let { d -> (0 until d.childCount).map { d.getChildAt(it) } }
            .filterIsInstance<ConfirmPopup>().single().findViewById(R.id.tv_confirm))
    }

    /** Edit mode, the first row's delete, and the popup's confirm. */
    private fun forgetTheFirst(screen: BluetoothConnectionsActivity) {
        tap(screen.binding.mbEdit)
        tap(row(screen)!!.ivDelete)
        confirm(screen)
    }

    @Test
    fun jieliHeadsetListsItsPhonesAndConnectsDisconnectsAndForgetsThem() {
        val (headset, screen) = jieli("Phone", "Laptop", "Tablet")
        shows(screen, 0, true)
        tap(row(screen, 1)!!.mscEnable)
        waitFor { headset.phones[1][2] == "1" }
        shows(screen, 1, true)
        tap(row(screen, 2)!!.mscEnable) // a third while two are connected: only the tip shows
        confirm(screen)
        shows(screen, 2, false)
        assertEquals("0", headset.phones[2][2])
        switchOffThePhone(screen)
        waitFor { headset.phones[0][2] == "0" }
        shows(screen, 0, false)
        forgetTheFirst(screen)
        waitFor { headset.phones.size == 2 && screen.binding.rvDeviceList.adapter!!.itemCount == 2 }
        assertEquals("Laptop", row(screen)!!.mbTitle.text.toString())
        RCSPController.getInstance().disconnectDevice(BluetoothUtil.getRemoteDevice(JIELI)) // the headset goes: the screen closes
        waitFor { screen.isFinishing }
    }

    /**
     * A phone that drops while an older refresh is still coming in stays off: each list reply is
     * merged into the list as it then stands, not into a copy taken before another reply landed.
     */
    @Test
    fun jieliListKeepsAChangeThatLandsDuringAnOlderRefresh() {
        val (headset, screen) = jieli("Phone", "2", "3", "4", "5", "6", "7", shown = false) // more than one reply's five
        waitFor { screen.binding.rvDeviceList.adapter!!.itemCount == 7 }
        val rcsp = RCSPController.getInstance()
        val listChanged = byteArrayOf(1, 5)
        // Main-thread turns, each queued behind what is queued when the one before runs; a turn that
        // returns true then sleeps, so a reply's background parse posts back meanwhile.
        fun turns(vararg turn: () -> Boolean) {
            if (turn.isNotEmpty()) Handler(Looper.getMainLooper()).post {
                val sleep = turn[0]()
                turns(*turn.copyOfRange(1, turn.size))
                if (sleep) Thread.sleep(300)
            }
        }
        rcsp.deviceSendsCustom(headset, listChanged) // refresh 1 asks for phones 1-5
        turns({ false }, // (queued behind their reply)
            { headset.phones[0][2] = "0"; rcsp.deviceSendsCustom(headset, listChanged); true }, // they came back with Phone connected; then Phone drops, refresh 2
            { false }, // (queued behind refresh 2's question, ahead of refresh 1's for phones 6-7)
            { true }, // refresh 2's phones 1-5 come back
            { true }) // then refresh 1's phones 6-7, before refresh 2's merge has run
        shows(screen, 0, false)
    }

    /** A phone name of 128 bytes or more: its length byte is read unsigned, in both list replies. */
    @Test
    fun listRepliesReadAPhoneNameOf128Bytes() {
        val name = "n".repeat(128)
        val entry = byteArrayOf(0xA0.toByte(), 0xB1.toByte(), 0xC2.toByte(), 0xD3.toByte(), 0xE4.toByte(), 0, 1, 128.toByte()) + name.toByteArray()
        val parser = BluetoothConnectionsParser()
        val bes = byteArrayOf(0, 0, 0, 0x87.toByte(), entry.size.toByte(), 0) + entry + byteArrayOf(0, 0, 0)
        assertEquals(listOf(name), parser.parseBluetoothDataBES(bes, null).map { it.bluetoothName })
        val jl = byteArrayOf((entry.size + 1).toByte(), 0x12) + entry
        assertEquals(listOf(name), kotlinx.coroutines.runBlocking { parser.parseBluetoothDataJL(jl, null) }.map { it.bluetoothName })
    }

    private companion object {
        const val BES = "12:34:56:78:9C:01"
        const val BLUETRUM = "00:11:22:33:44:78"
        const val JIELI = "11:22:33:44:56:77"
    }
}
