/*
 * Robolectric tests of IntervalTimerStore's per-address defaults and saved values, and of
 * PairGuideProvider's choice of guide pictures by device name.
 */
package com.realsil.sdk.bbpro

import com.realsil.sdk.bbpro.pairguide.PairGuideProvider
import com.realsil.sdk.bbpro.settings.IntervalTimerStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StoresTest {
    @Test
    fun intervalTimerDefaultsAndSavedValuesPerDevice() {
        val store = IntervalTimerStore.INSTANCE
        assertEquals(20, store.getIntervalSecond("AA", 0))
        assertEquals(10, store.getIntervalSecond("AA", 1))
        // An address with nothing saved reads 20 s for interval 0, 10 s for interval 1 and 5
        // repeats.
        assertEquals(5, store.getRepeatCount("AA"))
        store.saveIntervalMinute("AA", 0, 3)
        assertEquals(3, store.getIntervalMinute("AA", 0))
        // The minute saved for AA does not show up for BB, which still reads 0.
        assertEquals(0, store.getIntervalMinute("BB", 0))
    }

    @Test
    fun knownDeviceGetsItsPicturesAndOthersTheGenericGuide() {
        val context = RuntimeEnvironment.getApplication()
        val known = PairGuideProvider.INSTANCE.getPairGuides(context, "Epic Air Sport ANC", "1")
        assertTrue(known.all { it.imageId != 0 })
        val generic = PairGuideProvider.INSTANCE.getPairGuides(context, "Unknown", "1")
        // A name without its own pictures gets three steps, each with image id 0.
        assertEquals(listOf(0, 0, 0), generic.map { it.imageId })
    }
}
