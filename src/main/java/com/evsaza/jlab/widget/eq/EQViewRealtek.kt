/*
 * Shows and edits equalizer presets on a device reached through the Realtek peripheral SDK, with a
 * cached copy of each preset kept in eqMapLazy. When attached, it registers eqModelCallback and
 * queries basic info. The basic-info report picks the mode and active index, then asks for every
 * entry's parameters 300 ms apart. Each parameter report fills the map; once indexes 0, 1 and 2
 * are all present the UI is refreshed, and otherwise a single 2 s retry restarts the query. User
 * actions go through MessageHandler on the main looper with a 300 ms debounce: message 0 switches
 * the preset and message 1 writes gains. The flags querying, switching, resetting and updatingUi
 * are shared between these callbacks and the UI handlers.
 */
package com.evsaza.jlab.widget.eq

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetEqViewBinding
import com.evsaza.jlab.utils.DotAnimType
import com.evsaza.jlab.widget.FreqTextView
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.evsaza.jlab.widget.rangeseekbar.VerticalRangeSeekBar
import com.realsil.sdk.bbpro.MultiPeripheralConnectionManager
import com.realsil.sdk.bbpro.PeripheralConnectionManager
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.ad.DotAnimator
import com.realsil.sdk.bbpro.equalizer.AudioEq
import com.realsil.sdk.bbpro.equalizer.EqEntryIndex
import com.realsil.sdk.bbpro.equalizer.EqIndex
import com.realsil.sdk.bbpro.equalizer.EqInfo
import com.realsil.sdk.bbpro.equalizer.EqModelCallback
import com.realsil.sdk.bbpro.equalizer.EqParameterInfo
import com.realsil.sdk.bbpro.equalizer.EqWrapper
import com.realsil.sdk.bbpro.equalizer.GetEqIndexParameterReq
import com.realsil.sdk.bbpro.equalizer.ResetEqDataReq
import com.realsil.sdk.bbpro.equalizer.SetEqEntryIndexReq
import com.realsil.sdk.bbpro.equalizer.SetEqIndexParameterReq
import com.realsil.sdk.bbpro.listener.RangeChangeListener
import com.realsil.sdk.core.logger.ZLogger
import com.jlab.app.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.cachapa.expandablelayout.ExpandableLayout
import java.lang.ref.WeakReference
import java.util.Arrays

