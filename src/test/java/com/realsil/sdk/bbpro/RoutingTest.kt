/*
 * Robolectric tests that map pid and vid strings to codes through
 * ModelTypeResolver.resolveDeviceType and PidTypeResolver.resolveCategory.
 */
package com.realsil.sdk.bbpro

import com.realsil.sdk.bbpro.control2.ModelTypeResolver
import com.realsil.sdk.bbpro.control2.PidTypeResolver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** pid/vid → platform: 1 Jieli, 2 Lorvevel, 3 Realtek, 4 QCY, 5 BES, 7 Bluetrum, 0 none. */
@RunWith(RobolectricTestRunner::class)
class RoutingTest {
    @Test
    fun eachPlatformCode() {
        val expected = mapOf("1" to 1, "71" to 1, "1210" to 2, "817" to 2, "RTK13" to 3, "19785" to 4, "0805" to 5, "4009" to 5)
        // The pid is the assertion message, so a failure names the pid that routed wrongly;
        // several pids share a code, such as 1 and 71.
        expected.forEach { (pid, code) -> assertEquals(pid, code, ModelTypeResolver.resolveDeviceType(pid, null)) }
    }

    @Test
    fun vid1602IsBluetrumOnlyForPid1() {
        assertEquals(7, ModelTypeResolver.resolveDeviceType("1", "1602"))
        // Vid 1602 only changes the result with pid 1; with pid 1210 it gives 0 rather than that
        // pid's usual 2.
        assertEquals(0, ModelTypeResolver.resolveDeviceType("1210", "1602"))
        assertEquals(0, PidTypeResolver.resolveCategory("1", "1602"))
        assertEquals(-1, PidTypeResolver.resolveCategory("3", "1602"))
    }

    @Test
    fun unknownOrMissingPidRoutesNowhere() {
        assertEquals(0, ModelTypeResolver.resolveDeviceType("9999", null))
        assertEquals(0, ModelTypeResolver.resolveDeviceType(null, "1"))
    }

    @Test
    fun singleDevicesAndSpeakersAreTheirOwnCategory() {
        assertEquals(0, PidTypeResolver.resolveCategory("3", null))
        assertEquals(3, PidTypeResolver.resolveCategory("39", null))
        // An unknown pid gives category 1 here, whereas resolveDeviceType gives 0 for it.
        assertEquals(1, PidTypeResolver.resolveCategory("9999", null))
    }
}
