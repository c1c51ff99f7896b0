/*
 * Turns device replies into Kotlin values and parcelable data classes. Replies arrive as hex
 * strings, two characters per byte, or as raw byte arrays. Almost every string parser skips the
 * first 12 characters (six bytes) and reads the fields that follow. Single-byte parsers convert
 * characters 12–13 from hex, and switches compare that value with 1. Multi-field parsers (keys,
 * battery with version, ANC, EQ, hearing-yourself) read the bytes after that in order, and for
 * battery and TWS EQ the total length picks the layout. The functions keep no state and need no
 * call order. Some return defaults on short input, while others throw.
 */
package com.evsaza.jlab.platform.bes

import android.os.Parcelable
import androidx.annotation.Keep
import com.blankj.utilcode.util.LogUtils
import com.jieli.filebrowse.CHexConverUtil
import kotlinx.parcelize.Parcelize

object BesDataParser {

    fun parseAmbientSwitch(data: String): Boolean {
        // Reads the seventh byte from characters 12–13. For example, "01" gives true, and "00" or
        // any other value gives false. A string shorter than 14 characters makes subSequence
        // throw, and non-hex characters make toInt(16) throw NumberFormatException.
        return data.subSequence(12,14).toString().toInt(16) == 1
    }

    fun parseModeLevel(data: String): Int {
        // Returns the unsigned byte value, 0..255, so "0A" gives 10. The other single-byte Int
        // parsers below read the same way.
        return data.subSequence(12,14).toString().toInt(16)
    }

    fun parseLevelByte(data: String): Int {
        return data.subSequence(12,14).toString().toInt(16)
    }

    fun parseCallSwitch(data: String): Boolean {
        return data.subSequence(12,14).toString().toInt(16) == 1
    }

    fun parseGameSwitch(data: String): Boolean {
        return data.subSequence(12,14).toString().toInt(16) == 1
    }

    fun parseSpeakSwitch(data: String): Boolean {
        return data.subSequence(12,14).toString().toInt(16) == 1
    }

    fun parseValueByte(data: String): Int {
        return data.subSequence(12,14).toString().toInt(16)
    }

    fun parseWearSwitch(data: String): Boolean {
        return data.subSequence(12,14).toString().toInt(16) == 1
    }

    fun parseStatusByte(data: String): Int {
        return data.subSequence(12,14).toString().toInt(16)
    }

    /**
     * 解析按键数据
     */
    fun parseKeyDataList(hexData: String): List<BesKeyData> {
        val keyDataList = arrayListOf<BesKeyData>()
        if (hexData.length < 42) return keyDataList

        // Drops the header and the last three bytes. Each 6-character chunk is one key entry:
        // button, action, function. For example, "010203" gives BesKeyData(1, 2, 3). A trailing
        // chunk shorter than 6 characters makes substring throw here, because nothing catches it.
        val result: String = hexData.substring(12, hexData.length - 6);
        val sublist = result.chunked(6)

        for (substring in sublist) {
            val first2 = substring.substring(0, 2)
            val buttonName = first2.toInt(16)

            val middle2 = substring.substring(2, 4)
            val action = middle2.toInt(16)

            val last2 = substring.substring(4, 6)
            val function = last2.toInt(16)

            val sb = BesKeyData(buttonName, action, function)
            keyDataList.add(sb)
        }
        return keyDataList

    }

    /**
     * 解析按键数据
     */
    fun parseKeyDataGroups(hexData: String): List<BesKeyData> {
        val groups = mutableListOf<BesKeyData>()
        // There is no length check. Input shorter than 18 characters makes substring throw, and
        // exactly 18 characters gives an empty payload and so an empty list.
        val relevantHex = hexData.substring(12, hexData.length - 6)
        val dataGroups = relevantHex.chunked(6)

        for (group in dataGroups) {
            try {
                var type = 0
                var action = 0
                var level = 0
                // Each getOrNull checks only the first character of a byte, so a short final chunk
                // keeps its whole bytes. "0102" gives type 1, action 2, level 0. An odd-length
                // chunk such as "01020" makes substring(4, 6) throw, and the catch below drops
                // that whole group.
                if (group.getOrNull(0) != null) {
                     type = group.substring(0, 2).toInt(16)
                }
                if (group.getOrNull(2) != null) {
                     action = group.substring(2, 4).toInt(16)
                }
                if (group.getOrNull(4) != null) {
                     level = group.substring(4, 6).toInt(16)
                }
                groups.add(BesKeyData(type, action, level))
            } catch (e: Exception) {
                // Failures go to standard output, not LogUtils, and parsing goes on with the next
                // group.
                println("Error parsing data group: $group, error: ${e.message}")
            }
        }
        return groups
    }

