// Stand-in for a Realtek BBPro headset (a device, not rebuilt): true wireless buds that keep their name,
// ids, battery, EQ entries, listening mode and pass-through gain, key map, touch lock, in-ear detection,
// prompt language and firmware version, and answer each command of the SDK stand-in from that state.
// A test or run puts one "in range" with StandInHeadset.add; the phone's side is Robolectric's adapter.
package com.realsil.sdk.bbpro

import com.realsil.sdk.bbpro.core.transportlayer.Command
import com.realsil.sdk.bbpro.equalizer.AudioEq
import com.realsil.sdk.bbpro.equalizer.EqEntryIndex
import com.realsil.sdk.bbpro.equalizer.EqIndex
import com.realsil.sdk.bbpro.equalizer.EqInfo
import com.realsil.sdk.bbpro.language.LanguageSelection
import com.realsil.sdk.bbpro.model.DeviceInfo
import com.realsil.sdk.bbpro.model.KeyMmiSettings
import com.realsil.sdk.bbpro.vp.VpLanguage
import java.util.concurrent.ConcurrentHashMap

/**
 * Simulates a pair of buds in memory: a headset put in the shared inRange map by add can be found
 * by address, and handle turns a Command's opcode into a change of its fields and a reply through
 * the given PeripheralConnectionManager. Reads answer with link.info codes or, for keys and EQ,
 * through keyMapReport and link.eq callbacks. Out-of-range values are dropped or clamped: an
 * unsupported listening mode or EQ index leaves the state as it was, the pass-through gain is held
 * to 0..15, and gains beyond the ten bands are skipped. fill copies the state into a DeviceInfo,
 * and powerOff removes the buds from range and tells the link it was lost.
 */
object Opcode {
    const val GET_CFG_SETTINGS = 0x0101
    const val GET_NAME = 0x0102
    const val GET_BUD_INFO = 0x0103
    const val SET_LISTENING_MODE = 0x0201
    const val GET_LISTENING_MODE = 0x0202
    const val GET_APT_VOLUME = 0x0203
    const val SET_APT_VOLUME = 0x0204
    const val GET_LOCK_BUTTON = 0x0301
    const val TOGGLE_LOCK_BUTTON = 0x0302
    const val GET_KEY_MAP = 0x0303
    const val SET_KEY_MAP = 0x0304
    const val RESET_KEY_MAP = 0x0305
    const val GET_EAR_DETECTION = 0x0401
    const val TOGGLE_EAR_DETECTION = 0x0402
    const val GET_VP_LANGUAGE = 0x0403
    const val GET_EQ_BASIC = 0x0501
    const val GET_EQ_INDEX = 0x0502
    const val SET_EQ_ENTRY = 0x0503
    const val SET_EQ_INDEX = 0x0504
    const val RESET_EQ = 0x0505
}

