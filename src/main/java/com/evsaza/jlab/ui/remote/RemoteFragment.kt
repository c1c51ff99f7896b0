/*
 * Shows a remote-control screen for one device that switches between three audio modes and sets a
 * volume for each mode. Mode button clicks and seek-bar releases both go through sendModeCommand
 * as custom RCSP commands. Replies to those commands and to the first queryMode, plus reports the
 * device sends on its own through eventCallback, update mode and volumeMap and then redraw the
 * buttons, the label and the seek bar. eventCallback is registered in initView and removed in
 * onDestroy, so updates arrive only while the screen exists.
 */
package com.evsaza.jlab.ui.remote

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.annotation.Keep
import androidx.core.content.ContextCompat

import cn.zennelia.base.base.BaseActivity

import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.base.CommandBase
import com.jieli.bluetooth.bean.command.custom.CustomCmd
import com.jieli.bluetooth.bean.parameter.CustomParam
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jieli.bluetooth.utils.CommandBuilder
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.FragmentRemoteBinding
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.realsil.sdk.bbpro.listener.RangeChangeListener
import cn.zennelia.base.common.click
import kotlin.math.roundToInt

/**
 * Runs as an activity through BaseActivity and is opened with start, which stores the DeviceInfo
 * under the same "device" key that initView reads back.
 */
class RemoteFragment : BaseActivity<FragmentRemoteBinding>() {
  var deviceInfo: DeviceInfo? = null

  /**
   * Lazy, so binding is first read when button states are updated, not when the object is built;
   * each entry pairs a button with its default and checked icons.
   */
  private val buttonInfos by lazy {
      listOf(
          ModelButtonInfo(binding.mbHdmi, R.drawable.ic_remote_hdmi_default, R.drawable.ic_remote_hdmi_checked),
          ModelButtonInfo(binding.mbAux, R.drawable.ic_remote_aux_default, R.drawable.ic_remote_aux_checked),
          ModelButtonInfo(binding.mbBluetooth, R.drawable.ic_remote_bluetooth_default, R.drawable.ic_remote_bluetooth_checked)
      )
  }
  // Volume per mode
  private val volumeMap by lazy { mutableMapOf(2 to 0, 1 to 0, 0 to 0) }
  // Current mode: 0 = Bluetooth, 1 = AUX, 2 = HDMI ARC
  private var mode = 0
  companion object {
    fun start(context: Context, device: DeviceInfo) {
        val intent = Intent(context, RemoteFragment::class.java)
        intent.putExtra("device", device)
        context.startActivity(intent)
    }
  }

  /**
   * deviceInfo must be read before queryMode, because the query looks up the device by its
   * edrAddress; the event callback is registered before the query is sent.
   */
  override fun initView(savedInstanceState: Bundle?) {
      deviceInfo = intent.getParcelableExtra<DeviceInfo>("device")
      RCSPController.getInstance().addBTRcspEventCallback(eventCallback)
      bindClickListeners()
      queryMode()
  }

