package com.evsaza.jlab.utils

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Bundle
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

    class Host : Fragment() {
        val gate = BlePermissionUtil()
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            gate.init(this)
        }
    }

    class Screen : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.Theme_JLAB)
            super.onCreate(savedInstanceState)
        }
    }

    @After
    fun closeScreens() = Start.close()

    @Test
    fun deniedBluetoothPermissionKeepsTheWorkFromStarting() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val activity = Start.open(Screen::class.java)
        val host = Host()
        activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        var started = 0

        host.gate.checkBleStatus(object : BlePermissionUtil.OnBLECanWorkListener {
            override fun onStartBLEWork() { started++ }
        }, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, started)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT
        )
        host.gate.checkBleStatus(object : BlePermissionUtil.OnBLECanWorkListener {
            override fun onStartBLEWork() { started++ }
        }, false)
        assertEquals(1, started)
    }
}
