package com.realsil.sdk.bbpro

import com.blankj.utilcode.util.SPUtils
import com.evsaza.jlab.data.DeviceInfo
import com.realsil.sdk.bbpro.ad.DeviceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceStoreTest {
    /** utilcode's SPUtils keeps an earlier test's saved devices across Robolectric's tests: start from none. */
    @Before
    fun noSavedDevices() = listOf("device_list", "using_device").forEach { SPUtils.getInstance(it).clear() }

    private fun device(address: String, name: String) =
        DeviceInfo(address, null, name, "1", "", "", 0, 0, 0, 0, null, 0, null, null)

    @Test
    fun newDeviceFirstAndKnownDeviceReplacedInPlace() {
        DeviceStore.saveDevice(device("AA", "one"))
        DeviceStore.saveDevice(device("BB", "two"))
        DeviceStore.saveDevice(device("AA", "renamed"))
        val list = DeviceStore.getDeviceList()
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
        DeviceStore.updateDeviceInfo("CC", "new", null, "u", "v", "Europe_Asia")
        val saved = DeviceStore.getDeviceList().single()
        assertEquals("new", saved.deviceName)
        assertEquals("", saved.pid)
        assertEquals("EU", saved.languageType)
    }
}