    @Keep
    @Parcelize
    data class BesKeyData(
        var buttonName: Int,
        val action: Int,
        var function: Int = 0
    ): Parcelable

    /**
     * 解析通用开关状态（1=开, 0=关）
     */
    fun parseSwitchState(data: String): Boolean {
        return data.subSequence(12, 14).toString().toInt(16) == 1
    }

    /**
     * 解析通用字节值
     */
    fun parseByteValue(data: String): Int {
        return data.subSequence(12, 14).toString().toInt(16)
    }

    /**
     * 解析设备版本号
     */
    fun parseVersion(str: String): String {
        // The version window depends on the total length. 28 characters reads 16..21, 30 reads
        // 18..23 (set by the second when), and any other length reads 14..19. Each byte pair
        // becomes a decimal number, and the numbers are joined with dots, so "010203" gives
        // "1.2.3" and "0A0B0C" gives "10.11.12". Any exception gives "".
        return try {
            var first: Int
            var last: Int
            when (str.length) {
                28 -> {
                    first = 16
                    last = 22
                }

                else -> {
                    first = 14
                    last = 20
                }
            }

            when (str.length) {
                30 -> {
                    first = 18
                    last = 24
                }
            }

            // Input too short for the window returns an empty string instead of throwing.
            if (str.length < last) return ""

            val parts = str.subSequence(first, last).toString()
                .chunked(2)
            val versionParts = parts
                .mapIndexed { index, part ->
                    val value = part.toInt(16).toString()
                    if (index != parts.size - 1) "$value." else value
                }
                .joinToString("")

            versionParts
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 获取左右耳机电量以及版本号
     */
    @Keep
    data class BesBatteryAndVersion(
        val left: Int,
        val right: Int? = 0,
        val box: Int? = 0,
        val version: String? = null
    )

    /**
     * 获取左右耳机电量以及版本号
     */
    fun parseBatteryAndVersion(pid: String, data: String): BesBatteryAndVersion? {
        /**
         * pid picks the layout, and the length must match exactly. Any other length, or an unknown
         * pid, returns null.
         */
        LogUtils.d("parseDeviceInfo getBattery:length:${data.length},hex:$data")
        when (pid) {
            "0805" -> {
                // Left battery is byte 6 and right is byte 7. The box value is 0, and the version
                // comes from characters 16..21.
                if (data.length == 28) {
                    val left = data.subSequence(12, 14).toString().toInt(16)
                    val right = data.subSequence(14, 16).toString().toInt(16)
                    val version = parseVersion(data)
                    LogUtils.d("Tws耳机电量：left:$left,right:$right,version:$version")
                    return BesBatteryAndVersion(left, right, 0, version)
                }

            }
            "1003","1008" -> {
                // Left, right and box are bytes 6, 7 and 8. The version comes from characters
                // 18..23, because parseVersion uses that window for 30-character input.
                if (data.length == 30) {
                    val left = data.subSequence(12, 14).toString().toInt(16)
                    val right = data.subSequence(14, 16).toString().toInt(16)
                    val box = data.subSequence(16, 18).toString().toInt(16)
                    val version = parseVersion(data)
                    LogUtils.d("Tws 带电池盒电量的电量数据：left:$left,right:$right,box:$box,,version:$version")
                    return BesBatteryAndVersion(left, right, box, version)
                } else if (data.length == 28) {
                    val left = data.subSequence(12, 14).toString().toInt(16)
                    val right = data.subSequence(14, 16).toString().toInt(16)
                    val box = data.subSequence(16, 18).toString().toInt(16)
                    LogUtils.d("1008耳机上报上来的数据:left:$left,right:$right,box:$box")
                    return BesBatteryAndVersion(left, right, box)
                }
            }

            "4004", "4009" -> {
                // Only byte 6 is read as battery, and right and box are set to 0. At 26
                // characters, parseVersion falls to its default window, characters 14..19.
                if (data.length == 26) {
                    val left = data.subSequence(12, 14).toString().toInt(16)
                    val version = parseVersion(data)
                    LogUtils.d("头戴式或左耳电池电量是:$left,version:$version")
                    return BesBatteryAndVersion(left, 0, 0, version)

                }
            }
        }
        return null
    }

    fun parseEnableFlag(data: String): Boolean {
        return data.subSequence(12, 14).toString().toInt(16) == 1
    }

    fun parseToggleState(data: String): Boolean {
        return data.subSequence(12, 14).toString().toInt(16) == 1
    }

    /**
     * 获取下标为3的字节值（如果存在）
     */
    fun parseThirdByte(bytes: ByteArray?): Int? {
        // Returns the signed byte, so 0xFF comes back as -1. A null array, or one with three or
        // fewer bytes, gives null.
        return if (bytes != null && bytes.size > 3) {
            bytes[3].toInt()
        } else null
    }

    /********************************************************* ANC降噪 *******************************************************/

    /**
     * ANC数据
     */
    @Keep
    @Parcelize
    data class BesAncData(
        val mode: Int,
        var currentGain: Int
    ) : Parcelable

    /**
     * 解析ANC模式和当前增益
     */
    fun parseAncData(data: String): BesAncData {
        // Input shorter than 16 characters gives mode 0 and gain 0 instead of throwing. Otherwise
        // mode is byte 6 and gain is byte 7.
        if (data.length < 16) return BesAncData(mode = 0, currentGain = 0)

        val mode = data.subSequence(12, 14).toString().toInt(16)
        val currentGain = data.subSequence(14, 16).toString().toInt(16)
        return BesAncData(mode, currentGain)
    }

    @Keep
    @Parcelize
    data class BesAncGainData(
        val ancGain: Int,
        val transparentGain: Int
    ) : Parcelable

    /**
     * 解析获取降噪增益数据
     */
    fun parseAncGainData(data: String): BesAncGainData {
        LogUtils.d("getAncAllGain:hexData:$data")
        val ancGain = data.let {
            it.subSequence(12, 14).toString().toInt(16)
        }
        // Byte 7 (characters 14–15) is skipped. The ANC gain is byte 6 and the transparent gain is
        // byte 8, so input shorter than 18 characters throws.
        val transparentGain = data.subSequence(16, 18).toString().toInt(16)
        return BesAncGainData(ancGain, transparentGain)
    }

    @Keep
    @Parcelize
    data class BesAncStatusData(
        val closeEnable: Boolean,
        val beAwareEnable: Boolean,
        val noiseCancellingEnable: Boolean,
        val adaptiveAncEnable: Boolean? = false
    ) : Parcelable

    /**
     *  解析获取降噪状态数据
     */
    fun parseAncStatusData(data: String): BesAncStatusData {
        LogUtils.d("getAncAllGain:hexData:$data,长度:${data.length}")
        val closeEnable = data.subSequence(12, 14).toString().toInt(16) == 1
        val beAwareEnable = data.subSequence(14, 16).toString().toInt(16) == 1
        val noiseCancellingEnable = data.subSequence(16, 18).toString().toInt(16) == 1
        // adaptiveAncEnable stays null, not false, when input is shorter than 26 characters, so
        // callers can tell a missing field from an off one. Byte 9 is read only at 26 characters
        // or more.
        var adaptiveAncEnable: Boolean? = null
        if (data.length >= 26) {
            adaptiveAncEnable = data.subSequence(18, 20).toString().toInt(16) == 1
        }
        return BesAncStatusData(closeEnable, beAwareEnable, noiseCancellingEnable, adaptiveAncEnable)
    }

    /********************************************************* EQ *******************************************************/

    @Keep
    @Parcelize
    data class BesEqData(
        val eqMode: Int,
        val eqList: List<Int>
    ) : Parcelable

    /**
     * 解析EQ数据
     */
    fun parseEqData(byteArray: ByteArray): BesEqData {
        // Ten default entries, the first 120 and the rest 0, are returned with mode 0 when the
        // array has fewer than 20 bytes.
        val eqGainList = intArrayOf(120, 0, 0, 0, 0, 0, 0, 0, 0, 0).toMutableList()

        if (byteArray.size >= 20) {
            eqGainList.clear()
            val eqMode = CHexConverUtil.byteToInt(byteArray[6])
            run CurrentEQData@{
                // Byte 6 is the mode, and bytes 7..16 give ten gains. Each value from byteToInt is
                // integer-divided by 10 and then 12 is subtracted, so 120 gives 0, 125 gives 0,
                // 240 gives 12 and 0 gives -12.
                byteArray.forEachIndexed { index, byte ->
                    when (index) {
                        in 7..16 -> {
                            val value: Int = CHexConverUtil.byteToInt(byte) / 10 - 12
                            eqGainList.add(value)
                        }
                    }
                }
            }
            return BesEqData(eqMode, eqGainList)
        } else {
            return BesEqData(0, eqGainList)
        }

    }

    /********************************************************* TWS独有 *******************************************************/

    @Keep
    @Parcelize
    data class BesTwsEQGainData(
        val eq1: List<Int>,
        val eq2: List<Int>,
        val eq3: List<Int>,
        val customGainList: List<Int>
    ) : Parcelable

    /**
     * 解析TWS的EQ数据
     */
    fun parseTwsEqGainData(byteArray: ByteArray): BesTwsEQGainData {
        // Arrays shorter than 39 bytes give four lists of ten zeros.
        val defaultGainList = arrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        val eq1 = defaultGainList.toMutableList()
        val eq2 = defaultGainList.toMutableList()
        val eq3 = defaultGainList.toMutableList()
        val customGainList = defaultGainList.toMutableList()
        LogUtils.e("convertEQGainData4TWS,总长度:${byteArray.size}")
        // At 39 bytes or more, the lists are cleared and refilled by index. Bytes 6..15 fill eq1
        // and bytes 16..25 fill eq2. Only an array of exactly 49 bytes fills eq3 from bytes 26..35
        // and customGainList from bytes 36..45. Any other size puts bytes 26..35 into
        // customGainList, leaves eq3 empty and ignores bytes 36 and up. Every gain uses the same
        // /10 − 12 conversion.
        if (byteArray.size >= 39) {
            eq1.clear()
            eq2.clear()
            eq3.clear()
            customGainList.clear()
            byteArray.let { data ->
                run CurrentEQData@{
                    data.forEachIndexed { index, byte ->
                        when (index) {
                            in 6..15 -> {
                                val value: Int = CHexConverUtil.byteToInt(byte) / 10 - 12
                                eq1.add(value)
                            }
                            in 16..25 -> {
                                val value: Int = CHexConverUtil.byteToInt(byte) / 10 - 12
                                eq2.add(value)
                            }
                            in 26..35 -> {
                                if (byteArray.size == 49) {
                                    val value: Int = CHexConverUtil.byteToInt(byte) / 10 - 12
                                    eq3.add(value)
                                } else {
                                    val value: Int = CHexConverUtil.byteToInt(byte) / 10 - 12
                                    customGainList.add(value)
                                }
                            }
                            in 36..45 -> {
                                if (byteArray.size == 49) {
                                    val value: Int = CHexConverUtil.byteToInt(byte) / 10 - 12
                                    customGainList.add(value)
                                }
                            }
                        }
                    }
                }
            }
            return BesTwsEQGainData(eq1, eq2, eq3, customGainList)
        } else {
            return BesTwsEQGainData(eq1, eq2, eq3, customGainList)
        }

    }

    /********************************************************* 听见自己 *******************************************************/

    @Keep
    @Parcelize
    data class HearingYourSelfData(
        val enable: Boolean,
        var level: Int
    ) : Parcelable

    /**
     * # 解析听见自己开关数据
     */
    fun parseHearingYourSelfData(data: String): HearingYourSelfData {
        // Byte 6 equal to 1 turns the feature on, and byte 7 is the level. Input shorter than 16
        // characters throws.
        val enable = data.let {
            data.subSequence(12, 14).toString().toInt(16) == 1
        }
        val level = data.subSequence(14, 16).toString().toInt(16)
        return HearingYourSelfData(
            enable,
            level
        )
    }
}
