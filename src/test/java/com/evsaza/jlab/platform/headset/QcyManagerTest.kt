/*
 * Drives QcyManager's add, bind, settings and reconnect paths against a registered
 * QcyHeadsetStandIn, while Robolectric shadows supply the phone's bonds, permissions, broadcasts
 * and toasts. setUp gives each test fresh addresses, bonds the classic one, grants
 * BLUETOOTH_CONNECT, initialises the manager and installs listListener. The listeners turn each
 * callback into a string in events, and tests wait on those strings with until or let time pass
 * with settle. tearDown stops the scan, drops the BLE link and then tears the manager down, so its
 * singleton state does not reach the next test. Tests that call addCallback or change
 * ScanningPlatform undo it in a finally block.
 */
package com.evsaza.jlab.platform.headset

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Looper
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.untilInRealTime
import com.inuker_qcy.bluetooth.library.QcyHeadsetStandIn
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.renmeza.qcylibrary.dataBean.EQDataBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.view.ViewGroup
import android.widget.TextView
import com.jlab.app.R
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** QcyManager driven as the devices tab drives it, against a stand-in pair of earbuds. */
@RunWith(RobolectricTestRunner::class)
class QcyManagerTest {
    /**
     * JUnit builds a new instance for each test, so ++serial runs once per test: the first gets
     * 11:22:33:44:55:01, the next :02. ble must stay declared after edr because it reads serial
     * after the increment.
     */
    private val edr = "11:22:33:44:55:%02X".format(++serial)
    private val ble = "C0:00:00:00:00:%02X".format(serial)
    /**
     * A copy-on-write list, so the test thread can read it while the manager's callbacks add to it
     * from other threads.
     */
    private val events = CopyOnWriteArrayList<String>()
    /**
     * Records status changes and routing with the device address. "routed $edr" is the sign the
     * tests wait for that an add or reconnect reached the control screen.
     */
    private val listListener = object : com.realsil.sdk.bbpro.tb.OnDeviceInfoListener {
        override fun onDeviceStatusChanged(device: BluetoothDevice, status: Int) { events += "state ${device.address} $status" }
        override fun onRouting2ControlFragment(device: BluetoothDevice, mTargetChannelId: BluetoothDevice?, isBleConnect: Boolean?) {
            events += "routed ${device.address}"
        }
    }
    /**
     * Records the add flow by device name. The tests check "complete <name>" and ignore pid on
     * guide events.
     */
    private val addListener = object : com.realsil.sdk.bbpro.pb.OnNewDeviceListener {
        override fun onConnecting(deviceName: String) { events += "connecting $deviceName" }
        override fun onComplete(deviceName: String) { events += "complete $deviceName" }
        override fun onShowGuiding(deviceName: String, pid: String) { events += "guide $deviceName" }
    }
    private lateinit var headset: QcyHeadsetStandIn