class StandInHeadset(
    val address: String, var name: String, val companyId: Int, val modelId: Int, var firmwareVersion: String = "1.0.0"
) {
    var leftBattery = 80
    var rightBattery = 80
    /** 0 off, 1 pass-through (APT), 2 noise cancelling. */
    var listeningMode = 0
    var supportedListeningModes = byteArrayOf(0, 1, 2)
    var aptVolume = 8
    var lockButton = 0
    var earDetection = true
    var language: Byte = VpLanguage.ENGLISH
    /** (bud, click type) to function; bud 1 left, 2 right; click 1-3 taps, 5 long press. */
    val keyMap = LinkedHashMap(FACTORY_KEYS)
    var eqMode = 0
    var activeEq = 0
    val eqGains = Array(3) { FACTORY_GAINS[it].copyOf() }
    @Volatile internal var link: PeripheralConnectionManager? = null

    /** The buds' BLE advertisement: product id 0x00 at byte 2, model id at 3, the classic address at 25-30. */
    fun advertisement() = ByteArray(31).also { adv ->
        adv[0] = 30
        adv[1] = 0xFF.toByte()
        adv[3] = modelId.toByte()
        address.split(':').forEachIndexed { i, part -> adv[25 + i] = part.toInt(16).toByte() }
    }

    /** Switching the buds off drops the link. */
    fun powerOff() {
        inRange.remove(address)
        link?.let { it.linkLost() }
    }

    internal fun fill(info: DeviceInfo) {
        info.brEdrName = name
        info.companyId = companyId
        info.modelId = modelId
        info.leftBattery = leftBattery
        info.rightBattery = rightBattery
        info.listeningModeState = listeningMode
        info.supportedListeningModes = supportedListeningModes
        info.aptVolumeInfo = com.realsil.sdk.bbpro.apt.AptVolumeInfo(aptVolume)
        info.lockButtonStatus = lockButton
        info.isEarDetectionOn = earDetection
        info.vpLanguage = VpLanguage().apply { updatePromptLanguage(0, LanguageSelection(language, 0x03)) }
        info.keyMmiSettings = keyMap.map { (key, mmi) ->
            KeyMmiSettings().apply { bud = key.first.toByte(); clickType = key.second.toByte(); mmiIndex = mmi.toByte() }
        }.toMutableList()
    }

    private fun entry(mode: Int, index: Int) = EqIndex(
        0, mode, index, "EQ ${index + 1}", 48000,
        AudioEq(0.0, BANDS.size, eqGains[index].copyOf(), BANDS.copyOf(), DoubleArray(BANDS.size) { 1.41 }, IntArray(BANDS.size))
    )

    internal fun handle(command: Command, link: PeripheralConnectionManager) {
        val p = command.parameters.map { it.toInt() }
        when (command.opcode) {
            Opcode.GET_CFG_SETTINGS -> link.info(59)
            Opcode.GET_NAME -> link.info(2)
            Opcode.GET_BUD_INFO -> { link.info(39); link.done(54, 0) }
            Opcode.SET_LISTENING_MODE -> {
                if (p[0].toByte() in supportedListeningModes) listeningMode = p[0]
                link.info(25)
            }
            Opcode.GET_LISTENING_MODE -> link.info(40)
            Opcode.GET_APT_VOLUME -> link.info(33)
            Opcode.SET_APT_VOLUME -> { aptVolume = p[2].coerceIn(0, 15); link.info(33) }
            Opcode.GET_LOCK_BUTTON -> link.info(38)
            Opcode.TOGGLE_LOCK_BUTTON -> { lockButton = 1 - lockButton; link.info(38) }
            Opcode.GET_KEY_MAP -> link.keyMapReport()
            Opcode.SET_KEY_MAP -> { keyMap[p[0] to p[2]] = p[3]; link.keyMapReport() }
            Opcode.RESET_KEY_MAP -> { keyMap.putAll(FACTORY_KEYS); link.done(56, 0); link.keyMapReport() }
            Opcode.GET_EAR_DETECTION -> link.info(55)
            Opcode.TOGGLE_EAR_DETECTION -> { earDetection = !earDetection; link.info(55) }
            Opcode.GET_VP_LANGUAGE -> link.info(67)
            Opcode.GET_EQ_BASIC -> link.eq {
                it.onAudioEqBasicInfoReport(0, eqMode, EqInfo(activeEq.toByte(), activeEq.toByte(), 3, 3, 3))
            }
            Opcode.GET_EQ_INDEX -> link.eq {
                if (p[2] in eqGains.indices) it.onAudioEqIndexParamsReport(0, entry(p[1], p[2]))
                else it.onAudioEqIndexParamsReport(1, null)
            }
            Opcode.SET_EQ_ENTRY -> if (p[2] in eqGains.indices) {
                activeEq = p[2]
                link.eq { it.onAudioEqEntryIndexReport(0, EqEntryIndex(p[0], p[1].toByte(), activeEq)) }
            }
            Opcode.SET_EQ_INDEX -> if (p[2] in eqGains.indices) {
                p.drop(4).forEachIndexed { band, gain -> if (band < BANDS.size) eqGains[p[2]][band] = gain.toDouble() }
            }
            Opcode.RESET_EQ -> if (p[2] in eqGains.indices) {
                eqGains[p[2]] = FACTORY_GAINS[p[2]].copyOf()
                link.eq { it.onResetAudioEqIndexResponse(0); it.onAudioEqIndexParamsReport(0, entry(p[1], p[2])) }
            }
        }
    }

    companion object {
        private val BANDS = doubleArrayOf(32.0, 64.0, 125.0, 250.0, 500.0, 1000.0, 2000.0, 4000.0, 8000.0, 16000.0)
        /** Band gains in dB (-12..12, 0 is flat): signature, balanced, bass boost. */
        private val FACTORY_GAINS = arrayOf(
            doubleArrayOf(3.0, 2.0, 1.0, 0.0, 0.0, 0.0, 1.0, 1.0, 0.0, 0.0),
            DoubleArray(10),
            doubleArrayOf(6.0, 5.0, 3.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0)
        )
        private val FACTORY_KEYS = linkedMapOf(
            (1 to 1) to 49, (1 to 2) to 9, (1 to 3) to 107, (1 to 5) to -128,
            (2 to 1) to 48, (2 to 2) to 50, (2 to 3) to 101, (2 to 5) to 52
        )
        internal val inRange = ConcurrentHashMap<String, StandInHeadset>()

        /** Puts the headset in range, so that a connection to its address reaches it. */
        @JvmStatic fun add(headset: StandInHeadset) = headset.also { inRange[it.address] = it }
        @JvmStatic fun find(address: String?) = inRange[address]
    }
}
