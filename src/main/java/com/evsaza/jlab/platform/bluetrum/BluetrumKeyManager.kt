/*
 * Maps earbud button presses to function codes and supplies the lists the UI offers for choosing
 * them. The integer constants are the function codes; getAllFunctionData and
 * getAllButtonControlFunctionData build fresh lists of FunctionData entries, each pairing a code
 * with a string resource and a drawable resource, and getFunctionDataByCode looks a code up in the
 * full list. getDefaultKeyData returns the default key-to-function map for a product id, and
 * isHadChanged compares a chosen function against that map. The two mutable maps are process-wide
 * state held by this singleton.
 */
package com.evsaza.jlab.platform.bluetrum

import com.blankj.utilcode.util.ActivityUtils
import com.jlab.app.R
import com.evsaza.jlab.APP
import com.evsaza.jlab.widget.control.FunctionData

object BluetrumKeyManager {
    /**
     * Function codes, stored as map values and matched against FunctionData.functionCode; -1 is
     * the only one of these that neither list contains, so getFunctionDataByCode returns null for
     * it.
     */
    const val SWITCH_ANC_AND_PASSTHROUGH = -1
    const val NONE = 0
    const val GAME_MODE = 1
    const val VOICE_ASSISTANT = 2
    const val LAST_TRACK = 3
    const val NEXT_TRACK = 4
    const val VOLUME_UP = 5
    const val VOLUME_DOWN = 6
    const val PLAY_PAUSE = 7
    const val SWITCH_EQ = 8
    const val SPATIAL_AUDIO = 9
    const val TIMER_START_STOP = 10
    const val TIMER_ADD_30S = 11
    const val TIMER_ADD_1M = 12
    const val TIMER_PLAY_PAUSE = 13
    const val TIMER_SKIP_INTERVAL = 14
    const val TIMER_RESTART_TIMER = 15

    const val SINGLE_TAP = 1
    const val DOUBLE_TAP = 2
    const val TRIPLE_TAP = 3
    const val LONG_PRESS = 4

    /**
     * Key indices 9 to 12 are the same numbers used as keys in the pid "1" default map, where 9
     * and 10 get VOLUME_UP and VOLUME_DOWN and 11 and 12 get NEXT_TRACK and LAST_TRACK.
     */
    const val FUNCTION_KEY_VOL_ADD_SINGLE = 9
    const val FUNCTION_KEY_VOL_MINUS_SINGLE = 10
    const val FUNCTION_KEY_VOL_ADD_LONG = 11
    const val FUNCTION_KEY_VOL_MINUS_LONG = 12

    @JvmField
    var keyDataByPid: LinkedHashMap<String, Int> = LinkedHashMap()

    @JvmField
    var changedKeyData: LinkedHashMap<String, Int> = LinkedHashMap()

    /**
     * Builds a new list on every call, so a caller may modify it without affecting later calls,
     * and the order here is the display order. It holds all sixteen codes from NONE through
     * TIMER_RESTART_TIMER, and the pid argument does not change the result.
     */
    fun getAllFunctionData(pid: String? = null): List<FunctionData> {
        val context = ActivityUtils.getTopActivity() ?: APP.instance.getAppContext()
        val data: MutableList<FunctionData> = ArrayList()

        data.add(
            FunctionData(
                SPATIAL_AUDIO,
                R.string.spatial_audio,
                R.drawable.ic_control_spatial_audio
            )
        )
        data.add(
            FunctionData(
                PLAY_PAUSE,
                R.string.tab_function_playpause,
                R.drawable.ic_control_play_pause
            )
        )
        data.add(
            FunctionData(
                SWITCH_EQ,
                R.string.tab_function_switch_eq,
                R.drawable.ic_control_switch_eq
            )
        )
        data.add(
            FunctionData(
                LAST_TRACK,
                R.string.tab_function_last_track,
                R.drawable.ic_control_last
            )
        )
        data.add(
            FunctionData(
                NEXT_TRACK,
                R.string.tab_function_next_track,
                R.drawable.ic_control_next
            )
        )
        data.add(
            FunctionData(
                VOLUME_DOWN,
                R.string.tab_function_volume_down,
                R.drawable.ic_control_volume_down
            )
        )
        data.add(
            FunctionData(
                VOLUME_UP,
                R.string.tab_function_volume_up,
                R.drawable.ic_control_volume_up
            )
        )
        data.add(
            FunctionData(
                VOICE_ASSISTANT,
                R.string.tab_function_google_or_siri,
                R.drawable.ic_control_assistant
            )
        )

        data.add(
            FunctionData(
                NONE,
                R.string.tab_function_none,
                R.drawable.ic_control_none
            )
        )

        // GAME_MODE is shown with the movie mode label and icon.
        data.add(FunctionData(GAME_MODE, R.string.movie_mode, R.drawable.ic_movie_mode_new))

        data.add(
            FunctionData(
                TIMER_START_STOP,
                R.string.tab_function_start_stop_timer,
                R.drawable.ic_control_timer_play_stop
            )
        )
        data.add(
            FunctionData(
                TIMER_ADD_30S,
                R.string.tab_function_add_30s_to_timer,
                R.drawable.ic_control_timer_add_30s
            )
        )
        data.add(
            FunctionData(
                TIMER_ADD_1M,
                R.string.tab_function_add_1min_to_timer,
                R.drawable.ic_control_timer_add_1m
            )
        )
        data.add(
            FunctionData(
                TIMER_PLAY_PAUSE,
                R.string.tab_function_play_pause_timer,
                R.drawable.ic_control_timer_play_pause
            )
        )
        data.add(
            FunctionData(
                TIMER_SKIP_INTERVAL,
                R.string.tab_function_skip_interval,
                R.drawable.ic_control_timer_skip_interval
            )
        )
        data.add(
            FunctionData(
                TIMER_RESTART_TIMER,
                R.string.tab_function_restart_interval,
                R.drawable.ic_control_timer_restart_interval
            )
        )

        return data
    }

