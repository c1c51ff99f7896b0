package com.evsaza.jlab

import android.content.pm.PackageInfo
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.evsaza.jlab.platform.realtek.RealtekManager
import com.evsaza.jlab.ui.popup.EmailPopup
import com.jlab.app.R
import com.renberix.analytics.Renberix
import com.evsaza.jlab.ui.SettingsFragment
import com.evsaza.jlab.ui.commonfeature.CommonFeatureFragment
import com.evsaza.jlab.ui.home.HomeHostFragment
import com.evsaza.jlab.ui.home.mydevice.ControlFragment
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app's start: splash, main screen, its tabs and back. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LinkedDeviceShadow::class])
class StartTest {
    @After
    fun tearDown() = Start.close()

    private fun home(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("f0") as HomeHostFragment

    private fun control(main: MainActivity) =
        home(main).childFragmentManager.findFragmentByTag(ControlFragment::class.java.name)

    @Test
    fun startReachesTheMainScreenWithItsThreeTabs() {
        Start.phone(paired = false)
        val main = Start.launch()
        val pages = (0..2).map { main.supportFragmentManager.findFragmentByTag("f$it") }
        assertTrue(pages[0] is HomeHostFragment)
        assertTrue(pages[1] is CommonFeatureFragment)
        assertTrue(pages[2] is SettingsFragment)
        assertNull(control(main))
    }

    @Test
    fun backIsSwallowedDuringAnUpdateAndExitsOnASecondPressWithinTwoSeconds() {
        Start.phone(paired = false)
        val main = Start.launch()
        APP.setOtaInProgress(true)
        try {
            main.onBackPressedDispatcher.onBackPressed()
            main.onBackPressedDispatcher.onBackPressed()
            assertFalse(main.isFinishing)
        } finally {
            APP.setOtaInProgress(false)
        }
        main.onBackPressedDispatcher.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun navTabChangeEventSwitchesTheTab() {
        Start.phone(paired = false)
        val main = Start.launch()
        EventBus.getDefault().post(NavTabChangeEvent(2))
        Start.settle(200)
        assertEquals(2, main.binding.viewpager.currentItem)
        assertTrue(main.binding.navigation.binding.nb3.checked)
    }

    @Test
    fun emailPopupShowsOnTheFirstOpenAndSendsTheProfileWithTheEmail() {
        Start.phone(paired = false)
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        val main = Start.launch()
        val decor = main.window.decorView as ViewGroup
        val popup = (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<EmailPopup>().single()
        popup.findViewById<EditText>(R.id.et_email).setText("ada@example.com")
        popup.findViewById<View>(R.id.tv_confirm).performClick()
        Start.settle(500)
        assertEquals("ada@example.com", EmailPopup.getEmail())
        assertEquals("ada@example.com", Renberix.email)
        assertEquals(Build.MODEL, Renberix.profile["Model"])
        assertNotNull(Renberix.pushToken)
        assertFalse(EmailPopup.shouldShowPopup())
    }

    @Test
    fun splashReconnectsTheLinkedDeviceInUseAndBackPopsItsControls() {
        Start.phone(paired = true)
        val main = Start.launch()
        assertTrue(RealtekManager.connectionManager(Start.HEADSET).isConnected)
        assertNotNull(control(main))
        main.onBackPressedDispatcher.onBackPressed()
        Start.settle(500)
        assertNull(control(main))
        assertFalse(main.isFinishing)
    }
}
