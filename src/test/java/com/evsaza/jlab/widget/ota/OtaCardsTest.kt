package com.evsaza.jlab.widget.ota

import com.evsaza.jlab.besLinkReportsDelivered
import com.evsaza.jlab.tap
import com.evsaza.jlab.forgetTaps
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.platform.bes.sdk.bessdk.connect.SppConnector
import com.evsaza.jlab.platform.bes.sdk.standin.BesHeadset
import com.evsaza.jlab.platform.bluetrum.BluetrumManager
import com.evsaza.jlab.platform.headset.QcyManager
import com.evsaza.jlab.platform.lorvevel.LorvevelManager
import com.inuker_qcy.bluetooth.library.QcyHeadsetStandIn
import com.inuker_qcy.bluetooth.library.QcyOtaLink
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.standin.JlStandInDevice
import com.jieli.bluetooth.utils.BluetoothUtil
import com.evsaza.jlab.platform.realtek.RealtekManager
import com.lorvevel.libbase.constant.AgentPartnerEnum
import com.lorvevel.sdk.LorvevelSDK
import com.lorvevel.standin.LorvevelDeviceStandIn
import com.evsaza.jlab.server.UpdateServer
import com.evsaza.jlab.ui.home.mydevice.ControlFragment
import com.jlab.app.R
import com.realsil.sdk.bbpro.StandInHeadset
import com.realsil.sdk.bbpro.ad.DeviceStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The phone's adapter reports a classic link up while one of its bonded devices is connected. */
@Implements(BluetoothAdapter::class)
class LinkedAdapterShadow : ShadowBluetoothAdapter() {
    /**
     * Returns STATE_CONNECTED when any bonded device is connected and STATE_DISCONNECTED
     * otherwise. That includes a null bondedDevices, which orEmpty turns into an empty set.
     */
    @Implementation
    fun getConnectionState() =
        if (bondedDevices.orEmpty().any { it.isConnected }) BluetoothAdapter.STATE_CONNECTED else BluetoothAdapter.STATE_DISCONNECTED
}

/**
 * Each platform's firmware-update card as the device-control screen hosts it: it asks the update
 * server stand-in, offers the newer firmware, downloads it and hands it to the platform's SDK
 * stand-in, after which the device reports the new version.
 */
@RunWith(RobolectricTestRunner::class)
class OtaCardsTest {

    /**
     * Holds the images the server offers; JUnit creates a fresh folder for each test and deletes
     * it afterwards.
     */
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var server: UpdateServer
    /**
     * The controller is built with the test instance, but the activity is created and resumed only
     * on the first use of activity; host.close in stopServer destroys it.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java)
    private val activity by lazy { host.setup().get() }

    @Before
    fun startServer() {
        // A crash in a card fails the test instead of the app's crash handler looping on.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace(); throw e }
        // The debounce time is app-wide and the clock starts again with each test.
        // A control screen another test left open has gone.
        RealtekManager.destroy4Control()
        RealtekManager.clearControlListener()
        // The server is started on the temporary folder, so it offers the files each test writes
        // there.
        server = UpdateServer.start(folder.root)
    }

    @After
    fun stopServer() {
        // Leaving the screen, as the user does, lets the platform's manager report the next device.
        opened.filter { it.isAdded }.forEach { close(it) }
        host.close() // the control screen's onDestroyView lets go of the platform manager's callbacks
        server.stop()
        forgetTaps()
        // System properties last for the whole JVM, so the value is cleared here to keep it out of
        // the next test.
        System.clearProperty("jlab.api.baseUrl")
        // Both app update flags are cleared so the next test starts with no update marked as in
        // progress.
        APP.setOtaRunning(false)
        APP.setOtaInProgress(false)
        realtekHeadsets.forEach { it.powerOff() } // their links drop, as the buds switched off
        settle(200)
        LorvevelDeviceStandIn.unregisterAll()
        besLinkReportsDelivered()
    }

    /** A firmware image on the server; the stand-in devices read the version from its first line. */
    private fun firmware(name: String, version: String) =
        File(folder.root, name).writeText("$version\n" + "x".repeat(4096))