class EQViewRealtek(
    context: Context, attrs: AttributeSet? = null
) : BaseEQView(context, attrs) {

    companion object {
        /**
         * Binds the device before the view can be attached, because onAttachedToWindow resolves
         * connectionManager from mDeviceWrapper?.edrAddress.
         */
        fun create(context: Context, device: DeviceInfo): EQViewRealtek {
            return EQViewRealtek(context).apply {
                bindDevice(device)
            }
        }
    }

    /**
     * The layout is inflated straight into this view. The binding is internal so that
     * DotAnimTextCallback can set the expand button's text.
     */
    internal val binding = WidgetEqViewBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.widget_eq_view, this, true)
    )


    /**
     * Built on first use. Its text callback writes each frame into mbEqExpand until stop() is
     * called.
     */
    private val dotAnimLazy by lazy {
        DotAnimator(
            DotAnimType.COUNT,
            DotAnimTextCallback(this)
        )
    }

    /**
     * Key into eqMapLazy for the active preset. It is set by device reports and by switchEqMode,
     * and it is read by the reset, gain and UI refresh paths.
     */
    private var currentEqIndex: Int = 0
    /**
     * The logs treat 0 as normal mode and 1 as gaming mode. The value is taken from device reports
     * and sent back with switch, gain and reset requests.
     */
    private var eqMode: Int = 0

    //在查询EQ的过程中为true
    private var querying: Boolean = false

    //是否正在更新UI
    private var updatingUi: Boolean = false

    /**
     * Keyed by the index each EqIndex reports for itself. It only grows, so once 0, 1 and 2 are
     * present it stays complete. The reset path replaces only keys that already exist.
     */
    private val eqMapLazy by lazy { LinkedHashMap<Int, EqIndex>() }

    //是否已在EQ切换过程中
    private var switching: Boolean = false

    //是否正在恢复出厂设置
    private var resetting: Boolean = false

    //Realtek EQ处理消息体
    private var messageHandler: MessageHandler? = null

    //Realtek设备管理处理者
    private var beeProManager: PeripheralConnectionManager? = null

    /**
     * Returns null until the device has reported that index.
     */
    fun getEqIndexAt(index: Int): EqIndex? = eqMapLazy[index]

    /**
     * The result always has 10 slots. A null input gives ten zeros, and a shorter input leaves the
     * tail at zero, so [3, -2] becomes [3.0, -2.0, 0.0, …]. Input longer than 10 elements throws.
     */
    fun bytesToDoubles(bytes: ByteArray?): DoubleArray {
        val doubles = DoubleArray(10)
        if (bytes == null) {
            return doubles
        }
        for (i in bytes.indices) {
            doubles[i] = bytes[i].toDouble()
        }
        return doubles
    }

    /**
     * Each value is truncated to an Int and then keeps only its low 8 bits, so 12.7 becomes 12 and
     * 300.0 becomes 44. The same 10-slot and null rules as bytesToDoubles apply.
     */
    fun doublesToBytes(array: DoubleArray?): ByteArray {
        val bytes = ByteArray(10)
        if (array == null) {
            return bytes
        }
        for (i in array.indices) {
            bytes[i] = array[i].toInt().toByte()
        }
        return bytes
    }

    /**
     * Truncates toward zero, so -3.9 becomes -3. The output always has 10 slots, and null input
     * gives all zeros.
     */
    fun doublesToInts(array: DoubleArray?): IntArray {
        val ints = IntArray(10)
        if (array == null) {
            return ints
        }
        for (i in array.indices) {
            ints[i] = array[i].toInt()
        }
        return ints
    }

    /**
     * Removing pending messages with the same what first means only the last call within 300 ms is
     * delivered. Before attach messageHandler is null and nothing is sent.
     */
    private fun sendDelayedMessage(what: Int, o: Any?) {
        messageHandler?.removeMessages(what)
        val msg: Message = Message().apply {
            this.what = what
            this.obj = o
        }
        messageHandler?.sendMessageDelayed(msg, 300)
    }

    /**
     * Holds the view weakly, so queued messages do not keep it alive. Messages that arrive after
     * the view is collected are dropped.
     */
    internal class MessageHandler(view: EQViewRealtek) : Handler(Looper.getMainLooper()) {
        private val viewRef: WeakReference<EQViewRealtek> = WeakReference(view)

        override fun handleMessage(msg: Message) {
            val view = viewRef.get() ?: return
            when (msg.what) {
                // obj is the preset index posted by selectEqMode0/1/2.
                0 -> {
                    LogUtils.d("收到消息0，切换EQ：" + msg.obj)
                    view.switchEqMode((msg.obj as Int))
                }

                1 -> {
                    LogUtils.d("收到消息1，更改模式:" + view.eqMode + "下的Gain,更改EQ " + view.currentEqIndex + " 的Gain：" + msg.obj)
                    (msg.obj as? ByteArray)?.apply {
                        view.applyGains(this)
                    }
                }
            }
        }
    }


    private val connectionManager: PeripheralConnectionManager
        get() {
            if (beeProManager == null) {
                beeProManager =
                    com.realsil.sdk.bbpro.MultiPeripheralConnectionManager.getInstance(context)
                        .getPeripheralConnectionManager(mDeviceWrapper?.edrAddress)
            }
            return beeProManager!!
        }

    /**
     * Does nothing when the index is already active or has not been loaded yet. currentEqIndex is
     * updated before the request is sent, so later gain writes target the new preset even before
     * the device confirms.
     */
    private fun switchEqMode(eqIndex: Int) {
        switching = true
        LogUtils.d("switchEQModeCMD:音乐或电影模式:$eqMode,now eqIndex:$currentEqIndex,switch to --> $eqIndex")
        if (currentEqIndex == eqIndex) {
            switching = false
            LogUtils.d("模式没有变化")
            return
        }
        val newEq = getEqIndexAt(eqIndex) ?: run {
            switching = false
            return
        }
        currentEqIndex = eqIndex
        LogUtils.d("switchEQModeCMD,eqType:" + newEq.eqType + ",newEq.mode:" + eqMode + ",newEq.index:" + newEq.index)
        // Combines the entry's own eqType and index with the current mode.
        val req = SetEqEntryIndexReq.Builder(
            newEq.eqType,
            eqMode,
            newEq.index
        ).build()
        connectionManager.eqModelClient.setEqEntryIndex(req)
        switching = false
    }

    /**
     * Overwrites the cached gains of the active entry, turns them into device EQ data and sends
     * them with saveEq(true). Nothing happens if the active entry is not in the map.
     */
    private fun applyGains(gains: ByteArray) {
        getEqIndexAt(currentEqIndex)?.apply {
            LogUtils.d("Gain,修改前：" + audioEq.gains)
            audioEq.gains = bytesToDoubles(gains)
            LogUtils.d("Gain,修改后：" + audioEq.gains)
            // This is null when the calculation fails or returns no wrapper, and that null is
            // passed to the request builder as is.
            val eqData: ByteArray? = calculateEqData(audioEq, audioEq.gains)
            val req = SetEqIndexParameterReq.Builder(
                eqType,
                index,
                sampleRate
            ).mode(eqMode).saveEq(true).eqData(eqData)
                .parameterInfo(EqParameterInfo.parse(audioEq)).build()
            connectionManager.eqModelClient.setEqIndexParameter(req)
        }
    }

    //开始loading动画和重新查询EQ
    private fun startQueryEqData() {
        LogUtils.d("开始获取EQ")
        querying = true
        if (!dotAnimLazy.isRunning()) {
            LogUtils.d("开始Loading 动画")
            dotAnimLazy.stop()
            dotAnimLazy.start(
                context,
                "${context.getString(R.string.equalizer)} ${context.getString(R.string.global_loading)}"
            )
        }
        this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            delay(1000)
            LogUtils.d("queryBasicInfo:" + connectionManager.eqModelClient.queryBasicInfo(0))
        }
    }

    override fun getEQButtonList(): List<AppCompatCheckedTextView> {
        return listOf(binding.mbEq1, binding.mbEq2, binding.mbEq3)
    }

    override fun getEQButtonLineList(): List<View> {
        return listOf(binding.vEq1Line, binding.vEq2Line, binding.vEq3Line)
    }

    /**
     * switching blocks resets until the debounced switch runs. The UI is updated at once from the
     * cache. Because run is called on a possibly-null array, a preset not yet loaded shows zero
     * frequencies and gains.
     */
    override fun selectEqMode0() {
        switching = true
        sendDelayedMessage(0, 0)
        setFrequencyText(getEqIndexAt(0)?.audioEq?.freq.run { doublesToInts(this) })
        applyGainValues(getEqIndexAt(0)?.audioEq?.gains.run { doublesToBytes(this) })
        AnalyticsTracker.INSTANCE.captureEQChange(context, "EQ 1", mDeviceWrapper)
    }

    override fun selectEqMode1() {
        switching = true
        sendDelayedMessage(0, 1)
        setFrequencyText(getEqIndexAt(1)?.audioEq?.freq.run { doublesToInts(this) })
        applyGainValues(getEqIndexAt(1)?.audioEq?.gains.run { doublesToBytes(this) })
        AnalyticsTracker.INSTANCE.captureEQChange(context, "EQ 2", mDeviceWrapper)
    }

    override fun selectEqMode2() {
        switching = true
        sendDelayedMessage(0, 2)
        setFrequencyText(getEqIndexAt(2)?.audioEq?.freq.run {
            doublesToInts(
                this
            )
        })
        applyGainValues(getEqIndexAt(2)?.audioEq?.gains.run {
            doublesToBytes(
                this
            )
        })
        AnalyticsTracker.INSTANCE.captureEQChange(context, "EQ 3", mDeviceWrapper)
    }

    override fun selectCustomEq() {

    }

    /**
     * The remaining overrides hand the bound layout's views to BaseEQView.
     */
    override val rootContainer: LinearLayoutCompat get() = binding.llEqContainer

    override fun getExpandButton(): MaterialButton = binding.mbEqExpand

    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout

    /**
     * Rebuilt on every access by scanning the direct children of clGainContainer, so band order
     * follows child order in the layout.
     */
    override val seekBarList: List<VerticalRangeSeekBar> get() {
        val container = binding.clGainContainer
        val list = ArrayList<VerticalRangeSeekBar>()
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            if (child is VerticalRangeSeekBar) {
                list.add(child)
            }
        }
        return list
    }

    /**
     * Seek bars span 0 to 24, which matches maxGain.
     */
    override val seekbarMaxValue: Float = 24.toFloat()

    override val seekbarMinValue: Float = 0.toFloat()

    /**
     * Also follows child order, so the frequency labels line up with seekBarList only when the
     * layout interleaves them in the same order.
     */
    override fun getFreqTextViewList(): List<FreqTextView> {
        val container = binding.clGainContainer
        val list = ArrayList<FreqTextView>()
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            if (child is FreqTextView) {
                list.add(child)
            }
        }
        return list
    }

    /**
     * RealTek不使用滑动频率自定义功能。
     */
    fun isFreqTextSupported(): Boolean = false

    override fun getResetButton(): MaterialButton = binding.mbUndo

    override val maxGain: Float = 24.toFloat()

    private var eqQueryJob: Job? = null

    /**
     * Ignored while a query is running, so the loading text stays visible.
     */
    override fun collapse() {
        if (!querying) {
            super.collapse()
        }
    }

    /**
     * Refused while a switch is pending. Setting resetting makes the next successful parameter
     * report count as the reset result instead of query data.
     */
    override fun resetEqValues() {
        if (switching) {
            LogUtils.d("正在切换EQ当中")
            return
        }
        resetting = true
        LogUtils.d("重置的是:mode:" + eqMode + ",eqIndex:" + currentEqIndex)
        val req =
            ResetEqDataReq.Builder(0, eqMode, currentEqIndex).eqBud(2)
                .build()
        connectionManager.eqModelClient.sendAppReq(req)
        AnalyticsTracker.INSTANCE.captureEQChange(context, "Reset", mDeviceWrapper)
    }

    override fun isEqLocked(): Boolean {
        return true
    }

    /**
     * The handler is created before any user action can post to it. The callback is registered
     * before the query is sent, so the reply is not missed.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initEqView()
        messageHandler = MessageHandler(this)
        connectionManager.eqModelClient.registerCallback(eqModelCallback)
        startQueryEqData()
    }

    /**
     * Stops the loading text and removes the callback. messageHandler is kept, so a message
     * already queued is still delivered while the view object lives.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtils.d("onDetachedFromWindow")
        dotAnimLazy.stop()
        connectionManager.eqModelClient.unregisterCallback(eqModelCallback)
    }

    /**
     * 获取DATA
     */
    fun calculateEqData(eq: AudioEq?, gain: DoubleArray?): ByteArray? {
        if (eq == null) {
            LogUtils.d("audioEq == null")
            return null
        }
        try {
            LogUtils.d(
                (
                    " gains: " + Arrays.toString(gain) + " freq: " + Arrays.toString(eq.freq) + "q: " + Arrays.toString(
                        eq.q
                    )
                )
            )
            val eqWrapper =
                connectionManager.eqModelClient.calculateEqWrapper(
                    eq.globalGain,
                    eq.stageNum,
                    gain,
                    eq.freq,
                    eq.q,
                    eq.biquadType
                ) as List<EqWrapper>
            if (eqWrapper.isNotEmpty()) {
                return eqWrapper[0].eqData
            }
        } catch (e: Exception) {
            ZLogger.w(e.toString())
        }
        return null
    }

    override fun bindDevice(deviceInfo: DeviceInfo) {
        super.bindDevice(deviceInfo)
    }


    private val eqModelCallback: EqModelCallback = object : EqModelCallback() {
        // Reports with a non-zero status are ignored.
        override fun onAudioEqIndexParamsReport(status: Byte, result: EqIndex?) {
            super.onAudioEqIndexParamsReport(status, result)
            if (status == 0.toByte()) {
                // After a reset the device replies with the fresh values. They replace the cached
                // entry and the seek bars, but only for an index already in the map. resetting is
                // cleared even when result is null.
                if (resetting) {
                    //重置立即返回最新值，刷新即可
                    result?.run {
                        if (eqMapLazy[index] != null) {
                            eqMapLazy[index] = this
                            applyGainValues(audioEq?.gains.run { doublesToBytes(this) })
                        }
                    }
                    resetting = false
                    return
                }

                val mode = result?.mode
                val index = result?.index
                val nickName = result?.nickName
                LogUtils.d("得到EQ数据:mode:$mode,第${index}个,nickName:$nickName")

                //将值存入Map
                eqMapLazy[result!!.index] = result
                LogUtils.d("添加eq进去，当前EQMap:index:" + result.index + "," + result.nickName)
                //获取到了三个值。END
                if (eqMapLazy[0] != null && eqMapLazy[1] != null && eqMapLazy[2] != null) {
                    LogUtils.d("EQ数据获取完毕，执行更新UI")
                    updatingUi = true
                    eqQueryJob?.cancel()
                    querying = false
                    this@EQViewRealtek.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        dotAnimLazy.stop()
                        binding.mbEqExpand.setText(context.getString(R.string.equalizer))
                        setFrequencyText(
                            getEqIndexAt(currentEqIndex)?.audioEq?.freq.run {
                                doublesToInts(
                                    this
                                )
                            })
                        selectPreset(remapEqIndex(currentEqIndex, 3))
                        applyGainValues(getEqIndexAt(currentEqIndex)?.audioEq?.gains.run {
                            doublesToBytes(
                                this
                            )
                        })
                    }
                } else {
                    // The first incomplete report arms a single 2 s retry, and later ones see
                    // updatingUi and add none. For example, if entries 0 and 1 arrive but 2 does
                    // not within 2 s, the whole query restarts from basic info. After completion
                    // updatingUi stays true, so no further retries are armed.
                    if (!updatingUi) {
                        updatingUi = true
                        eqQueryJob = this@EQViewRealtek.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                            delay(2000)
                            updatingUi = false
                            LogUtils.e("EQ获取失败，重新获取EQ一次")
                            startQueryEqData()
                        }
                    }
                }
            }
        }

        override fun onResetAudioEqIndexResponse(status: Byte) {
            super.onResetAudioEqIndexResponse(status)
        }

        // Adopts the device's active index and mode, then refreshes the preset, labels and gains
        // from the cache. A preset that is not cached shows zeros.
        override fun onAudioEqEntryIndexReport(status: Byte, result: EqEntryIndex) {
            super.onAudioEqEntryIndexReport(status, result)
            LogUtils.d("onAudioEqEntryIndexReport:" + "eqMode:" + result.eqMode + ",index:" + result.index + ",eqIndex:" + result.eqIndex)
            if (status.toInt() == 0) {
                currentEqIndex = result.index
                eqMode = result.eqMode.toInt()
                this@EQViewRealtek.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    selectPreset(currentEqIndex)
                    setFrequencyText(getEqIndexAt(currentEqIndex)?.audioEq?.freq.run {
                        doublesToInts(
                            this
                        )
                    })
                    applyGainValues(getEqIndexAt(currentEqIndex)?.audioEq?.gains.run {
                        doublesToBytes(
                            this
                        )
                    })
                }
            }
        }

        // eqMode is set before the coroutine runs. Inside it, the active index and entry count
        // come from the normal fields for mode 0 and the gaming fields for mode 1. Any other mode
        // requests nothing.
        override fun onAudioEqBasicInfoReport(status: Byte, mode: Int, info: EqInfo) {
            super.onAudioEqBasicInfoReport(status, mode, info)
            eqMode = mode
            LogUtils.d("得到EQInfo.mode:" + mode + ",eqInfo---> " + Gson().toJson(info))
            LogUtils.d("当前是正常模式还时游戏模式:" + mode + ".======== 0是正常模式，1是游戏模式。")
            LogUtils.d("在" + mode + "模式下是EQ几:" + (if ((mode == 0)) info.normalModeActiveIndex else info.gamingModeActiveIndex))
            this@EQViewRealtek.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                if (mode == 0) {
                    LogUtils.d("Normal Mode =============================")
                    currentEqIndex = info.normalModeActiveIndex.toInt()
                    LogUtils.d("eqInfo.spkEqSaveNum:" + info.spkEqSaveNum + ",当前EQ模式是,index:" + currentEqIndex)
                    val count = info.normalModeEntryNumber.toInt()
                    // A count of zero restarts the whole query, which waits 1 s before asking
                    // again. This repeats until the device reports entries.
                    if (count == 0) {
                        LogUtils.d("normalModeEntryNumber 为0，需要重新获取")
                        startQueryEqData()
                        return@launch
                    }
                    //若有值则依次获取每个EQ的具体值
                    for (i in 0 until count) {
                        val req = GetEqIndexParameterReq.Builder(
                            0,
                            0,
                            i
                        ).build()
                        val status0 = connectionManager.eqModelClient.getEqIndexParameter(req)
                        delay(300)
                        LogUtils.d("获取模式为---$mode---的EQ:$i,状态:$status0")
                    }
                } else if (mode == 1) {
                    LogUtils.d("Gaming Mode =============================")
                    currentEqIndex = info.gamingModeActiveIndex.toInt()
                    LogUtils.d("eqInfo.spkEqSaveNum:" + info.spkEqSaveNum + ",当前EQ模式是,index:" + currentEqIndex)
                    val count = info.gamingModeEntryNumber.toInt()
                    if (count == 0) {
                        LogUtils.d("gamingModeEntryNumber 为0，需要重新获取")
                        startQueryEqData()
                        return@launch
                    }
                    //若有值则依次获取每个EQ的具体值
                    for (i in 0 until count) {
                        // The second argument carries the mode, here 1, to match the branch.
                        val req = GetEqIndexParameterReq.Builder(
                            0,
                            1,
                            i
                        ).build()
                        val status0 = connectionManager.eqModelClient.getEqIndexParameter(req)
                        delay(300)
                        LogUtils.d("获取模式为---$mode---的EQ:$i,状态:$status0")
                    }
                }
            }
        }
    }

    /**
     * Fires only when a bar is released. allGainValue is posted as message 1, so releasing several
     * bars within 300 ms sends a single gain update.
     */
    override fun createSeekBarListener(index: Int): RangeChangeListener {
        return object : RangeChangeListener {
            override fun onStopTrackingTouch(rangeSeekBar: RangeSeekBar?, isLeft: Boolean) {
                LogUtils.d("onStopTrackingTouch:" + rangeSeekBar!!.id + "," + rangeSeekBar.leftSeekBar.progress)
                sendDelayedMessage(1, allGainValue)
            }
        }
    }
}
