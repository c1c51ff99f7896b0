package com.realsil.sdk.bbpro.settings

/**
 * Interval-timer key codes that a headset sends (Jieli custom command 02 25 xx, BES index,
 * Bluetrum notification 39), by action; platform is the sender's platform number (1, 5, 7), and
 * all three use the same codes.
 */
object IntervalTimerKeyCodes {
    /** Start or end the workout. */
    fun startOrEnd(platform: Int) = 1

    /** Pause or resume. */
    fun pauseOrResume(platform: Int) = 2

    /** Add 30 seconds. */
    fun addThirtySeconds(platform: Int) = 3

    /** Add one minute. */
    fun addOneMinute(platform: Int) = 4

    /** Skip the current interval. */
    fun skipInterval(platform: Int) = 5

    /** Restart the current interval. */
    fun restartInterval(platform: Int) = 6
}