    /**
     * Steps 100 ms of looper time per pass, with a 5 ms real sleep after each. The default 3000
     * runs 30 passes, and anything below 100 runs none.
     */
    private fun settle(millis: Long = 3000) {
        repeat((millis / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    private fun until(millis: Long = 60000, done: () -> Boolean) {
        // millis bounds wall-clock time, 60 s by default. Each pass settles 200 ms of looper time,
        // and the assert calls done once more.
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) settle(200)
        assertTrue("timed out", done())
    }

    /**
     * Every fragment open() creates. Teardown and finally blocks close those still added; closed
     * ones stay in the list but fail isAdded.
     */
    private val opened = mutableListOf<ControlFragment>()

    private fun open(device: DeviceInfo): ControlFragment {
        // The fragment is tagged with the class name and attached with commitNow, so its view and
        // card exist when open returns.
        val fragment = ControlFragment.newInstance(device).also { opened += it }
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment, ControlFragment::class.java.name).commitNow()
        return fragment
    }

    private fun close(fragment: ControlFragment) {
        // The 500 ms settle lets onDestroyView and the manager's callbacks run before the test
        // goes on or reopens the screen.
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        settle(500)
    }

    /**
     * The install button is looked for in the whole window, since the offer popup sits above the
     * fragment. A button that exists but is not shown counts as no popup, so this serves both as a
     * wait condition and as an assertion of absence.
     */
    private fun popupInstall(): View? = activity.window.decorView.findViewById<View>(R.id.mb_update)?.takeIf { it.isShown }

    /**
     * Null when the screen has no firmware card or its card is not a BaseFirmwareUpdateView; the
     * until conditions read that as not yet.
     */
    private fun card(fragment: ControlFragment) = fragment.firmwareUpdateView as? BaseFirmwareUpdateView

    /**
     * Text of the latest toast's first TextView, or null when no toast was shown or its view holds
     * no TextView.
     */
    private fun toast(): String? = ShadowToast.getLatestToast()?.view?.let { firstText(it)?.text?.toString() }

    /**
     * Searches depth first, children in order. A TextView is returned as it is, a group yields the
     * first TextView found inside it, and any other view gives null.
     */
    private fun firstText(view: View): TextView? = view as? TextView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { firstText(group.getChildAt(it)) } }

    /** The offer popup, install, download, transfer, then the success toast. */
    private fun installOffered(fragment: ControlFragment) {
        // Download and transfer are not followed step by step; the success toast is what the test
        // waits for.
        until { popupInstall() != null }
        popupInstall()!!.tap()
        until { toast() == APP.getContext().getString(R.string.update_successfully) }
        // The app's update flag must be clear again by the time success is shown.
        assertTrue(!APP.isOtaRunning())
    }

