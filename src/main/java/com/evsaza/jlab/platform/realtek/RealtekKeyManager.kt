/*
 * Holds the default key-to-function table for Realtek buds and the list of functions the UI
 * offers. getMmiSettings and needsKeyRemap both read the default table, and findFunction maps a
 * code back to its display entry.
 */
package com.evsaza.jlab.platform.realtek

import androidx.annotation.Keep
import com.blankj.utilcode.util.ActivityUtils
import com.jlab.app.R
import com.evsaza.jlab.APP
import com.evsaza.jlab.widget.control.FunctionData
import com.realsil.sdk.bbpro.model.KeyMmiSettings

object RealtekKeyManager {
    val instance get() = this

    @Keep
    data class KeyIndex(val bud: Int, val clipType: Int)

    /**
     * Maps (bud, clipType) to a function code, and each code appears in getFunctionList. Insertion
     * order is kept, so getMmiSettings emits the four bud 1 entries first.
     */
    private var keyMap: LinkedHashMap<KeyIndex, Int> = linkedMapOf<KeyIndex, Int>().apply {
        //左右耳，单双击
        put(KeyIndex(1, 1), 49)
        put(KeyIndex(1, 2), 9)
        put(KeyIndex(1, 3), 107)
        put(KeyIndex(1, 5), -128)
        put(KeyIndex(2, 1), 48)
        put(KeyIndex(2, 2), 50)
        put(KeyIndex(2, 3), 101)
        put(KeyIndex(2, 5), 52)
    }
    /**
     * Builds a new list on each call; code 0 is the entry shown as no function.
     */
    fun getFunctionList(): MutableList<FunctionData> {
        val context = ActivityUtils.getTopActivity() ?: APP.instance()
        return mutableListOf<FunctionData>().apply {
            add(FunctionData(50, R.string.tab_function_playpause, R.drawable.ic_control_play_pause))
            add(FunctionData(107, R.string.tab_function_switch_eq, R.drawable.ic_control_switch_eq))
            add(FunctionData(53, R.string.tab_function_last_track, R.drawable.ic_control_last))
            add(FunctionData(52, R.string.tab_function_next_track, R.drawable.ic_control_next))
            add(FunctionData(49, R.string.tab_function_volume_down, R.drawable.ic_control_volume_down))
            add(FunctionData(48, R.string.tab_function_volume_up, R.drawable.ic_control_volume_up))
            add(FunctionData(9, R.string.tab_function_google_or_siri, R.drawable.ic_control_assistant))
            add(FunctionData(-128, R.string.tab_music_or_movie, R.drawable.ic_music_mode))
            add(FunctionData(101, R.string.tab_function_noise_control, R.drawable.ic_control_noisecontrol))
            add(FunctionData(0, R.string.tab_function_none, R.drawable.ic_control_none))
        }
    }

    fun getMmiSettings(): List<KeyMmiSettings> {
        val lists = mutableListOf<KeyMmiSettings>()
        keyMap.forEach {
            val clip = it.key
            val value = it.value
            val keyMmiSettings = KeyMmiSettings()
            // Every table value fits a byte unchanged, e.g. 107 stays 107 and -128 stays -128.
            keyMmiSettings.mmiIndex = value.toByte()
            keyMmiSettings.bud = clip.bud.toByte()
            keyMmiSettings.clickType = clip.clipType.toByte()
            lists.add(keyMmiSettings)
        }
        return lists
    }

    fun findFunction(functionCode: Int, bud: Int, clipType: Int): FunctionData? {
        val deviceFunction = getFunctionList()
        // Matches on functionCode alone and returns null for an unknown code.
        return deviceFunction.find { it.functionCode == functionCode }
    }

    fun needsKeyRemap(bud: Int, clipType: Int, mmiIndex: Int, pid: String): Boolean {
        val supportedPids = setOf("5", "RTK00", "RTK13", "RTK30", "RTK43")
        // A missing key yields null, which never equals mmiIndex, so it counts as needing a remap.
        // Example: bud 1, clipType 1, mmiIndex 49, pid "RTK13" gives false; mmiIndex 50 gives
        // true; a pid outside the set gives false.
        return pid in supportedPids && keyMap[KeyIndex(bud, clipType)] != mmiIndex
    }
}