    /**
     * Only pid "1" has a default layout; any other pid yields null, which isHadChanged does not
     * tolerate. A fresh map is built per call, so a caller editing it leaves later defaults
     * unchanged.
     */
    fun getDefaultKeyData(pid: String): LinkedHashMap<Int, Int>? {
        return when (pid) {
            "1" -> {
                // key index -> default function code
                val config = LinkedHashMap<Int, Int>()
                config[2] = PLAY_PAUSE
                config[4] = VOICE_ASSISTANT
                config[6] = GAME_MODE
                config[10] = VOLUME_DOWN
                config[9] = VOLUME_UP
                config[12] = LAST_TRACK
                config[11] = NEXT_TRACK
                config
            }
            else -> {
                null
            }
        }
    }

    /**
     * Returns a subset of getAllFunctionData for button assignment: the eight media, EQ, assistant
     * and NONE entries, leaving out spatial audio, game mode and all timer functions.
     */
    fun getAllButtonControlFunctionData(pid: String? = null): List<FunctionData> {
        val context = ActivityUtils.getTopActivity() ?: APP.instance.getAppContext()
        val data: MutableList<FunctionData> = ArrayList()

        data.add(
            FunctionData(
                PLAY_PAUSE,
                R.string.tab_function_playpause,
                R.drawable.ic_control_play_pause
            )
        )
        data.add(
            FunctionData(
                SWITCH_EQ,
                R.string.tab_function_switch_eq,
                R.drawable.ic_control_switch_eq
            )
        )
        data.add(
            FunctionData(
                LAST_TRACK,
                R.string.tab_function_last_track,
                R.drawable.ic_control_last
            )
        )
        data.add(
            FunctionData(
                NEXT_TRACK,
                R.string.tab_function_next_track,
                R.drawable.ic_control_next
            )
        )
        data.add(
            FunctionData(
                VOLUME_DOWN,
                R.string.tab_function_volume_down,
                R.drawable.ic_control_volume_down
            )
        )
        data.add(
            FunctionData(
                VOLUME_UP,
                R.string.tab_function_volume_up,
                R.drawable.ic_control_volume_up
            )
        )
        data.add(
            FunctionData(
                VOICE_ASSISTANT,
                R.string.tab_function_google_or_siri,
                R.drawable.ic_control_assistant
            )
        )

        data.add(
            FunctionData(
                NONE,
                R.string.tab_function_none,
                R.drawable.ic_control_none
            )
        )

        return data
    }

    /**
     * Does a linear scan over a freshly built full list and returns the first entry whose code
     * matches; for example, code 8 yields the SWITCH_EQ entry, while -1 or any code above 15
     * yields null.
     */
    fun getFunctionDataByCode(functionCode: Int, pid: String? = null): FunctionData? {
        val allFunctionData = getAllFunctionData(pid)
        for (functionData in allFunctionData) {
            if (functionData.functionCode == functionCode) {
                return functionData
            }
        }
        return null
    }

    /**
     * Returns false only when the default map holds exactly value at key. With pid "1", key 2 and
     * value 7 give false and value 8 gives true, and a key absent from the map, such as 3, reads
     * null and so always gives true. Any pid other than "1" makes the !! throw a
     * NullPointerException.
     */
    fun isHadChanged(key: Int, value: Int, pid: String): Boolean {
        val defaultKeyData = getDefaultKeyData(pid)

        return when (defaultKeyData!![key]) {
            value -> {
                false
            }
            else -> {
                true
            }
        }

    }


}
