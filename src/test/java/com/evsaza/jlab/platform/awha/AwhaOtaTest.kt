package com.evsaza.jlab.platform.awha

import com.evsaza.jlab.Start
import com.evsaza.jlab.tap
import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.platform.awha.ui.widget.OtaView4Awha
import com.evsaza.jlab.server.UpdateServer
import com.evsaza.jlab.ui.home.mydevice.ControlFragment
import com.jalbetix.connection.CommonDev
import com.jalbetix.ota.ImageStruct
import com.jalbetix.standin.AwhaStandInDevice
import com.jlab.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/** Stands where ControlFragment would hold the card (the OTA offer shows only over it). */
class OtaCardHost(private val card: View) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) = card
}

/** The Awha firmware card: update server, download, image sent to the stand-in earbuds. */
@RunWith(RobolectricTestRunner::class)
class AwhaOtaTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var server: UpdateServer
    private var crashHandler: Thread.UncaughtExceptionHandler? = null
    private var crash: Throwable? = null
    private val device = AwhaStandInDevice("00:11:22:33:44:98", "HEAR", "AW100")
    private val activity = Start.open(AppCompatActivity::class.java)
    private val info = DeviceInfo.createDefault().apply {
        edrAddress = device.address; deviceName = "HEAR"; pid = "AW100"; vid = "AW100"
        leftDeviceQuantity = 100; rightDeviceQuantity = 100
    }

    @Before
    fun connect() {
        // A crash in the card fails the test instead of the app's crash handler looping on.
        crashHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        server = UpdateServer.start(folder.root)
        AwhaStandInDevice.register(device)
        CommonDev.getCommonDev().connecting(activity, true, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.address))
    }

    @After
    fun tearDown() {
        CommonDev.getCommonDev().close()
        Start.close()
        server.stop()
        System.clearProperty("jlab.api.baseUrl")
        APP.setOtaRunning(false)
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        crash?.let { throw it }
    }

    /** A code image (MCU unless another signature is given) for the given MCU firmware phase carrying the customer version, CRCs set. */
    private fun image(version: String, phase: Byte = 3, minor: Byte = 1, signature: String = "MC"): ByteArray {
        val b = ByteBuffer.allocate(64 + 1024).order(ByteOrder.LITTLE_ENDIAN)
        b.put("PXAT".toByteArray()).putInt(48).putInt(1024).putShort(5).putShort(0).putLong(7)
            .put(signature.toByteArray()).put(phase).put(minor).putShort(0).put(version.toByteArray().copyOf(16))
        val image = b.array()
        for (i in 64 until image.size) image[i] = i.toByte()
        ImageStruct.computeCRC_IMG_CODE(image, true)
        return image
    }

    /** Download and transfer run on worker threads: wait up to 20 s of real time (a busy machine is slow). */
    private fun until(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (check()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun toast(): String? = (ShadowToast.getLatestToast()?.view as? ViewGroup)?.let { g ->
        (0 until g.childCount).map { g.getChildAt(it) }.filterIsInstance<TextView>().firstOrNull()?.text?.toString()
    } ?: (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    private fun open(): OtaView4Awha {
        val card = OtaView4Awha.newInstance(activity, info) { }
        activity.supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, OtaCardHost(card), ControlFragment::class.java.canonicalName).commitNow()
        return card
    }

    private fun install(): String? {
        val card = open()
        until { card.tvOfCurrentVersion.text.endsWith("1.0.1") }
        val install = { activity.window.decorView.findViewById<View>(R.id.mb_update)?.takeIf { it.isShown } }
        until { install() != null }
        install()!!.tap()
        until { toast() != null && !APP.isOtaRunning() }
        return toast()
    }

    @Test
    fun cardSendsTheServersNewerFirmwareToBothEarbudsAndShowsItsVersion() {
        File(folder.root, "AW100_1.0.2_EN_left.bin").writeBytes(image("1.0.2"))
        File(folder.root, "AW100_1.0.2_EN_right.bin").writeBytes(image("1.0.2"))
        assertEquals(activity.getString(R.string.update_successfully), install())
        val card = open()
        until { card.tvOfCurrentVersion.text.endsWith("1.0.2") }
    }

    @Test
    fun earbudsRefuseAnImageBuiltForOtherFirmwareAndTheCardSaysTheUpdateFailed() {
        File(folder.root, "AW100_1.0.2_EN_left.bin").writeBytes(image("1.0.2", 2, 2))
        File(folder.root, "AW100_1.0.2_EN_right.bin").writeBytes(image("1.0.2", 2, 2))
        assertEquals(activity.getString(R.string.firmware_update_failed), install())
        assertEquals("1.0.1", String(device.get(0x03, 0x01)))
    }

    @Test
    fun anImageWithNoPartTheCardSendsShowsZeroPercentWhileTheTransferRuns() {
        File(folder.root, "AW100_1.0.2_EN_left.bin").writeBytes(image("1.0.2", signature = "C0"))
        File(folder.root, "AW100_1.0.2_EN_right.bin").writeBytes(image("1.0.2", signature = "C0"))
        val card = open()
        until { card.tvOfCurrentVersion.text.endsWith("1.0.1") }
        val install = { activity.window.decorView.findViewById<View>(R.id.mb_update)?.takeIf { it.isShown } }
        until { install() != null }
        // The earbuds hold the transfer's first answer until the progress loop has run on the main thread.
        synchronized(device) {
            install()!!.tap()
            until { card.progressBar.max == 0 }
            repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
            assertEquals("0%", card.tvProgress.text.toString())
        }
        until { toast() != null && !APP.isOtaRunning() }
        assertEquals(activity.getString(R.string.update_successfully), toast())
    }
}
