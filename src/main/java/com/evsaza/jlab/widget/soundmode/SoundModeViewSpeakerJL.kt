/*
 * A horizontal layout with a music button and a movie button that shows and changes a speaker's
 * delay mode over RCSP custom commands. When the view is attached, it binds the button handlers
 * and sends a query command (0x30). DelayModeQueryCallback reads the current mode from the reply
 * and highlights the matching button. A tap sends a set command (0x2F) whose mode byte can carry a
 * remember flag. setDevice (or create17) must run before attach, because both command paths read
 * the lateinit mDevice, and the mode field is shared by the query reply and setMode's skip check.
 */
package com.evsaza.jlab.widget.soundmode

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.zennelia.base.widget.ConfirmPopup
import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.base.CommandBase
import com.jieli.bluetooth.bean.command.custom.CustomCmd
import com.jieli.bluetooth.bean.response.CustomResponse
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jieli.bluetooth.utils.CHexConver
import com.jieli.bluetooth.utils.CommandBuilder
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetSoundModeViewBinding
import com.realsil.sdk.bbpro.numbers.NumberExtractor
import cn.zennelia.base.common.click
import kotlinx.coroutines.launch

class SoundModeViewSpeakerJL(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs) {
    /**
     * Bound in init to the root returned by inflate; with attachToRoot true that root is this view
     * itself.
     */
    private var binding: WidgetSoundModeViewBinding

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.widget_sound_mode_view, this, true)
        binding = WidgetSoundModeViewBinding.bind(view)
    }

    companion object {
        /**
         * Builds the widget and assigns the device in one step, so mDevice is set before the view
         * can be attached.
         */
        fun create17(context: Context, deviceInfo: DeviceInfo): SoundModeViewSpeakerJL {
            return SoundModeViewSpeakerJL(context).also {
                it.setDevice(deviceInfo)
            }
        }

        /**
         * 判断是否显示延迟模式
         * 就是看下pid 和 版本号
         */
        fun isDelayModeSupported(deviceInfo: DeviceInfo): Boolean {
            // Support depends on pid, languageType and a minimum version parsed from versionName.
            // For example, pid "37" needs at least 145 for EN or 202 for EU, so EN version 144
            // gives false. Any other pid or language type also gives false.
            val versionName = deviceInfo.versionName
            val versionNum = NumberExtractor.INSTANCE.parseInt(versionName)
            val languageType = deviceInfo.languageType
            LogUtils.d("Speaker haveThisFunction：versionCode:$versionNum,languageType:$languageType")
            return when (deviceInfo.pid) {
                "40" -> {
                    if (languageType == "EN" && versionNum >= 130 || languageType == "EU" && versionNum >= 201) {
                        true
                    } else {
                        false
                    }
                }

                "37" -> {
                    if (languageType == "EN" && versionNum >= 145 || languageType == "EU" && versionNum >= 202) {
                        true
                    } else {
                        false
                    }
                }

                "38" -> {
                    if (languageType == "EN" && versionNum >= 140 || languageType == "EU" && versionNum >= 204) {
                        true
                    } else {
                        false
                    }
                }

                "39" -> {
                    if (languageType == "EN" && versionNum >= 175 || languageType == "EU" && versionNum >= 206) {
                        true
                    } else {
                        false
                    }
                }

                "51" -> {
                    if (languageType == "EN" && versionNum >= 139 || languageType == "EU" && versionNum >= 204) {
                        true
                    } else {
                        false
                    }
                }

                else -> false
            }

        }
    }
    /**
     * Read by both command paths and by both callbacks; if it is still unset, Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mDevice: DeviceInfo

    /**
     * 当前模式
     */
    private var mode = 0

    /**
     * 设置设备记得 为0x80,0x00不需要记忆
     */
    fun encodeMode(mode: Int, save2Memory: Boolean): Byte {
        // Sets bit 7 as the remember flag on top of the mode value. For example, mode 0x01 with
        // save2Memory gives 0x81, which toByte stores as -127; mode 0x00 without save gives 0x00.
        return (mode or (if (save2Memory) 0x80 else 0x00)).toByte()
    }

    // cmd delay_mode = 0x30
    private fun getDelayModeCMD() {
        // In both payloads the leading value equals the number of bytes after it: 1 here, and 2 in
        // the set command.
        val delayModeCMD = byteArrayOf(1, 0x30)
        // Without a lifecycle owner in the view tree, the query is silently skipped; otherwise the
        // coroutine is cancelled along with that owner's lifecycle scope.
        val owner = findViewTreeLifecycleOwner()
        if (owner == null) {
            return
        }
        owner.lifecycleScope.launch {
            val deviceInfo = mDevice
            val address = deviceInfo.edrAddress
            // If the address does not resolve to a device, nothing is sent and no callback runs.
            val remoteDevice = BluetoothUtil.getRemoteDevice(address) ?: return@launch

            val bytes = CommandBuilder.buildCustomCmd(delayModeCMD)
            RCSPController.getInstance().sendRcspCommand(
                remoteDevice,
                bytes,
                DelayModeQueryCallback(this@SoundModeViewSpeakerJL),
            )
        }
    }

    /**
     * 设置设备的延迟模式
     */
    fun setMode(mode: Int, remember: Boolean) {
        // mode is recorded before any command goes out. It therefore stays changed even if there
        // is no owner or the send fails, and a later call with the same mode is skipped.
        if (mode == this.mode) {
            LogUtils.v("当前已经是模式 $mode，跳过设置")
            return
        }
        this.mode = mode
        val owner = findViewTreeLifecycleOwner()
        if (owner == null) {
            return
        }
        owner.lifecycleScope.launch {
            val deviceInfo = mDevice
            val address = deviceInfo.edrAddress
            val remoteDevice = BluetoothUtil.getRemoteDevice(address) ?: return@launch

            val modeByte = encodeMode(mode, remember)
            // For example, setMode(0x01, true) sends the payload 02 2F 81.
            val setDelayModeCMD = byteArrayOf(2, 0x2F, modeByte)

            LogUtils.d("SetDelayMode cmd :" + CHexConver.byte2HexStr(setDelayModeCMD))
            val bytes = CommandBuilder.buildCustomCmd(setDelayModeCMD)

            RCSPController.getInstance().sendRcspCommand(
                remoteDevice,
                bytes,
                SetDelayModeCallback(this@SoundModeViewSpeakerJL),
            )
        }
    }

    fun setDevice(deviceInfo: DeviceInfo) {
        this.mDevice = deviceInfo
    }

    /**
     * Only 0x00 and 0x01 change the highlight; any other value is stored in mode but leaves both
     * buttons as they were.
     */
    private fun applyMode(mode: Int) {
        this.mode = mode
        LogUtils.v("工作模式:$mode")
        when (mode) {
            0x00 -> showMusicSelected()
            0x01 -> showMovieSelected()
            else -> {}
        }
    }

    /**
     * The selected button gets the default color at full opacity, and the other gets the disabled
     * color at 0.65 alpha.
     */
    private fun showMovieSelected() {
        binding.movieButton.setBackgroundColor(ContextCompat.getColor(context, R.color.default_bg_color))
        binding.movieButton.alpha = 1f
        binding.musicButton.setBackgroundColor(ContextCompat.getColor(context, R.color.disable_bg_color))
        binding.musicButton.alpha = 0.65f
    }

    private fun showMusicSelected() {
        binding.musicButton.setBackgroundColor(ContextCompat.getColor(context, R.color.default_bg_color))
        binding.movieButton.setBackgroundColor(ContextCompat.getColor(context, R.color.disable_bg_color))
        binding.musicButton.alpha = 1f
        binding.movieButton.alpha = 0.65f
    }

    /**
     * Runs on every attach and first shows music as selected; the highlight changes only if the
     * query reply carries another mode.
     */
    private fun bindClickListeners() {
        showMusicSelected()
        binding.musicButton.click { _: View ->
            showMusicSelected()
            setMode(0x00, true)
        }
        binding.movieButton.click { _: View ->
            val options = ConfirmPopup.Options(
                context.getString(R.string.movie_mode),
                context.getString(R.string.movie_mode_4_speaker_tip_content),
                context.getString(R.string.no),
                context.getString(R.string.yes)
            )
                .setActionStyle(1)
                .setContentGravity(Gravity.START)
                .setShouldDismissWhenDeviceDisconnected(true)

            // The callback's flag only decides whether the mode byte is 0x81 or 0x01. Because
            // setMode skips a value equal to the current mode, switching the remember choice while
            // already in movie mode sends nothing.
            ConfirmPopup.create(context, options) { isChecked: Boolean ->
                showMovieSelected()
                if (isChecked) {
                    setMode(0x01, true)
                } else {
                    setMode(0x01, false)
                }
                // 记得模式，也可以不记得模式
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Listeners are bound before the query, so the default music highlight is in place when
        // the query reply overwrites it.
        bindClickListeners()
        getDelayModeCMD()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * 查询延迟模式回调
     */
    private class DelayModeQueryCallback(
        private val widget: SoundModeViewSpeakerJL
    ) : RcspCommandCallback {
        override fun onCommandResponse(device: BluetoothDevice, command: CommandBase<*, *>?) {
            // Only a custom reply to command 0x30 from the same address as mDevice is applied; any
            // other reply is only logged.
            if (com.realsil.sdk.bbpro.fc.JieliHelper.isCustomReply(command, 0x30) &&
                com.realsil.sdk.bbpro.ad.BluetoothAddressMatcher.isSameAddress(widget.mDevice.edrAddress, device.address)
            ) {
                val cmd = command as CustomCmd
                val response = cmd.getResponse() as CustomResponse?
                val responseByte = response!!.data
                val responseByteList = responseByte.toList()
                LogUtils.v("getCurrentModeCMD success:responseByteList:$responseByteList," + CHexConver.byte2HexStr(
                    responseByte
                ))
                // 取第三个字节作为当前模式
                val modeByte = responseByteList.getOrNull(2)
                // The third byte is taken as the mode. For example, data ending in 0x01 selects
                // movie, and a reply shorter than three bytes falls back to 0 (music).
                widget.mode = modeByte?.toInt() ?: 0
                widget.applyMode(widget.mode)
            } else {
                LogUtils.v("getDelayModeCMD:" + command?.getResponse())
            }
        }

        override fun onErrCode(device: BluetoothDevice?, error: BaseError?) {
            LogUtils.v("getDelayModeCMD onErrCode:" + error?.message)
        }
    }

    /**
     * 设置延迟模式回调
     */
    private class SetDelayModeCallback(
        private val widget: SoundModeViewSpeakerJL
    ) : RcspCommandCallback {
        /**
         * The UI was already updated when the button was tapped, so this callback only logs the
         * outcome.
         */
        override fun onCommandResponse(device: BluetoothDevice, command: CommandBase<*, *>?) {
            if (com.realsil.sdk.bbpro.fc.JieliHelper.isCustomReply(command, 0x2F) &&
                com.realsil.sdk.bbpro.ad.BluetoothAddressMatcher.isSameAddress(widget.mDevice.edrAddress, device.address)
            ) {
                LogUtils.v("SetDelayMode 成功，响应: ${command?.getResponse()}")
            } else {
                LogUtils.v("SetDelayMode 响应不匹配，response: ${command?.getResponse()}")
            }
        }

        /**
         * On error, neither mode nor the button highlight is rolled back.
         */
        override fun onErrCode(device: BluetoothDevice?, error: BaseError?) {
            LogUtils.v("SetDelayMode 错误: ${error?.message}")
        }
    }
}