    /** A user's finger put down on the card's visible update button and lifted. */
    private fun touchUpdateButton(card: BaseFirmwareUpdateView) {
        // Both positions are in window coordinates, and their difference places the button's
        // centre in the card's own coordinates. For example, a 200×48 button at (40, 320) on a
        // card at (0, 300) gives x = 140 and y = 44.
        val (at, origin) = IntArray(2) to IntArray(2)
        card.clickUpdateButton.getLocationInWindow(at)
        card.getLocationInWindow(origin)
        val x = at[0] - origin[0] + card.clickUpdateButton.width / 2f
        val y = at[1] - origin[1] + card.clickUpdateButton.height / 2f
        com.realsil.sdk.bbpro.view.ClickUtils.lastClickTime = 0 // the debounce counts from a user's tap, not the test's last
        val t = SystemClock.uptimeMillis()
        // The events go to the card rather than the button, so the card's own dispatch routes them
        // as it would a finger; the release comes 50 ms after the press.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    private val realtekHeadsets = mutableListOf<StandInHeadset>()

    private fun realtekHeadset(address: String, version: String): DeviceInfo {
        realtekHeadsets += StandInHeadset.add(StandInHeadset(address, "JLab Air Pro", 3, 0, version))
        val device = DeviceInfo.createDefault().apply {
            edrAddress = address; deviceName = "JLab Air Pro"; pid = "RTK30"; vid = "RTK30"
        }.also { DeviceStore.saveDevice(it) }
        // The headset is connected and given 2 s of looper time before the screen opens.
        RealtekManager.connectDevice(address)
        settle(2000)
        return device
    }

    @Test
    fun realtekCardUpdatesTheHeadsetToTheServersNewerFirmware() {
        // The server's 1.2.0 is newer than the headset's 1.0.0, so an update is offered.
        firmware("RTK30_1.2.0_EN.bin", "1.2.0")
        val device = realtekHeadset("00:11:22:33:77:01", "1.0.0")

        val fragment = open(device)
        installOffered(fragment)
        assertEquals("1.2.0", StandInHeadset.find("00:11:22:33:77:01")!!.firmwareVersion)

        // Closing and reopening builds a fresh card, which must show the 1.2.0 the headset now
        // reports.
        close(fragment)
        val reopened = open(device)
        until { card(reopened)?.tvOfCurrentVersion?.text?.endsWith("1.2.0") == true }
    }

    @Test
    fun lorvevelCardUpdatesBothBudsToTheServersNewerFirmware() {
        // Three images of the same version: one suffixed _left, one _right and one with no suffix.
        // Their version line carries a VER= prefix.
        for (part in listOf("_left", "_right", "")) firmware("1210_1.5.0_EN$part.bin", "VER=1.5.0")
        val addr = "00:11:22:33:77:02"
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // The adapter is switched on and the address bonded before the manager connects.
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter.getRemoteDevice(addr)).setBondState(BluetoothDevice.BOND_BONDED)
        val headset = LorvevelDeviceStandIn(addr, "JLab Go Air", "1210")
        LorvevelDeviceStandIn.register(headset)
        LorvevelManager.init2(APP.getContext())
        LorvevelManager.connectDevice(addr)
        until { headset.isAttached && LorvevelSDK.getInst().lorvevelDeviceControl != null } // the link comes up on the linker's threads
        val device = DeviceInfo.createDefault().apply { edrAddress = addr; deviceName = "JLab Go Air"; pid = "1210"; vid = "1210" }
            .also { DeviceStore.saveDevice(it) }

        try {
            val fragment = open(device)
            installOffered(fragment)
            // Both the agent and the partner bud must report the new version.
            assertEquals("1.5.0", headset.getFwVersion(AgentPartnerEnum.AGENT))
            assertEquals("1.5.0", headset.getFwVersion(AgentPartnerEnum.PARTNER))
        } finally {
            opened.filter { it.isAdded }.forEach { close(it) }
            LorvevelManager.disconnectDevice(addr) // a link left up keeps its reader thread polling
            until { !headset.isAttached }
        }
    }

