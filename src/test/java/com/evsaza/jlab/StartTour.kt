package com.evsaza.jlab

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.blankj.utilcode.util.SPUtils
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.platform.realtek.RealtekManager
import com.evsaza.jlab.server.JlabApiServer
import com.evsaza.jlab.ui.home.HomeHostFragment
import com.evsaza.jlab.ui.home.mydevice.ControlFragment
import com.realsil.sdk.bbpro.StandInHeadset
import com.realsil.sdk.bbpro.ad.DeviceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowBluetoothDevice
import java.io.File
import java.time.Duration

/** The phone's classic link: up for the addresses in [connected]. */
@Implements(BluetoothDevice::class)
class LinkedDeviceShadow : ShadowBluetoothDevice() {
    @RealObject lateinit var device: BluetoothDevice

    @Implementation
    override fun isConnected() = device.address in connected

    companion object {
        val connected = mutableSetOf<String>()
    }
}

/** Starting the app the way the launcher does, for the tour and the start tests. */
object Start {
    const val HEADSET = "00:11:22:33:44:A1"

    fun settle(millis: Long) {
        repeat((millis / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    /** Waits, the looper running and up to 20 s of real time passing, for work that hops through other threads. */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) {
            settle(100)
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    /** Bluetooth on and permitted; with [paired], a stand-in Realtek headset saved, in use and linked. */
    fun phone(paired: Boolean) {
        // utilcode's SPUtils keeps its preferences across Robolectric's tests: start from none.
        listOf("kiaviyo", "device_list", "using_device").forEach { SPUtils.getInstance(it).clear() }
        LinkedDeviceShadow.connected.clear()
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        if (!paired) return
        StandInHeadset.add(StandInHeadset(HEADSET, "JLab Go Air", 1, 3))
        val device = DeviceInfo.createDefault().apply {
            edrAddress = HEADSET; deviceName = "JLab Go Air"; pid = "RTK13"; vid = "RTK13"
        }
        DeviceStore.saveDevice(device)
        DeviceStore.saveUsingDevice(device)
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(HEADSET)).setName("JLab Go Air")
        LinkedDeviceShadow.connected += HEADSET
    }

    private val launched = mutableListOf<ActivityController<*>>()

    /** The splash, then the activity that it starts; [onSplash] sees the splash before it hands on. */
    fun launch(onSplash: (Activity) -> Unit = {}): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).also { launched += it }.setup().get()
        onSplash(splash)
        settle(1500)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        return Robolectric.buildActivity(MainActivity::class.java, next).also { launched += it }.setup().get().also { settle(1500) }
    }

    /** A screen built and brought up as Robolectric does, closed with the others by [close]. */
    @JvmOverloads
    fun <T : Activity> open(type: Class<T>, intent: android.content.Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { launched += it }.setup().get()

    /**
     * Destroys what [launch] and [open] started. Left alive, a screen stays on EventBus's and AppCompat's
     * process-wide lists, and a later test's night-mode change recreates it on a message queue reset since.
     */
    fun close() {
        launched.toList().also { launched.clear() }.forEach { it.close() }
        forgetTaps()
        LinkedDeviceShadow.connected.clear()
    }
}

/**
 * The README's start: `mvn -o test -Dtest=StartTour` (add `-Dtour.device=true` for a saved stand-in
 * headset whose link is up). Writes target/tour/<screen>.png for each screen that it reaches.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [LinkedDeviceShadow::class], qualifiers = "w360dp-h740dp-xhdpi")
class StartTour {
    private fun shot(activity: Activity, name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/tour").mkdirs()
        File("target/tour/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun tour() {
        val server = JlabApiServer.start(0)
        try {
            val device = System.getProperty("tour.device").toBoolean()
            Start.phone(device)
            val main = Start.launch { shot(it, "0-splash") }
            val tabs = listOf("1-devices", "2-common-features", "3-settings")
            tabs.forEachIndexed { tab, name ->
                main.onHandNavTabChangeEvent(NavTabChangeEvent(tab))
                Start.settle(500)
                shot(main, name)
            }
            if (device) {
                // the control screen that the splash's reconnect opened on the Devices tab, once its first cards are in
                main.onHandNavTabChangeEvent(NavTabChangeEvent(0))
                Start.settle(500)
                val home = main.supportFragmentManager.findFragmentByTag("f0") as HomeHostFragment
                fun cards() = (home.childFragmentManager.findFragmentByTag(ControlFragment::class.java.name) as ControlFragment?)
                    ?.binding?.llViewContainer?.childCount ?: 0
                val end = System.currentTimeMillis() + 20000 // the cards come as the headset answers, through other threads
                while (cards() < 4 && System.currentTimeMillis() < end) { Start.settle(200); Thread.sleep(20) }
                shot(main, "4-device-control")
            }
        } finally {
            Start.close()
            server.stop()
            StandInHeadset.find(Start.HEADSET)?.let { RealtekManager.disconnect(it.address); it.powerOff() }
            Start.settle(100)
        }
    }
}
