package com.evsaza.jlab

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Both app-wide click debounces forget the last click: a test's clicks, on its own clock, must not hold back the next test's. */
fun forgetTaps() {
    cn.zennelia.base.common.lastClickTime = 0L
    com.realsil.sdk.bbpro.view.ClickUtils.lastClickTime = 0
}

/** A user's tap: the app-wide click debounces count from a tap a user made, not from one a test made just before. */
fun View.tap(): Boolean {
    forgetTaps()
    return performClick()
}

/**
 * A user's finger on the middle of this view as laid out: the window hands the touch to whatever is
 * drawn on top there, so a view that is covered, 0 px or off its place gets none. Settle to run the click.
 */
fun View.touch() {
    forgetTaps()
    val at = IntArray(2).also { getLocationInWindow(it) }
    val x = at[0] + width / 2f
    val y = at[1] + height / 2f
    val time = SystemClock.uptimeMillis()
    listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, it, x, y, 0).also { event -> event.source = android.view.InputDevice.SOURCE_TOUCHSCREEN })
    }
}

/**
 * Runs the main looper, its clock keeping pace with real time, until [done], for up to 20 s: work that hops through
 * the app's own, IO and stand-in threads is slow on a busy machine. Then asserts [done], telling [what] if it failed.
 */
fun untilInRealTime(what: () -> Any = { "timed out" }, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
    assertTrue(what().toString(), done())
}

/**
 * A dropped BES link is reported on the SDK's reader thread, which hands it to the main looper: wait until the
 * reports queued before now have reached the looper, and run them, so none reaches the next test before its app is up.
 * The reader answers in order, so a probe's own answer (a link to an address no headset has) comes after them.
 */
fun besLinkReportsDelivered() {
    val answered = java.util.concurrent.CountDownLatch(1)
    val probe = com.evsaza.jlab.platform.bes.sdk.sdk.device.HmDevice().apply { deviceMAC = "00:00:00:00:00:00" }
    com.evsaza.jlab.platform.bes.sdk.bessdk.connect.SppConnector.getsConnector(null, null).connect(probe,
        object : com.evsaza.jlab.platform.bes.sdk.sdk.connect.DeviceConnector.ConnectionListener {
            override fun onStatusChanged(device: com.evsaza.jlab.platform.bes.sdk.sdk.device.HmDevice?, status: Int,
                protocol: com.evsaza.jlab.platform.bes.sdk.sdk.utils.DeviceProtocol?) = answered.countDown()
            override fun onDataReceived(message: com.evsaza.jlab.platform.bes.sdk.sdk.message.BaseMessage?) {}
            override fun notifyWrite(state: Int) {}
        })
    assertTrue("the BES reader did not answer", answered.await(20, java.util.concurrent.TimeUnit.SECONDS))
    shadowOf(Looper.getMainLooper()).idle()
}