    @Test
    fun besCardUpdatesTheHeadsetToTheServersNewerFirmware() {
        // A BES image ends with its version as three bytes; versions compare by their digits (1.0.40 is 1040).
        File(folder.root, "4009_1.2.50_EN.bin").writeBytes(ByteArray(5000) + byteArrayOf(1, 2, 50))
        val addr = "00:11:22:33:77:05"
        // Both Bluetooth permissions are granted to the app before the BES manager is used.
        shadowOf(APP.instance).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // The headset's address is the adapter's single bonded device.
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(addr)))
        val headset = BesHeadset(addr, "JLab Epic", "4009").powerOn()
        // addDeviceAndSwitchIt returns the DeviceInfo the screen is opened with; the address is
        // passed for both address arguments.
        val device = BesManager.addDeviceAndSwitchIt(headset.name, addr, "4009", addr)
        BesManager.connectSpp(addr)
        // Waits until the shared SPP connector reports the address connected before the screen
        // opens.
        until { SppConnector.getsConnector(null, null).isConnected(addr) }

        try {
            installOffered(open(device))
            assertEquals("1.2.50", headset.versionName())
            // The headset restarts after the update; once it is back the reopened card shows the new version.
            BesManager.connectSpp(addr)
            until { SppConnector.getsConnector(null, null).isConnected(addr) }
            val reopened = open(device)
            until { card(reopened)?.tvOfCurrentVersion?.text?.endsWith("1.2.50") == true }
        } finally {
            // Powering the headset off in finally ends its link even when the test fails.
            headset.powerOff()
        }
    }

    @Test
    fun bluetrumCardUpdatesTheEarbudsToTheServersNewerFirmware() {
        // A Bluetrum image: its version (little endian), the body, then the CRC32 of what precedes it.
        val body = java.nio.ByteBuffer.allocate(4 + 3000).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(0x01000028).array()
        // The CRC covers the whole 3004-byte body, version included. CRC32's value is a Long below
        // 2^32, so toInt keeps those 32 bits and the bytes written are the CRC's own.
        val crc = java.util.zip.CRC32().apply { update(body) }.value.toInt()
        // The file is the body followed by the CRC, 3008 bytes in all. Stored little endian, the
        // version's leading bytes are 0x28, 0x00, 0x00, 0x01.
        File(folder.root, "0x0001_1.0.0.40.bin").writeBytes(body +
            java.nio.ByteBuffer.allocate(4).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(crc).array())
        val addr = "00:11:22:33:77:06"
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter.getRemoteDevice(addr)).setBondState(BluetoothDevice.BOND_BONDED)
        val headset = com.evsaza.jlab.platform.bluetrum.models.StandInHeadset.add(addr)
        BluetrumManager.init(APP.getContext())
        val device = DeviceInfo.createDefault().apply { edrAddress = addr; deviceName = "JLab Epic"; pid = "1"; vid = "1602" }
            .also { DeviceStore.saveDevice(it) }
        BluetrumManager.connectDevice(addr)
        // Waits until the manager reports the address connected before the screen opens.
        until { BluetrumManager.isConnected(addr) }

        try {
            val fragment = open(device)
            installOffered(fragment)
            assertEquals(0x01000028, headset.version)
            close(fragment)
            val reopened = open(device)
            until { card(reopened)?.tvOfCurrentVersion?.text?.endsWith("1.0.0.40") == true }
        } finally {
            opened.filter { it.isAdded }.forEach { close(it) }
            BluetrumManager.disconnect(addr)
            com.evsaza.jlab.platform.bluetrum.models.StandInHeadset.removeAll()
        }
    }

    @Test
    fun jieliCardUpdatesTheSpeakerToTheServersNewerFirmware() {
        firmware("0x0028_V1.5.0.bin", "V1.5.0")
        val addr = "00:11:22:33:77:07"
        val speaker = JlStandInDevice.add(JlStandInDevice("JLab Epic Party", addr, "00:11:22:33:77:08", 40).apply { versionName = "V1.4.5" })
        RCSPController.getInstance().connectDevice(BluetoothUtil.getRemoteDevice(addr), 1)
        // Gives the link 500 ms of looper time before the screen opens.
        settle(500)
        try {
            val device = DeviceInfo.createDefault().apply { edrAddress = addr; pid = "40"; vid = "1494" }
            installOffered(open(device))
            assertEquals("V1.5.0", speaker.versionName)
            // The speaker restarts after the update; once it is back the reopened card shows the new version.
            RCSPController.getInstance().connectDevice(BluetoothUtil.getRemoteDevice(addr), 1)
            settle(500)
            val reopened = open(device)
            until { card(reopened)?.tvOfCurrentVersion?.text?.endsWith("V1.5.0") == true }
        } finally {
            // The disconnect comes before the registry is cleared, as in the Jieli card tests'
            // teardown.
            RCSPController.getInstance().disconnectDevice(BluetoothUtil.getRemoteDevice(addr))
            JlStandInDevice.clear()
        }
    }

    /** A QCY image: model, version, length, body. */
    private fun qcyImage(model: Int, version: ByteArray, length: Int = 3000) =
        java.nio.ByteBuffer.allocate(length).putShort(model.toShort()).put(version).putInt(length).array()

    /** QCY earbuds linked over classic Bluetooth and BLE; the adapter's RFCOMM socket leads to their update channel. */
    private fun qcyEarbuds(edr: String, ble: String, battery: Int): Pair<DeviceInfo, QcyHeadsetStandIn> {
        // The battery level goes into the first two entries and 50 into the third;
        // qcyUpdateRefused passes 40 to see a refusal.
        val headset = QcyHeadsetStandIn(ble, edr).apply {
            this.battery = intArrayOf(battery, battery, 50)
            settings[0x1A] = "US".toByteArray() // the firmware language
            listOf(1, 2, 3, 4, 5, 6, 9, 10).forEach { keys[it] = 12 } // each key the touch card shows
        }
        QcyHeadsetStandIn.register(headset)
        shadowOf(APP.instance).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val buds = adapter.getRemoteDevice(edr)
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(buds))
        // Marking the buds connected is what makes LinkedAdapterShadow report the adapter linked.
        shadowOf(buds).setConnected(true)
        // The update channel's UUID is listed among the buds' services; the uncached-services test
        // clears this list again.
        shadowOf(buds).setUuids(arrayOf(android.os.ParcelUuid(qcyChannel)))
        // The first link is served before the manager connects, so a socket is waiting when the
        // card opens one.
        qcyServe(headset, buds)
        QcyManager.init(APP.getContext())
        // The manager connects over the BLE address; the update socket is made on the classic one.
        QcyManager.getHeadsetClient().connectDevice(ble)
        settle(1500)
        // pid and vid 19785 match the model the tests write into the image and the number at the
        // start of its file name.
        return DeviceInfo.createDefault().apply { edrAddress = edr; bleAddress = ble; pid = "19785"; vid = "19785" } to headset
    }

    /**
     * Thread serving the current RFCOMM link. Each qcyServe replaces it; tests wait for it to end,
     * or interrupt it to drop the link.
     */
    private var qcyLink: Thread? = null
    /**
     * The update channel's UUID, used both for the socket and for the buds' listed services.
     */
    private val qcyChannel = java.util.UUID.fromString("00007034-0000-1000-8000-00805F9B34FB")

    /** The earbuds serve the next RFCOMM link the phone opens to their update channel. */
    private fun qcyServe(headset: QcyHeadsetStandIn, buds: BluetoothDevice) = buds.createRfcommSocketToServiceRecord(qcyChannel).also {
        qcyLink = QcyOtaLink.serve(headset, it, shadowOf(it).outputStreamSink, shadowOf(it).inputStreamFeeder)
    }

    private fun qcyDisconnect(ble: String) {
        opened.filter { it.isAdded }.forEach { close(it) }
        qcyLink?.interrupt()
        QcyManager.getHeadsetClient().disConnectDevice(ble)
        settle(200)
        QcyHeadsetStandIn.unregisterAll()
    }

    @Test
    @Config(shadows = [LinkedAdapterShadow::class])
    fun qcyCardUpdatesBothBudsToTheServersNewerFirmware() {
        File(folder.root, "19785_1.2.0_EN.bin").writeBytes(qcyImage(19785, byteArrayOf(1, 2, 0)))
        val (device, headset) = qcyEarbuds("11:22:33:44:77:09", "C0:00:00:00:77:09", 80)
        try {
            val fragment = open(device)
            installOffered(fragment)
            // The version holds three bytes for each bud, so 1, 2, 0 twice means both buds took
            // the image.
            assertEquals(listOf(1, 2, 0, 1, 2, 0), headset.version.toList())
            close(fragment)
            val reopened = open(device)
            until { card(reopened)?.tvOfCurrentVersion?.text?.endsWith("1.2.0") == true }
        } finally {
            qcyDisconnect("C0:00:00:00:77:09")
        }
    }

    @Test
    @Config(shadows = [LinkedAdapterShadow::class])
    fun qcyCardUpdatesEarbudsThatTakeTheFirmwareOneBudAtATime() {
        File(folder.root, "19785_1.2.0_EN.bin").writeBytes(qcyImage(19785, byteArrayOf(1, 2, 0)))
        val (device, headset) = qcyEarbuds("11:22:33:44:77:0C", "C0:00:00:00:77:0C", 80)
        // Set after setup, before the screen opens, so the update sends the image to one bud at a
        // time.
        headset.oneBudAtATime = true
        try {
            open(device)
            until { popupInstall() != null }
            popupInstall()!!.tap()
            // The first bud has the image and the buds switch: the phone drops the link and opens it again 10 s on.
            until { !qcyLink!!.isAlive }
            // Device shadow state from the first link is reset before a socket is made for the
            // second.
            ShadowBluetoothDevice.reset()
            val socket = qcyServe(headset, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:77:0C"))
            // A short real pause before the looper jumps 10 s to the reconnect.
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
            val end = System.currentTimeMillis() + 20000 // the reconnect is a second of real time, longer on a busy machine
            // The reconnect runs on another thread, so it is awaited in real time with its own 20
            // s deadline rather than by stepping the looper.
            while (!socket.isConnected && System.currentTimeMillis() < end) Thread.sleep(10)
            until { toast() == APP.getContext().getString(R.string.update_successfully) }
            assertEquals(listOf(1, 2, 0, 1, 2, 0), headset.version.toList())
        } finally {
            qcyDisconnect("C0:00:00:00:77:0C")
        }
    }

    @Test
    @Config(shadows = [LinkedAdapterShadow::class])
    fun qcyUpdateCarriesOnWhenTheOtherBudAnswersOnlyTheThirdReconnect() {
        File(folder.root, "19785_1.2.0_EN.bin").writeBytes(qcyImage(19785, byteArrayOf(1, 2, 0)))
        val (device, headset) = qcyEarbuds("11:22:33:44:77:0E", "C0:00:00:00:77:0E", 80)
        headset.oneBudAtATime = true
        try {
            open(device)
            until { popupInstall() != null }
            popupInstall()!!.tap()
            until { !qcyLink!!.isAlive }
            // The reconnects 10 s and 22 s after the switch meet the dropped link; each failure shows a toast.
            for (seconds in listOf(10L, 12L)) {
                // The toast count is taken before each jump. The loop then steps the looper every
                // 10 ms until one more toast, that reconnect's failure, has appeared.
                val toasts = ShadowToast.shownToastCount()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
                val end = System.currentTimeMillis() + 20000
                while (ShadowToast.shownToastCount() == toasts && System.currentTimeMillis() < end) {
                    Thread.sleep(10)
                    shadowOf(Looper.getMainLooper()).idle()
                }
            }
            // The link is served only now. 12 s more brings the third reconnect, at 10 + 12 + 12 =
            // 34 s after the switch.
            ShadowBluetoothDevice.reset()
            val socket = qcyServe(headset, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:77:0E"))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
            val end = System.currentTimeMillis() + 20000
            while (!socket.isConnected && System.currentTimeMillis() < end) Thread.sleep(10)
            until { toast() == APP.getContext().getString(R.string.update_successfully) }
            assertEquals(listOf(1, 2, 0, 1, 2, 0), headset.version.toList())
        } finally {
            qcyDisconnect("C0:00:00:00:77:0E")
        }
    }

    @Test
    @Config(shadows = [LinkedAdapterShadow::class])
    fun qcyCardUpdatesEarbudsWhoseServicesThePhoneHasNotCached() {
        File(folder.root, "19785_1.2.0_EN.bin").writeBytes(qcyImage(19785, byteArrayOf(1, 2, 0)))
        val (device, headset) = qcyEarbuds("11:22:33:44:77:0D", "C0:00:00:00:77:0D", 80)
        // The app knows the update channel's UUID; the phone has no service list for the buds.
        shadowOf(BluetoothAdapter.getDefaultAdapter().bondedDevices.single()).setUuids(null)
        try {
            // Goes through the same offer, install and success path as the cached case.
            installOffered(open(device))
            assertEquals(listOf(1, 2, 0, 1, 2, 0), headset.version.toList())
        } finally {
            qcyDisconnect("C0:00:00:00:77:0D")
        }
    }

    @Test
    @Config(shadows = [LinkedAdapterShadow::class])
    fun qcyEarbudsDroppingTheLinkMidUpdateShowTheFailure() {
        // The image is 60000 bytes here, so the transfer lasts long enough to be cut while the bar
        // shows progress.
        File(folder.root, "19785_1.2.0_EN.bin").writeBytes(qcyImage(19785, byteArrayOf(1, 2, 0), 60000))
        val (device, headset) = qcyEarbuds("11:22:33:44:77:0F", "C0:00:00:00:77:0F", 80)
        headset.oneBudAtATime = true
        try {
            val fragment = open(device)
            until { popupInstall() != null }
            popupInstall()!!.tap()
            val updating = APP.getContext().getString(R.string.firmware_updating)
            // Both the button text and progress above 0 are required, so the drop falls inside the
            // transfer rather than before it.
            until { card(fragment)!!.clickUpdateButton.text.toString() == updating && card(fragment)!!.progressBar.progress > 0 }
            qcyLink!!.interrupt() // the earbuds go out of range while the image is sent
            // The failure toast must come within 15 s of the drop.
            until(15000) { toast() == APP.getContext().getString(R.string.firmware_update_failed) }
            assertTrue(!APP.isOtaRunning())
        } finally {
            qcyDisconnect("C0:00:00:00:77:0F")
        }
    }

    @Test
    @Config(shadows = [LinkedAdapterShadow::class])
    fun qcyEarbudsRefuseAnImageForAnotherModel() = qcyUpdateRefused(model = 4009, battery = 80, ble = "C0:00:00:00:77:0A")

    @Test
    @Config(shadows = [LinkedAdapterShadow::class])
    fun qcyEarbudsBelowHalfChargeRefuseTheUpdate() = qcyUpdateRefused(model = 19785, battery = 40, ble = "C0:00:00:00:77:0B")

    /** The earbuds' own checks stop the update: the card shows the failure and the buds keep their firmware. */
    private fun qcyUpdateRefused(model: Int, battery: Int, ble: String) {
        // The file name is always the 19785 one; only the model written inside it varies.
        File(folder.root, "19785_1.2.0_EN.bin").writeBytes(qcyImage(model, byteArrayOf(1, 2, 0)))
        // The classic address takes the BLE address's last two characters, so C0:00:00:00:77:0A
        // gives 11:22:33:44:77:0A.
        val (device, headset) = qcyEarbuds("11:22:33:44:77:" + ble.takeLast(2), ble, battery)
        try {
            open(device)
            until { popupInstall() != null }
            popupInstall()!!.tap()
            until { toast() == APP.getContext().getString(R.string.firmware_update_failed) }
            // Both buds still hold their starting 1, 0, 0.
            assertEquals(listOf(1, 0, 0, 1, 0, 0), headset.version.toList())
            assertTrue(!APP.isOtaRunning())
        } finally {
            qcyDisconnect(ble)
        }
    }

    @Test
    fun noNewerFirmwareOffersNothingAndDownloadsNothing() {
        // Server and headset are both at 1.0.0, so nothing is newer.
        firmware("RTK30_1.0.0_EN.bin", "1.0.0")
        val fragment = open(realtekHeadset("00:11:22:33:77:03", "1.0.0"))
        // The test waits for the version to be shown and the check to end, then settles a further
        // second before asserting, so a late offer would still be caught.
        until { card(fragment)?.tvOfCurrentVersion?.text?.endsWith("1.0.0") == true }
        until { !card(fragment)!!.mViewModel.isLoading() }
        settle(1000)
        assertNull(popupInstall())

        // A manual check must answer with the latest-version toast and still show no popup.
        touchUpdateButton(card(fragment)!!)
        until { toast() == APP.getContext().getString(R.string.this_is_the_latest_version) }
        assertNull(popupInstall())
        // Nothing was downloaded into the Realtek SDK's download folder.
        assertTrue(!File(com.realsil.sdk.bbpro.storage.StorageUtils.getRootDir(), "download/realtekOta/ota.bin").exists())
    }

    @Test
    fun aDeviceTheServerHasNoFirmwareForOpensItsControlsAndAManualCheckSaysItIsTheLatest() {
        val addr = "00:11:22:33:77:09"
        // No image is written for this pid, so the server has nothing to offer.
        JlStandInDevice.add(JlStandInDevice("JLab Epic Party", addr, "00:11:22:33:77:0A", 40).apply { versionName = "V1.4.5" })
        RCSPController.getInstance().connectDevice(BluetoothUtil.getRemoteDevice(addr), 1)
        settle(500)
        try {
            val fragment = open(DeviceInfo.createDefault().apply { edrAddress = addr; pid = "40"; vid = "1494" })
            until { card(fragment)?.mViewModel?.isLoading() == true }     // the check the screen makes as it opens
            // Waiting first for loading to begin keeps this wait from passing before the check has
            // started.
            until { !card(fragment)!!.mViewModel.isLoading() }
            touchUpdateButton(card(fragment)!!)
            until { toast() == APP.getContext().getString(R.string.this_is_the_latest_version) }
            // The button keeps its update label after the manual check.
            assertEquals(APP.getContext().getString(R.string.update_firmware), card(fragment)!!.clickUpdateButton.text.toString())
        } finally {
            RCSPController.getInstance().disconnectDevice(BluetoothUtil.getRemoteDevice(addr))
            JlStandInDevice.clear()
        }
    }

    /** A card taken off the screen and put back asks the server again, and survives losing its device. */
    @Test
    fun aCardPutBackOnTheScreenChecksForFirmwareAgain() {
        val addr = "00:11:22:33:77:0C"
        JlStandInDevice.add(JlStandInDevice("JLab Epic Party", addr, "00:11:22:33:77:0D", 40).apply { versionName = "V1.4.5" })
        RCSPController.getInstance().connectDevice(BluetoothUtil.getRemoteDevice(addr), 1)
        settle(500)
        try {
            val fragment = open(DeviceInfo.createDefault().apply { edrAddress = addr; pid = "40"; vid = "1494" })
            until { card(fragment)?.mViewModel?.isLoading() == true }
            val card = card(fragment)!!
            until { !card.mViewModel.isLoading() }
            // Removing the card and adding it back at the same index detaches and reattaches it.
            val parent = card.parent as ViewGroup
            val at = parent.indexOfChild(card)
            parent.removeView(card)
            parent.addView(card, at)
            // The reattach starts a new check; each wait is bounded at 10 s.
            until(10000) { card.mViewModel.isLoading() }
            until(10000) { !card.mViewModel.isLoading() }
            // updateDeviceInfo(null) must return without throwing, or the test fails.
            card.updateDeviceInfo(null)
        } finally {
            RCSPController.getInstance().disconnectDevice(BluetoothUtil.getRemoteDevice(addr))
            JlStandInDevice.clear()
        }
    }

    @Test
    fun failedDownloadAndFailedTransferAreShownAndLeaveTheFirmware() {
        firmware("RTK30_1.2.0_EN.bin", "1.2.0")
        val fragment = open(realtekHeadset("00:11:22:33:77:04", "1.0.0"))
        until { popupInstall() != null }
        // The image is deleted after the offer, so the download the tap starts finds no file.
        File(folder.root, "RTK30_1.2.0_EN.bin").delete()
        popupInstall()!!.tap()
        until { toast() == APP.getContext().getString(R.string.firmware_download_failed) }
        // After a failed download the update flag is clear again.
        assertTrue(!APP.isOtaRunning())

        // An image the headset cannot read fails the transfer.
        File(folder.root, "RTK30_1.2.0_EN.bin").writeText("not firmware")
        // The file is back, this time holding text the headset cannot read.
        settle(1000)
        Thread.sleep(400) // taps within 300 ms of the last one are dropped
        // A manual check offers the file again.
        touchUpdateButton(card(fragment)!!)
        until { popupInstall() != null }
        popupInstall()!!.tap()
        until { toast() == APP.getContext().getString(R.string.firmware_update_failed) }
        // The headset keeps its 1.0.0 after the failed transfer.
        assertEquals("1.0.0", StandInHeadset.find("00:11:22:33:77:04")!!.firmwareVersion)
        assertTrue(!APP.isOtaRunning())
    }
}
