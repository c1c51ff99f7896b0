package com.evsaza.jlab

import android.Manifest
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.content.pm.PackageInfo
import android.provider.Settings
import cn.zennelia.base.widget.ConfirmPopup
import com.evsaza.jlab.data.DeviceInfo
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.standin.JlStandInDevice
import com.realsil.sdk.bbpro.StandInHeadset
import com.jieli.bluetooth.utils.BluetoothUtil
import com.realsil.sdk.bbpro.ad.DeviceStore
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.evsaza.jlab.platform.realtek.RealtekManager
import com.evsaza.jlab.ui.popup.EmailPopup
import com.jlab.app.R
import com.blankj.utilcode.util.SPUtils
import com.renberix.analytics.Renberix
import com.evsaza.jlab.ui.SettingsFragment
import com.evsaza.jlab.ui.commonfeature.CommonFeatureFragment
import com.evsaza.jlab.ui.home.HomeHostFragment
import com.evsaza.jlab.ui.home.mydevice.ControlFragment
import com.evsaza.jlab.ui.troubleshooting.ContactHomeActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app's start: splash, main screen, its tabs and back. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LinkedDeviceShadow::class])
class StartTest {
    /** The screens close, and the stand-in headset that [Start.phone] put in range goes with its link. */
    @After
    fun tearDown() {
        // Destroys every screen that Start built, clears both click debounces and empties the set
        // of linked addresses, so that none of them reaches the next test.
        Start.close()
        // The headset exists only after a paired start, so the let block is skipped otherwise; its
        // Realtek link is dropped before it is powered off.
        StandInHeadset.find(Start.HEADSET)?.let { RealtekManager.disconnect(it.address); it.powerOff() }
        // At 100 ms this idles the main looper exactly once (100 / 100 steps), letting the
        // disconnect's callbacks run.
        Start.settle(100)
        // Blocks until BES link reports queued on the SDK's reader thread have been run on the
        // main looper, so none lands in the next test's app.
        besLinkReportsDelivered()
    }

