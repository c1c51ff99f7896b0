/*
 * Walks the hearing-aid video guide across its two activities and checks the hearing-aid entry in
 * the new-device list. The guide test opens each activity with Start.open, taps through with tap,
 * and follows the intents Robolectric records as started. The pairing test taps the first list row
 * and checks the state it sets on AwhaManagerV2 and ConnectionState. It also checks that a repeat
 * tap keeps a single AwhaClassicScanner bond receiver, and that removing the fragment clears the
 * listener and unregisters the receiver.
 */
package com.evsaza.jlab.platform.awha

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evsaza.jlab.MainActivity
import com.evsaza.jlab.Start
import com.evsaza.jlab.databinding.NewdeviceEarbudsFragmentBinding
import com.evsaza.jlab.databinding.VideoGuideActivityBinding
import com.evsaza.jlab.databinding.VideoGuideStepActivityBinding
import com.evsaza.jlab.databinding.VideoGuideStepLastFragmentBinding
import com.evsaza.jlab.platform.awha.sdk.AwhaClassicScanner
import com.evsaza.jlab.platform.awha.sdk.bluetooth.AwhaManagerV2
import com.evsaza.jlab.platform.awha.ui.HearNewDeviceEarbudsFragment
import com.evsaza.jlab.platform.awha.ui.VideoGuideActivity
import com.evsaza.jlab.platform.awha.ui.VideoGuideDetailActivity
import com.evsaza.jlab.ui.home.connectnew.ConnectionState
import com.evsaza.jlab.ui.home.connectnew.NewDeviceEarbudsAdapter
import com.jlab.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The hearing-aid guide screens and the hearing-aid pairing list. */
@RunWith(RobolectricTestRunner::class)
class AwhaScreensTest {

    /**
     * A host activity that sets the app theme before super.onCreate, so the theme is in place
     * before the fragment's views are built.
     */
    class Screen : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.Theme_JLAB)
            super.onCreate(savedInstanceState)
        }
    }

    @After
    fun closeScreens() = Start.close()

    /** A tap after the no-repeat window of the last one. */
    private fun tap(view: View) {
        Thread.sleep(250)
        view.performClick()
        // Idles the main looper so work posted by the click runs before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun videoGuideLeadsThroughItsPagesToTheApp() {
        val guide = Start.open(VideoGuideActivity::class.java)
        VideoGuideActivityBinding.bind(guide.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) })
            .readyButton.let(::tap)
        // Robolectric records the intent instead of starting the activity, so the test opens the
        // detail screen itself with that intent.
        val next = shadowOf(guide).nextStartedActivity
        assertEquals(VideoGuideDetailActivity::class.java.name, next.component!!.className)

        val detail = Start.open(VideoGuideDetailActivity::class.java, next)
        shadowOf(Looper.getMainLooper()).idle()
        val pages = VideoGuideStepActivityBinding.bind((detail.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0))
        // The pager is expected to open on its last page with the last button hidden, and tapping
        // next moves it to page 0.
        assertEquals(pages.viewPager.adapter!!.itemCount - 1, pages.viewPager.currentItem)
        assertEquals(View.INVISIBLE, pages.lastButton.visibility)
        tap(pages.nextButton)
        assertEquals(0, pages.viewPager.currentItem)

        // The first fragment in the detail screen's manager is expected to be the guide's last
        // step.
        val last = detail.supportFragmentManager.fragments.first()
        VideoGuideStepLastFragmentBinding.bind(last.requireView()).readyToUseButton.let(::tap)
        assertEquals(MainActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        assertTrue(detail.isFinishing)
    }

    @Test
    fun tappingTheHearingAidStartsItsScanAndLeavingReleasesIt() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT
        )
        val screen = Start.open(Screen::class.java)
        val fragment = HearNewDeviceEarbudsFragment.newInstance(false, 2)
        screen.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = NewdeviceEarbudsFragmentBinding.bind(fragment.requireView()).recyclerView
        // Measured and laid out by hand so the RecyclerView binds row 0 and
        // findViewHolderForAdapterPosition can return it; this repeats before the second click.
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        // Lists the receivers registered on the application for bond-state changes that are
        // AwhaClassicScanner instances.
        val bondReceivers = {
            shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)).filterIsInstance<AwhaClassicScanner>()
        }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // Tapping the row is expected to set currentMode to 6, the Awha device name, the selected
        // pid FT-16, and a new-device listener.
        assertEquals(6, ConnectionState.currentMode)
        assertEquals("JLab Hear", AwhaManagerV2.deviceName)
        assertEquals("FT-16", (list.adapter as NewDeviceEarbudsAdapter).selectedPid)
        assertTrue(AwhaManagerV2.mNewDeviceListener != null)
        // A second tap scans again with one bond receiver, not two.
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(1, bondReceivers().size)

        screen.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertNull(AwhaManagerV2.mNewDeviceListener)
        assertEquals(emptyList<AwhaClassicScanner>(), bondReceivers())
    }
}
