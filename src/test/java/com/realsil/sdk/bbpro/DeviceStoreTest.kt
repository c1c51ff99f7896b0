/*
 * Robolectric tests of DeviceStore, which keeps the saved device list and the device in use in the
 * SPUtils files device_list and using_device. The tests save DeviceInfo values and read them back
 * to check ordering, replacement by address, removal and field updates. The last test checks that
 * a stored list the code cannot parse is left untouched.
 */
package com.realsil.sdk.bbpro

import android.os.Looper
import com.blankj.utilcode.util.SPUtils
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.data.viewmodel.DeviceViewModel
import com.realsil.sdk.bbpro.ad.DeviceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DeviceStoreTest {
    /** utilcode's SPUtils keeps an earlier test's saved devices across Robolectric's tests: start from none. */
    @Before
    fun noSavedDevices() = listOf("device_list", "using_device").forEach { SPUtils.getInstance(it).clear() }

    /**
     * Only the EDR address and the name vary; the BLE address is null.
     */
    private fun device(address: String, name: String) =
        DeviceInfo(address, null, name, "1", "", "", 0, 0, 0, 0, null, 0, null, null)

    @Test
    fun newDeviceFirstAndKnownDeviceReplacedInPlace() {
        DeviceStore.saveDevice(device("AA", "one"))
        DeviceStore.saveDevice(device("BB", "two"))
        DeviceStore.saveDevice(device("AA", "renamed"))
        val list = DeviceStore.getDeviceList()
        // The expected order traces as follows: AA gives [one], BB goes in front to give [two,
        // one], and the second AA replaces one where it stands, giving [two, renamed].
        assertEquals(listOf("two", "renamed"), list.map { it.deviceName })
        assertEquals("two", DeviceStore.findDeviceByEdrAddress("BB")?.deviceName)
    }

    @Test
    fun removingTheDeviceInUseClearsIt() {
        DeviceStore.saveDevice(device("AA", "one"))
        DeviceStore.saveDevice(device("BB", "two"))
        DeviceStore.saveUsingDevice(device("AA", "one"))
        DeviceStore.removeDevice(device("BB", "two"))
        assertEquals("AA", DeviceStore.getUsingDevice()?.edrAddress)
        DeviceStore.removeDevice(device("AA", "one"))
        assertNull(DeviceStore.getUsingDevice())
        assertEquals(0, DeviceStore.getDeviceList().size)
    }

    @Test
    fun updateDeviceInfoMatchesBleAddressAndMapsLanguage() {
        DeviceStore.saveDevice(DeviceInfo("AA", "CC", "one", "1", "", "", 0, 0, 0, 0, null, 0, null, null))
        // The match is on the BLE address CC, not the EDR address AA, and single() also proves the
        // list still holds exactly one entry.
        DeviceStore.updateDeviceInfo("CC", "new", null, "u", "v", "Europe_Asia")
        val saved = DeviceStore.getDeviceList().single()
        assertEquals("new", saved.deviceName)
        assertEquals("", saved.pid)
        // The region string Europe_Asia is stored as the code EU.
        assertEquals("EU", saved.languageType)
    }

    /** A saved list that this version can't read survives loading the devices (as the start does) and an update. */
    @Test
    fun unreadableSavedListIsKept() {
        val saved = """[{"edrAddress":"00:11:22:33:44:55","deviceName":"JLab GO Air Pop","versionCode":"1.0.2"}]"""
        SPUtils.getInstance("device_list").put("device_list", saved)
        var loaded: List<DeviceInfo>? = null
        DeviceViewModel().syncHistoryDevices { loaded = it }
        val end = System.currentTimeMillis() + 20_000
        // Polls for up to 20 seconds, advancing the main looper in 100 ms steps so that posted
        // callbacks run.
        while (loaded == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        // The unreadable entry yields an empty list rather than an error.
        assertEquals(emptyList<DeviceInfo>(), loaded)
        DeviceStore.updatePid("00:11:22:33:44:55", "66661")
        // After updatePid for its address, the stored JSON must still match the planted text
        // exactly.
        assertEquals(saved, SPUtils.getInstance("device_list").getString("device_list"))
    }
}
