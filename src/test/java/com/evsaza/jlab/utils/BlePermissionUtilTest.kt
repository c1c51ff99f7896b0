/*
 * Exercises BlePermissionUtil from a fragment inside a themed AppCompatActivity with Bluetooth
 * turned on, so the permission check is what decides. One test calls checkBleStatus first without
 * and then with the scan and connect permissions, counting the listener's calls. The other follows
 * the popups from the first request, through a denied result, to the app-details settings screen.
 * Popups are found as direct children of the window's decor view.
 */
package com.evsaza.jlab.utils

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import cn.zennelia.base.widget.ConfirmPopup
import cn.zennelia.base.widget.PermissionNeverAskPopup
import com.evsaza.jlab.touch
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.evsaza.jlab.Start
import com.jlab.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Bluetooth permission gate in front of every scan and connect. */
@RunWith(RobolectricTestRunner::class)
class BlePermissionUtilTest {

    /**
     * The gate is initialised in onCreate, and the tests call checkBleStatus only after commitNow
     * has added the fragment.
     */
    class Host : Fragment() {
        val gate = BlePermissionUtil()
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            gate.init(this)
        }
    }

    class Screen : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate so that AppCompat builds its window with it.
            setTheme(R.style.Theme_JLAB)
            super.onCreate(savedInstanceState)
        }
    }

    @After
    fun closeScreens() = Start.close()

    @Test
    fun deniedBluetoothPermissionKeepsTheWorkFromStarting() {
        // With the adapter turned on, the missing permissions are the only thing in the way.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val activity = Start.open(Screen::class.java)
        val host = Host()
        activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        var started = 0

        host.gate.checkBleStatus(object : BlePermissionUtil.OnBLECanWorkListener {
            override fun onStartBLEWork() { started++ }
        }, false)
        // Idling runs whatever the check posted. The count stays 0 because neither permission has
        // been granted yet.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, started)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT
        )
        host.gate.checkBleStatus(object : BlePermissionUtil.OnBLECanWorkListener {
            override fun onStartBLEWork() { started++ }
        }, false)
        // With both permissions granted the listener runs at once, without idling, and the count
        // reaches 1.
        assertEquals(1, started)
    }

    private inline fun <reified T : View> popup(activity: Screen): T =
        (activity.window.decorView as ViewGroup).let { decor -> (0 until decor.childCount).map { decor.getChildAt(it) } }.filterIsInstance<T>().single()

    @Test
    fun permissionDeniedForGoodLeadsFromItsPopupToTheAppsSettings() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val activity = Start.open(Screen::class.java)
        val host = Host()
        activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        host.gate.checkBleStatus(object : BlePermissionUtil.OnBLECanWorkListener {
            override fun onStartBLEWork() {}
        }, false)
        Start.settle(500)
        popup<ConfirmPopup>(activity).findViewById<View>(R.id.tv_confirm).touch()
        Start.settle(300)
        // Robolectric records the request made by the confirm button, and its code and permissions
        // are replayed with every result denied.
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        Start.settle(500)
        popup<PermissionNeverAskPopup>(activity).findViewById<View>(R.id.tv_set).touch()
        Start.settle(300)
        // The never-ask popup's settings button must start an intent with the app-details settings
        // action.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
