// Stand-in for the Realtek BBPro SDK's equalizer model: the EQ entries a headset keeps, the requests that
// read, select, change and reset them, and the client/callback pair. Gains travel as one byte per stage.
package com.realsil.sdk.bbpro.equalizer

import com.realsil.sdk.bbpro.Opcode
import com.realsil.sdk.bbpro.PeripheralConnectionManager
import com.realsil.sdk.bbpro.core.BeeError
import com.realsil.sdk.bbpro.profile.AppReq
import kotlin.math.roundToInt

/**
 * Models EQ entries as a gain per stage with frequency, Q and filter type, and builds get, select,
 * set and reset requests whose parameters start eqType, mode, index; the set request follows with
 * a save flag and the gain bytes. EqModelClient sends them through its manager and registers each
 * callback once. calculateEqWrapper rounds each gain to a byte, 2.6 to 3 and -1.5 to -1, for at
 * most stageNum stages; null gains give an empty list.
 */
class AudioEq(
    val globalGain: Double, val stageNum: Int, var gains: DoubleArray,
    val freq: DoubleArray, val q: DoubleArray, val biquadType: IntArray
)

class EqIndex(val eqType: Int, val mode: Int, val index: Int, val nickName: String, val sampleRate: Int, val audioEq: AudioEq)

class EqEntryIndex(val eqType: Int, val eqMode: Byte, val index: Int) {
    val eqIndex get() = index
}

class EqInfo(
    val normalModeActiveIndex: Byte, val gamingModeActiveIndex: Byte,
    val normalModeEntryNumber: Byte, val gamingModeEntryNumber: Byte, val spkEqSaveNum: Int
)

class EqWrapper(val eqData: ByteArray)

class EqParameterInfo(val stageNum: Int, val freq: DoubleArray, val q: DoubleArray) {
    companion object {
        @JvmStatic fun parse(eq: AudioEq) = EqParameterInfo(eq.stageNum, eq.freq, eq.q)
    }
}

class GetEqIndexParameterReq private constructor(val eqType: Int, val mode: Int, val index: Int) : AppReq() {
    override fun getCommandId() = Opcode.GET_EQ_INDEX
    override fun getEventId() = Opcode.GET_EQ_INDEX
    override fun encode() = command(eqType, mode, index)

    class Builder(private val eqType: Int, private val mode: Int, private val index: Int) {
        fun build() = GetEqIndexParameterReq(eqType, mode, index)
    }
}

class SetEqEntryIndexReq private constructor(val eqType: Int, val mode: Int, val index: Int) : AppReq() {
    override fun getCommandId() = Opcode.SET_EQ_ENTRY
    override fun getEventId() = Opcode.SET_EQ_ENTRY
    override fun encode() = command(eqType, mode, index)

    class Builder(private val eqType: Int, private val mode: Int, private val index: Int) {
        fun build() = SetEqEntryIndexReq(eqType, mode, index)
    }
}

class SetEqIndexParameterReq private constructor(
    val eqType: Int, val index: Int, val sampleRate: Int, val mode: Int, val save: Boolean,
    val eqData: ByteArray, val parameterInfo: EqParameterInfo?
) : AppReq() {
    override fun getCommandId() = Opcode.SET_EQ_INDEX
    override fun getEventId() = Opcode.GET_EQ_INDEX
    override fun encode() = command(eqType, mode, index, if (save) 1 else 0, *eqData.map { it.toInt() }.toIntArray())

    class Builder(private val eqType: Int, private val index: Int, private val sampleRate: Int) {
        private var mode = 0
        private var save = false
        private var eqData = ByteArray(0)
        private var parameterInfo: EqParameterInfo? = null
        fun mode(mode: Int) = apply { this.mode = mode }
        fun saveEq(save: Boolean) = apply { this.save = save }
        fun eqData(data: ByteArray?) = apply { eqData = data ?: ByteArray(0) }
        fun parameterInfo(info: EqParameterInfo) = apply { parameterInfo = info }
        fun build() = SetEqIndexParameterReq(eqType, index, sampleRate, mode, save, eqData, parameterInfo)
    }
}

class ResetEqDataReq private constructor(val eqType: Int, val mode: Int, val index: Int, val bud: Int) : AppReq() {
    override fun getCommandId() = Opcode.RESET_EQ
    override fun getEventId() = Opcode.GET_EQ_INDEX
    override fun encode() = command(eqType, mode, index, bud)

    class Builder(private val eqType: Int, private val mode: Int, private val index: Int) {
        private var bud = 2
        fun eqBud(bud: Int) = apply { this.bud = bud }
        fun build() = ResetEqDataReq(eqType, mode, index, bud)
    }
}

open class EqModelCallback {
    open fun onAudioEqBasicInfoReport(status: Byte, mode: Int, info: EqInfo) {}
    open fun onAudioEqIndexParamsReport(status: Byte, result: EqIndex?) {}
    open fun onAudioEqEntryIndexReport(status: Byte, result: EqEntryIndex) {}
    open fun onResetAudioEqIndexResponse(status: Byte) {}
}

class EqModelClient internal constructor(private val manager: PeripheralConnectionManager) {
    internal val callbacks = java.util.concurrent.CopyOnWriteArrayList<EqModelCallback>()

    fun registerCallback(callback: EqModelCallback) { if (callback !in callbacks) callbacks.add(callback) }
    fun unregisterCallback(callback: EqModelCallback) { callbacks.remove(callback) }
    fun queryBasicInfo(mode: Int): BeeError = manager.send(Opcode.GET_EQ_BASIC, mode)
    fun getEqIndexParameter(req: GetEqIndexParameterReq) = sendAppReq(req)
    fun setEqEntryIndex(req: SetEqEntryIndexReq) = sendAppReq(req)
    fun setEqIndexParameter(req: SetEqIndexParameterReq) = sendAppReq(req)
    fun sendAppReq(req: AppReq): BeeError = manager.sendVendorCommand(req.encode())

    /** Encodes the stage gains for SetEqIndexParameterReq, one rounded byte per stage. */
    fun calculateEqWrapper(
        globalGain: Double, stageNum: Int, gains: DoubleArray?, freq: DoubleArray?, q: DoubleArray?, biquadType: IntArray?
    ): List<EqWrapper> {
        val g = gains ?: return emptyList()
        return listOf(EqWrapper(ByteArray(minOf(stageNum, g.size)) { g[it].roundToInt().toByte() }))
    }
}