    @Before
    fun setUp() {
        headset = QcyHeadsetStandIn(ble, edr).also { QcyHeadsetStandIn.register(it) }
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // Only the classic address is bonded. The unpaired-add test clears this set and bonds the
        // device later.
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(edr)))
        shadowOf(APP.getInstance()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT)
        QcyManager.init(APP.getContext())
        QcyManager.setDeviceListStatusListener(listListener)
    }

    @After
    fun tearDown() {
        QcyManager.destroyScan()
        QcyManager.getHeadsetClient().disConnectDevice(ble)
        settle(200)
        QcyHeadsetStandIn.unregisterAll()
        QcyManager.destroy4MyDeviceList()
        QcyManager.destroyControl()
    }

    /**
     * Advances the main looper in 100 ms steps with a 10 ms real sleep between them, so work on
     * other threads can post back. 1500 gives 15 steps, 1.5 s of looper time and about 150 ms of
     * real time. Any remainder under 100 is dropped.
     */
    private fun settle(millis: Long = 1500) {
        repeat((millis / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** Until [done], with the looper's clock keeping pace with real time: the manager hands found earbuds on through coroutine threads. */
    private fun until(done: () -> Boolean) = untilInRealTime({ events }, done)

    companion object {
        // Lives in the companion so the count carries across the per-test instances.
        private var serial = 0
    }

    @Test
    fun addingFindsTheEarbudsByModelConnectsThemAndSavesThem() {
        QcyManager.startScan4AddNewDevice("JLab Earbuds", "19785", addListener)
        until { "routed $edr" in events }

        // The !! fails the test if the add saved nothing under the classic address.
        val saved = DeviceStore.findDeviceByEdrAddress(edr)!!
        assertEquals(ble, saved.bleAddress)
        assertEquals("19785", saved.pid)
        assertEquals(edr, DeviceStore.getUsingDevice()?.edrAddress)
        assertTrue(events.toString(), "complete JLab Earbuds" in events && "routed $edr" in events)
        assertTrue(QcyManager.getHeadsetClient().isBleConnected(ble))
    }

    @Test
    fun addingEarbudsNotYetPairedConnectsAndSavesThemOncePaired() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val device = adapter.getRemoteDevice(edr)
        // With no bonds the earbuds look unpaired, so the add must wait for the bond broadcast
        // below.
        shadowOf(adapter).setBondedDevices(emptySet())
        // A process-wide setting. The finally block puts it back to 0 so other tests run with the
        // default.
        com.realsil.sdk.bbpro.sc.ScanningPlatform.INSTANCE.set(4)
        try {
            QcyManager.startScan4AddNewDevice("JLab Earbuds", "19785", addListener)
            // The scan runs for 1.5 s of looper time before the pairing is accepted.
            settle()
            // the user accepts the pairing request
            shadowOf(adapter).setBondedDevices(setOf(device))
            shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
            shadowOf(device).setName("JLab Earbuds")
            shadowOf(device).setConnected(true)
            // The broadcast carries the device in EXTRA_DEVICE, the same way the system would tell
            // the manager's receiver about the new bond.
            APP.getContext().sendBroadcast(Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
            until { "routed $edr" in events }

            assertEquals("19785", DeviceStore.findDeviceByEdrAddress(edr)?.pid)
            assertTrue(events.toString(), "complete JLab Earbuds" in events)
        } finally {
            com.realsil.sdk.bbpro.sc.ScanningPlatform.INSTANCE.set(0)
        }
    }

    @Test
    fun addingSkipsOtherModelsAndEarbudsAlreadySaved() {
        // A model id other than the requested 19785, so the add must leave the store empty.
        headset.modelId = 1234
        QcyManager.startScan4AddNewDevice("JLab Earbuds", "19785", addListener)
        settle()
        assertEquals(null, DeviceStore.findDeviceByEdrAddress(edr))

        // The first scan is stopped before the second starts, so the two runs do not overlap.
        QcyManager.destroyScan()
        headset.modelId = 19785
        // The earbuds are already saved, so the second add is expected to skip them: no BLE link
        // comes up.
        DeviceStore.saveDevice(DeviceInfo.createDefault().apply { edrAddress = edr; bleAddress = ble; pid = "19785"; vid = "19785" })
        QcyManager.startScan4AddNewDevice("JLab Earbuds", "19785", addListener)
        settle()
        assertTrue(!QcyManager.getHeadsetClient().isBleConnected(ble))
    }

    @Test
    fun boundEarbudsReportBatteryVersionAndTheirEqAnswer() {
        val device = DeviceInfo.createDefault().apply { edrAddress = edr; bleAddress = ble; pid = "19785"; vid = "19785" }
        val infos = CopyOnWriteArrayList<DeviceInfo?>()
        var version = ""
        var eq: EQDataBean? = null
        // Binds with a listener that collects each battery update. The test waits until the last
        // one shows 80 on the left.
        QcyManager.bindDevice(device, object : com.realsil.sdk.bbpro.tb.OnDeviceInfoListener {
            override fun onQuantityChanged(deviceInfo: DeviceInfo?) { infos += deviceInfo }
        })
        val card = object : HeadsetListenerAdapter() {
            override fun onVersionReceive(mac: String?, hard: String?, soft: String?) { version = "$hard/$soft" }
            override fun onEQDataChange(mac: String?, bean: EQDataBean?) { eq = bean }
        }
        QcyManager.addCallback(card)
        try {
            QcyManager.getHeadsetClient().connectDevice(ble)
            settle()
            // Changed after the connect and before the query. The expected "1.0.7/1.0.0" shows
            // this byte as the hardware part of the version.
            headset.version[2] = 7

            QcyManager.queryDeviceInfo(ble)
            QcyManager.getHeadsetClient().setEQ(ble, 3, byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10))
            // the answers come back through the link's callbacks
            until { infos.lastOrNull()?.leftDeviceQuantity == 80 && version == "1.0.7/1.0.0" && eq?.eqType == 3 && headset.eq[0].toInt() == 3 }

            assertEquals(80, infos.last()?.leftDeviceQuantity)
            assertEquals("1.0.7/1.0.0", version)
            assertEquals(3, eq?.eqType)
            assertEquals(3, headset.eq[0].toInt())
        } finally {
            // The card is removed even on failure, so it does not keep receiving callbacks in
            // later tests.
            QcyManager.removeCallback(card)
        }
    }

    @Test
    fun addingFindsEarbudsThatAdvertiseAnotherMakersDataFirst() {
        headset.advertisedBefore = byteArrayOf(5, 0xFF.toByte(), 0x4C, 0x00, 0x02, 0x15)
        QcyManager.startScan4AddNewDevice("JLab Earbuds", "19785", addListener)
        until { "routed $edr" in events }

        assertEquals("19785", DeviceStore.findDeviceByEdrAddress(edr)?.pid)
    }

    @Test
    fun earbudSettingsOfMoreThan127BytesAreAllRead() {
        headset.settings[0x18] = "JLab Go Air Sport".toByteArray()
        // 16 * 6 = 96 bytes, values 0 to 95, stored under a second key so the read has more to
        // fetch than the name alone.
        headset.settings[0x1C] = ByteArray(16 * 6) { it.toByte() }
        var name: String? = null
        QcyManager.bindDevice(DeviceInfo.createDefault().apply { edrAddress = edr; bleAddress = ble; pid = "19785"; vid = "19785" }, null)
        val card = object : HeadsetListenerAdapter() {
            override fun onPairNameResult(mac: String?, bean: com.renmeza.qcylibrary.dataBean.PairnameDataBean?) { name = bean?.name }
        }
        QcyManager.addCallback(card)
        try {
            QcyManager.getHeadsetClient().connectDevice(ble)
            settle()
            // The name is expected back through onPairNameResult once the whole read is done.
            QcyManager.getHeadsetClient().readEarbudSetting(ble)
            settle()
            assertEquals("JLab Go Air Sport", name)
        } finally {
            QcyManager.removeCallback(card)
        }
    }

    @Test
    fun reconnectFindsTheEarbudsByClassicAddressAndStoresTheirNewBleAddress() {
        DeviceStore.saveDevice(DeviceInfo.createDefault().apply { edrAddress = edr; bleAddress = "C0:00:00:00:FF:FF"; pid = "19785"; vid = "19785" })
        // Only the classic link is marked connected. The next test leaves it down to get the toast
        // path.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(edr)).setConnected(true)
        QcyManager.startScanAndConnect(edr, "C0:00:00:00:FF:FF", true)
        until { "routed $edr" in events }

        assertEquals(ble, DeviceStore.findDeviceByEdrAddress(edr)?.bleAddress)
        assertTrue(events.toString(), "state $edr 2" in events && "routed $edr" in events)
    }

    @Test
    fun reconnectWithoutTheClassicLinkTellsTheUserToConnectInSettings() {
        DeviceStore.saveDevice(DeviceInfo.createDefault().apply { edrAddress = edr; bleAddress = ble; pid = "19785"; vid = "19785" })
        QcyManager.startScanAndConnect(edr, ble, true)
        settle()

        val toast = ShadowToast.getLatestToast().view!!
        // Tries the toast view itself, then android.R.id.message, then the first TextView found
        // anywhere in the layout.
        val text = (toast as? TextView) ?: toast.findViewById<TextView>(android.R.id.message) ?: firstText(toast as ViewGroup)!!
        assertEquals(APP.getContext().getString(R.string.please_connect_the_device_in_settings), text.text.toString())
        // With the classic link down, no BLE connection is made.
        assertTrue(!QcyManager.getHeadsetClient().isBleConnected(ble))
    }

    /**
     * Walks the children in order and descends into nested groups depth-first. It returns the
     * first TextView, or null if the tree has none.
     */
    private fun firstText(group: ViewGroup): TextView? = (0 until group.childCount).map { group.getChildAt(it) }
        .firstNotNullOfOrNull { it as? TextView ?: (it as? ViewGroup)?.let(::firstText) }
}