    /**
     * The main screen's pages are fragments tagged f0, f1 and f2, and f0 is the Devices tab's
     * host; the cast fails if that page is absent.
     */
    private fun home(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("f0") as HomeHostFragment

    /**
     * The control screen is a child of the home host, tagged with its class name; this returns
     * null while no device's controls are open.
     */
    private fun control(main: MainActivity) =
        home(main).childFragmentManager.findFragmentByTag(ControlFragment::class.java.name)

    @Test
    fun startReachesTheMainScreenWithItsThreeTabs() {
        // No saved device, so the splash has nothing to reconnect and no control screen should
        // open.
        Start.phone(paired = false)
        // The version label is checked on the splash itself, before launch settles and hands on to
        // the main screen.
        val main = Start.launch { assertEquals("V1.0.0", it.findViewById<android.widget.TextView>(R.id.tv_version).text.toString()) }
        val pages = (0..2).map { main.supportFragmentManager.findFragmentByTag("f$it") }
        assertTrue(pages[0] is HomeHostFragment)
        assertTrue(pages[1] is CommonFeatureFragment)
        assertTrue(pages[2] is SettingsFragment)
        // Without a device in use, the Devices tab shows no controls.
        assertNull(control(main))
    }

    @Test
    fun backIsSwallowedDuringAnUpdateAndExitsOnASecondPressWithinTwoSeconds() {
        Start.phone(paired = false)
        val main = Start.launch()
        // The update flag is process-wide, so the finally block clears it even if an assertion
        // fails; otherwise later tests would see the app mid-update.
        APP.setOtaInProgress(true)
        try {
            main.onBackPressedDispatcher.onBackPressed()
            main.onBackPressedDispatcher.onBackPressed()
            // Two presses during an update leave the activity open, because both are swallowed.
            assertFalse(main.isFinishing)
        } finally {
            APP.setOtaInProgress(false)
        }
        main.onBackPressedDispatcher.onBackPressed()
        // No settle runs between these presses, so the looper clock does not advance and the
        // second press falls inside the two-second window and finishes the activity.
        assertFalse(main.isFinishing)
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun navTabChangeEventSwitchesTheTab() {
        Start.phone(paired = false)
        val main = Start.launch()
        // The event goes through EventBus's default bus, and settling 200 ms lets its delivery and
        // the page change run.
        EventBus.getDefault().post(NavTabChangeEvent(2))
        Start.settle(200)
        assertEquals(2, main.binding.viewpager.currentItem)
        // Tab index 2 maps to nb3, because the bar's buttons are numbered from 1.
        assertTrue(main.binding.navigation.binding.nb3.checked)
    }

    /** From the start with Play services: the e-mail popup that the first open shows, an address typed in. */
    private fun emailPopupWithAnAddress(): EmailPopup {
        // Installing a package named com.google.android.gms makes Play services appear present,
        // which this path needs for the popup to show.
        Start.phone(paired = false)
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        val decor = Start.launch().window.decorView as ViewGroup
        // The popup is attached to the decor view, and single() fails unless exactly one
        // EmailPopup is there.
        val popup = (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<EmailPopup>().single()
        popup.findViewById<EditText>(R.id.et_email).setText("ada@example.com")
        return popup
    }

    @Test
    fun emailPopupShowsOnTheFirstOpenAndSendsTheProfileWithTheEmail() {
        val popup = emailPopupWithAnAddress()
        // touch() dispatches through the window, so the confirm button must be laid out and on top
        // for the click to land.
        popup.findViewById<View>(R.id.tv_confirm).touch()
        Start.settle(500)
        assertEquals("ada@example.com", EmailPopup.getEmail())
        assertEquals("ada@example.com", Renberix.email)
        assertEquals(Build.MODEL, Renberix.profile["Model"])
        assertNotNull(Renberix.pushToken)
        // Once an address is saved, the popup is no longer due.
        assertFalse(EmailPopup.shouldShowPopup())
    }

    @Test
    fun splashReconnectsTheLinkedDeviceInUseAndBackPopsItsControls() {
        Start.phone(paired = true)
        val main = Start.launch()
        // the splash reconnects on an IO thread
        Start.until { RealtekManager.connectionManager(Start.HEADSET).isConnected }
        Start.until { control(main) != null }
        // With controls open, back pops them instead of leaving the app.
        main.onBackPressedDispatcher.onBackPressed()
        Start.settle(500)
        assertNull(control(main))
        assertFalse(main.isFinishing)
    }

    @Test
    fun theDeviceHeaderTheStatusBarSpacerAndTheTitleBarLeaveTheirScreensContentRoom() {
        Start.phone(paired = true)
        val main = Start.launch()
        Start.until { control(main) != null } // opened once the splash's reconnect, on an IO thread, is through
        Start.settle(500)
        // A positive height for the scroll view shows that the header and spacer above it leave
        // the controls some room.
        assertTrue((control(main) as ControlFragment).binding.scrollView.height > 0)
        main.onHandNavTabChangeEvent(NavTabChangeEvent(1))
        Start.settle(500)
        val tile = main.supportFragmentManager.findFragmentByTag("f1")!!.requireView().findViewById<ViewGroup>(R.id.recyclerView).getChildAt(0)
        assertTrue(tile.findViewById<View>(R.id.tv_name).top >= tile.findViewById<View>(R.id.ifv_photo).bottom) // the name under its photo
        main.onHandNavTabChangeEvent(NavTabChangeEvent(2))
        Start.settle(500)
        // tap() clears the debounces before clicking; the started intent is then built by hand
        // into ContactHomeActivity.
        main.findViewById<View>(R.id.mb_contact).tap()
        val contact = Robolectric.buildActivity(ContactHomeActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        try {
            assertTrue(contact.get().findViewById<View>(R.id.mb_contact_email).height > 0)
        } finally {
            // This activity was not built through Start.open, so Start.close would not destroy it;
            // it is closed here.
            contact.close()
        }
    }

    /**
     * Popups are attached as direct children of the decor view, so listing those children finds
     * them.
     */
    private fun popups(main: MainActivity): List<View> =
        (main.window.decorView as ViewGroup).let { decor -> (0 until decor.childCount).map { decor.getChildAt(it) } }

    @Test
    fun bottomBarTapSwitchesTheTabExceptDuringAnUpdate() {
        Start.phone(paired = false)
        val main = Start.launch()
        // Both debounces are cleared so that the first click is not swallowed because of an
        // earlier test's click.
        cn.zennelia.base.common.lastClickTime = 0L
        com.realsil.sdk.bbpro.view.ClickUtils.lastClickTime = 0
        APP.setOtaInProgress(true)
        try {
            main.binding.navigation.binding.nb2.performClick()
            // During an update, the tap on nb2 leaves the view pager on page 0.
            assertEquals(0, main.binding.viewpager.currentItem)
        } finally {
            APP.setOtaInProgress(false)
        }
        Start.settle(200)
        // The first click counted for the Realsil debounce, so that debounce alone is cleared
        // again before the second click.
        com.realsil.sdk.bbpro.view.ClickUtils.lastClickTime = 0
        main.binding.navigation.binding.nb2.performClick()
        Start.settle(200)
        // Button nb2 maps to page 1.
        assertEquals(1, main.binding.viewpager.currentItem)
        assertTrue(main.binding.navigation.binding.nb2.checked)
    }

    /** The notification permission request that [main] made last, answered "deny"; then the tip it leads to, if any. */
    private fun denyNotifications(main: MainActivity): ConfirmPopup? {
        // The assertion checks that the last request was for notifications alone, and its code is
        // then answered with a denial.
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        Start.settle(500)
        cn.zennelia.base.common.lastClickTime = 0L
        // The debounce is cleared so that the tip's buttons respond to touch; singleOrNull gives
        // null when no tip is showing, or when more than one is.
        return popups(main).filterIsInstance<ConfirmPopup>().singleOrNull { it.isShowing }
    }

    @Test
    fun notificationPromptAsksForThePermissionAndOnDenialOffersTheSettingsUntilNeverAskAgain() {
        Start.phone(paired = false)
        // Clearing the "notification" preferences resets whatever the prompt has stored about
        // earlier asks.
        SPUtils.getInstance("notification").clear()
        val app = RuntimeEnvironment.getApplication()
        // With notifications disabled, the main screen asks for the permission on start.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val main = Start.launch()
        // First denial: the tip's confirm opens the app's notification settings.
        denyNotifications(main)!!.findViewById<View>(R.id.tv_confirm).touch()
        Start.settle(300)
        val settings = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        main.notificationHelper.checkNotificationsPermission()
        Start.settle(1000)
        // Second ask and denial: the tip is dismissed with cancel.
        denyNotifications(main)!!.findViewById<View>(R.id.tv_cancel).touch()
        Start.settle(500)
        main.notificationHelper.checkNotificationsPermission()
        Start.settle(1000)
        // Third ask: the denial now leads to no tip.
        assertNull(denyNotifications(main))
    }

    @Test
    fun emailPopupsCloseIconClosesItAndSavesNoEmail() {
        val popup = emailPopupWithAnAddress()
        // The close icon dismisses the popup without saving the typed address.
        popup.findViewById<View>(R.id.iv_close).touch()
        Start.settle(500)
        assertFalse(popup.isShowing)
        assertFalse(EmailPopup.hasEmail())
    }

    @Test
    fun emailPopupIsDueOnTheFirstAndEveryTenthOpenThenEveryThirtiethUntilAnEmailIsSaved() {
        // Clears the open count and any saved e-mail kept under "kiaviyo".
        SPUtils.getInstance("kiaviyo").clear()
        // Each of the opens 1 to 90 increments the count before asking; the expected list shows
        // the popup due at 1, at every tenth open to 30, then every thirtieth (60, 90).
        val due = (1..90).filter { EmailPopup.incrementOpenCount(); EmailPopup.shouldShowPopup() }
        assertEquals(listOf(1, 10, 20, 30, 60, 90), due)
        EmailPopup.saveEmail("ada@example.com")
        assertFalse(EmailPopup.shouldShowPopup())
    }

    @Test
    fun splashReconnectsAJieliDeviceInUseOverItsClassicLink() {
        Start.phone(paired = false)
        val edr = "11:22:33:44:55:C6"
        JlStandInDevice.clear()
        JlStandInDevice.add(JlStandInDevice("JLab Epic Open Sport", edr, "11:22:33:44:55:C7", 24))
        val device = DeviceInfo.createDefault().apply { edrAddress = edr; deviceName = "JLab Epic Open Sport"; pid = "24" }
        DeviceStore.saveDevice(device)
        DeviceStore.saveUsingDevice(device)
        // Marks the classic link as up, which the splash needs before it will reconnect.
        LinkedDeviceShadow.connected += edr
        try {
            Start.launch()
            Start.until { RCSPController.getInstance().usingDevice != null } // the splash reconnects on an IO thread
            // For this model, the connection is made on the classic address rather than the BLE
            // one.
            assertEquals(edr, RCSPController.getInstance().usingDevice?.address) // over the classic address, not BLE
        } finally {
            RCSPController.getInstance().disconnectDevice(BluetoothUtil.getRemoteDevice(edr))
            JlStandInDevice.clear()
        }
    }

    @Test
    fun splashLeavesTheDeviceInUseAloneWhileItsClassicLinkIsDown() {
        Start.phone(paired = true)
        // Keeps the saved headset but takes its classic link down.
        LinkedDeviceShadow.connected.clear()
        val main = Start.launch()
        // Launch has already settled for 3 s in all, so no reconnect and no controls here mean the
        // splash left the device alone.
        assertFalse(RealtekManager.connectionManager(Start.HEADSET).isConnected)
        assertNull(control(main))
    }

    @Test
    fun startIdentifiesTheUserByTheSavedEmailAndReportsTheScreensShown() {
        Start.phone(paired = false)
        // Pre-saves the e-mail under the preference key that the start reads to identify the user.
        SPUtils.getInstance("kiaviyo").put("email", "ada@example.com")
        val analytics = com.realsil.sdk.bbpro.analytics.AnalyticsClient.Companion
        // Empties the pending events, so only this launch's screens are checked.
        analytics.flush()
        val main = Start.launch()
        Start.until { analytics.distinctId() == "ada@example.com" } // the saved e-mail is read on an IO thread
        main.onHandNavTabChangeEvent(NavTabChangeEvent(2))
        Start.settle(500)
        // Switching to the Settings tab queues a $screen event named "Settings Main".
        assertTrue(analytics.pending.any { it.key == "\$screen" && it.value["\$screen_name"] == "Settings Main" })
    }

    @Test
    fun splashReconnectsAnLeAudioJieliModelOverBle() {
        Start.phone(paired = false)
        val edr = "11:22:33:44:55:D6"
        val ble = "11:22:33:44:55:D7"
        JlStandInDevice.clear()
        // Same setup as the pid 24 model, but with pid 69, which the assertion expects to
        // reconnect over BLE.
        JlStandInDevice.add(JlStandInDevice("JLab GO POP2", edr, ble, 69))
        inUse(edr, "69", ble = ble)
        try {
            Start.launch()
            Start.until { RCSPController.getInstance().usingDevice != null }
            // The address in use is the BLE one, not the classic one.
            assertEquals(ble, RCSPController.getInstance().usingDevice?.address)
        } finally {
            RCSPController.getInstance().disconnectDevice(BluetoothUtil.getRemoteDevice(ble))
            JlStandInDevice.clear()
        }
    }

    /** A saved device of any platform, in use, its classic link up. */
    private fun inUse(edr: String, pid: String, vid: String? = null, ble: String? = null) {
        // vid is set only when given, and bleAddress stays null unless given.
        val device = DeviceInfo.createDefault().apply { edrAddress = edr; bleAddress = ble; deviceName = "JLab"; this.pid = pid; if (vid != null) this.vid = vid }
        DeviceStore.saveDevice(device)
        DeviceStore.saveUsingDevice(device)
        val bt = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(edr)
        // Bonds the device and marks its classic link as up, the two states the splash checks.
        shadowOf(bt).setBondState(android.bluetooth.BluetoothDevice.BOND_BONDED)
        LinkedDeviceShadow.connected += edr
    }

    @Test
    fun splashReconnectsABesHeadsetInUseByTheAddressItWasSavedUnder() {
        Start.phone(paired = false)
        val mac = "12:34:56:78:9A:C5"
        val headset = com.evsaza.jlab.platform.bes.sdk.standin.BesHeadset(mac, "JLab", "4009").also { it.powerOn() }
        inUse(mac, "4009", ble = mac) // BES saves its one address as both
        try {
            Start.launch()
            // Success is the SPP connector reporting the saved address as connected.
            Start.until { com.evsaza.jlab.platform.bes.sdk.bessdk.connect.SppConnector.getsConnector(null, null).isConnected(mac) }
        } finally {
            com.evsaza.jlab.platform.bes.BesManager.disconnect(mac)
            headset.powerOff()
        }
    }

    @Test
    fun splashReconnectsABluetrumHeadsetInUse() {
        Start.phone(paired = false)
        val addr = "00:11:22:33:44:C7"
        com.evsaza.jlab.platform.bluetrum.models.StandInHeadset.add(addr)
        // vid 1602 together with pid 1 is what this test uses to select the Bluetrum path.
        inUse(addr, "1", vid = "1602")
        try {
            Start.launch()
            Start.until { com.evsaza.jlab.platform.bluetrum.BluetrumManager.isConnected(addr) }
        } finally {
            com.evsaza.jlab.platform.bluetrum.BluetrumManager.disconnect(addr)
            com.evsaza.jlab.platform.bluetrum.models.StandInHeadset.removeAll()
        }
    }

    @Test
    fun splashReconnectsALorvevelHeadsetInUse() {
        Start.phone(paired = false)
        val addr = "00:11:22:33:44:C8"
        val headset = com.lorvevel.standin.LorvevelDeviceStandIn(addr, "JLab Go Air", "1210")
        com.lorvevel.standin.LorvevelDeviceStandIn.register(headset)
        inUse(addr, "1210")
        try {
            Start.launch()
            Start.until { headset.isAttached }
        } finally {
            com.evsaza.jlab.platform.lorvevel.LorvevelManager.disconnectDevice(addr)
            com.lorvevel.standin.LorvevelDeviceStandIn.unregisterAll()
        }
    }

    @Test
    fun splashReconnectsQcyEarbudsInUse() {
        Start.phone(paired = false)
        val edr = "00:11:22:33:44:C9"
        val ble = "C0:11:22:33:44:C9"
        val buds = com.inuker_qcy.bluetooth.library.QcyHeadsetStandIn(ble, edr)
        com.inuker_qcy.bluetooth.library.QcyHeadsetStandIn.register(buds)
        val adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter()
        // The earbuds' classic address is also listed among the adapter's bonded devices.
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(edr)))
        inUse(edr, "19785", vid = "19785", ble = ble)
        try {
            Start.launch()
            // Success is a BLE connection on the earbuds' BLE address, not the classic one.
            Start.until { com.evsaza.jlab.platform.headset.QcyManager.getHeadsetClient().isBleConnected(ble) }
        } finally {
            com.evsaza.jlab.platform.headset.QcyManager.getHeadsetClient().disConnectDevice(ble)
            com.inuker_qcy.bluetooth.library.QcyHeadsetStandIn.unregisterAll()
        }
    }
}
