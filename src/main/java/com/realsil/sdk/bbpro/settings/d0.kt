package com.realsil.sdk.bbpro.settings

/**
 * Interval-timer key codes that a headset sends (Jieli custom command 02 25 xx, BES index,
 * Bluetrum notification 39), by action; platform is the sender's platform number (1, 5, 7), and
 * all three use the same codes.
 */
object d0 {
    /** Start or end the workout. */
    fun f(platform: Int) = 1

    /** Pause or resume. */
    fun c(platform: Int) = 2

    /** Add 30 seconds. */
    fun b(platform: Int) = 3

    /** Add one minute. */
    fun a(platform: Int) = 4

    /** Skip the current interval. */
    fun e(platform: Int) = 5

    /** Restart the current interval. */
    fun d(platform: Int) = 6
}