  private fun bindClickListeners() {
      binding.mbBack.click {
          onBackPressedDispatcher.onBackPressed()
      }

      // Each mode button updates the UI at once, before any reply, and sends that mode's last
      // known volume; a reply then overwrites mode and all three volumes.
      binding.mbHdmi.click {
          updateButtonStates(2)
          sendModeCommand(2, volumeMap[2] ?: 0)
          updateSeekBar(2, volumeMap)
      }

      binding.mbAux.click {
          updateButtonStates(1)
          sendModeCommand(1, volumeMap[1] ?: 0)
          updateSeekBar(1, volumeMap)
      }

      binding.mbBluetooth.click {
          updateButtonStates(0)
          sendModeCommand(0, volumeMap[0] ?: 0)
          updateSeekBar(0, volumeMap)
      }

      binding.rsbValue.setOnRangeChangedListener(object : RangeChangeListener {
          override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
              // Only the left thumb is read, rounded to the nearest whole number (12.6 becomes
              // 13), and the command is sent once when the drag ends, not while it moves.
              val real = binding.rsbValue.getLeftSeekBar().getProgress().roundToInt()
              sendModeCommand(mode, real)
          }
      })
  }

  fun queryMode() {
      // The reply carries the mode and the volumes per mode, which are stored and shown here.
      val cmd = CommandBuilder.buildCustomCmd(byteArrayOf(0x01, (0x32).toByte()))
      // If no device is returned, the query is dropped without a log line.
      val device = BluetoothUtil.getRemoteDevice(deviceInfo?.edrAddress) ?: return
      RCSPController.getInstance().sendRcspCommand(device, cmd, modeReplyCallback)
  }

  fun sendModeCommand(mode: Int, volume: Int) {
      LogUtils.v("setModeCMD mode: $mode, volume: $volume")
      // mode is stored before the device lookup, so it changes even when nothing is sent.
      this.mode = mode
      val device = BluetoothUtil.getRemoteDevice(deviceInfo?.edrAddress) ?: return
      // toByte keeps only the low 8 bits, so a volume of 200 would go out as -56.
      val cmd = CommandBuilder.buildCustomCmd(byteArrayOf(0x03, (0x31).toByte(), mode.toByte(), volume.toByte()))
      RCSPController.getInstance().sendRcspCommand(device, cmd, modeReplyCallback)
  }

  /** Both the mode query and the mode command are answered with the mode and the volumes per mode. */
  private val modeReplyCallback = object : RcspCommandCallback {
          override fun onErrCode(device: BluetoothDevice, error: BaseError) {
              LogUtils.v("setPowerOffParamsCMD error:" + error.message)
          }

          override fun onCommandResponse(device: BluetoothDevice, cmd: CommandBase<*, *>?) {
              // A null command or a nonzero status is turned into a BaseError and passed to
              // onErrCode, which only logs it.
              if (cmd != null && cmd.status == 0) {
                  // Successful replies that fail the isCustomReply check are ignored without
                  // logging.
                  if (com.realsil.sdk.bbpro.fc.JieliHelper.isCustomReply(cmd, (0x32), 6)) {
                      val param = (cmd as CustomCmd).response
                      LogUtils.v("得到模式:" + param.data[2] + ",volumeBT:" + param.data[3] + ",volumeAux:" + param.data[4] + ",volumeHdmi:" + param.data[5])
                      // The byte layout is data[2] for the mode and data[3], data[4] and data[5]
                      // for the Bluetooth, AUX and HDMI volumes; toInt sign-extends, so bytes
                      // above 0x7F become negative.
                      this@RemoteFragment.mode = param.data[2].toInt()
                      volumeMap.put(2, param.data[5].toInt())
                      volumeMap.put(1, param.data[4].toInt())
                      volumeMap.put(0, param.data[3].toInt())
                      updateButtonStates(param.data[2].toInt())
                      updateSeekBar(this@RemoteFragment.mode, volumeMap)
                  }
              } else {
                  onErrCode(device, BaseError(
                      12296,
                      ("Device response an bad status : " + cmd?.status),
                  ).apply { setOpCode(255) })
              }
          }
  }

  private val eventCallback: BTRcspEventCallback = object : BTRcspEventCallback() {
      override fun onConnection(device: BluetoothDevice?, status: Int) {
          super.onConnection(device, status)
          // Events for any other device address are ignored.
          if (!com.realsil.sdk.bbpro.ad.BluetoothAddressMatcher.isSameAddress(deviceInfo?.edrAddress, device?.address)) return
          // Status 0 for this device closes the screen.
          if (status == 0) {
              LogUtils.v("设备断开连接，finish")
              finish()
          }
      }

      override fun onDeviceCommand(device: BluetoothDevice?, cmd: CommandBase<*, *>?) {
          super.onDeviceCommand(device, cmd)
          if (cmd == null) return
          if (com.realsil.sdk.bbpro.fc.JieliHelper.isDeviceCustomCommand(cmd, (0x09))) {
              val customCmd = cmd as CustomCmd
              val param = customCmd.param as CustomParam
              LogUtils.v("主动上报得到模式: " + param.data[2]+",volume:"+param.data[3])
              // Unlike the reply, this report carries only one volume, so only the reported mode's
              // entry changes and the other modes keep their values.
              mode = param.data[2].toInt()
              volumeMap.put(param.data[2].toInt(), param.data[3].toInt())
              updateButtonStates(param.data[2].toInt())
              updateSeekBar(mode, volumeMap)
          }
      }
  }


  fun updateButtonStates(checkedMode: Int) {
      for (info in buttonInfos) {
          val btn = info.button
          val defaultRes = info.defaultIconRes
          val checkedRes = info.checkedIconRes
          // A mode outside 0 to 2 leaves every button unchecked and the label unchanged.
          val isChecked = when (checkedMode) {
              0 -> btn == binding.mbBluetooth
              1 -> btn == binding.mbAux
              2 -> btn == binding.mbHdmi
              else -> false
          }
          if (isChecked) {
              btn.setIconResource(checkedRes)
              btn.setBackgroundColor(ContextCompat.getColor(this, R.color.remote_fun_bg_checked_color))
              btn.setTextColor(ContextCompat.getColor(this, R.color.remote_fun_text_color_checked))
              // The label is set only from the checked button, so it changes at most once per
              // call.
              updateModeLabel(checkedMode)
          } else {
              btn.setIconResource(defaultRes)
              btn.setBackgroundColor(ContextCompat.getColor(this, R.color.remote_fun_bg_default_color))
              btn.setTextColor(ContextCompat.getColor(this, R.color.remote_fun_text_color_default))
          }
      }
  }

  private fun updateModeLabel(mode: Int) {
      when (mode) {
          0 -> binding.tvFunName.text = getString(R.string.remote_bluetooth)
          1 -> binding.tvFunName.text = getString(R.string.aux)
          2 -> binding.tvFunName.text = getString(R.string.hdmi_arc)
      }
  }

  private fun updateSeekBar(currentMode: Int, volumeMap: Map<Int, Int>) {
      // A mode with no entry falls back to 0.
      val progress = volumeMap[currentMode] ?: 0
      binding.rsbValue.setProgress(progress)
  }

  override fun onDestroy() {
      super.onDestroy()
      // Unregistering stops the shared controller from calling into this screen after it is
      // destroyed.
      RCSPController.getInstance().removeBTRcspEventCallback(eventCallback)
  }

  @Keep
  data class ModelButtonInfo(
      val button: MaterialButton,
      val defaultIconRes: Int,
      val checkedIconRes: Int
  )

}
