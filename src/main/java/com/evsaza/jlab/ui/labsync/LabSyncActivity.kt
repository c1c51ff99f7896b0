/*
 * Shows and edits a device's sound and light sync settings through custom RCSP commands. initView
 * reads the DeviceInfo extra, registers a connection callback, wires the views and then sends two
 * queries. One reply sets the cast or receive views, and the other loads syncState, a bit set
 * where 1 is volume sync and 2 is lights sync. Toggling either sync switch builds a new mask from
 * syncState and sends it, and syncState changes only when a device reply arrives. The page closes
 * when the matching device reports connection status 0, and the callback is removed in onDestroy.
 */
package com.evsaza.jlab.ui.labsync

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.zennelia.base.base.BaseActivity
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.base.CommandBase
import com.jieli.bluetooth.bean.command.custom.CustomCmd
import com.jieli.bluetooth.bean.response.CustomResponse
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jieli.bluetooth.utils.CommandBuilder
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.LabSyncActivityBinding
import com.evsaza.jlab.ui.troubleshooting.WebViewActivity
import com.evsaza.jlab.widget.labsync.CastModeView
import com.evsaza.jlab.widget.labsync.SyncLightsView
import com.evsaza.jlab.widget.labsync.SyncVolumeView
import com.realsil.sdk.bbpro.fc.JieliHelper
import cn.zennelia.base.common.click

class LabSyncActivity : BaseActivity<LabSyncActivityBinding>() {
    /*记录当前声音和灯光同步状态*/
    private var syncState: Int = 0
    /**
     * Set from the "device" extra in initView. Its edrAddress resolves the Bluetooth device for
     * every command, and each command does nothing when it is null or does not resolve.
     */
    private var device: DeviceInfo? = null

    companion object Launcher {
        /**
         * Puts the DeviceInfo under the key "device", which initView reads back with
         * getParcelableExtra.
         */
        fun start(context: Context, device: DeviceInfo) {
            context.startActivity(Intent(context, LabSyncActivity::class.java).apply {
                putExtra("device", device)
            })
        }
    }

    private fun initViews() {
        binding.flBack.click {
            finish()
        }

        binding.castModeView.updateDevice(device)

        // Switching cast mode on the cast view enables or disables both sync switches locally, and
        // no command is sent here.
        binding.castModeView.setOnCastModeEnableListener(object : CastModeView.OnCastModeEnableListener {
            override fun onCastModeChanged(enable: Boolean) {
                binding.castModeView.apply {
                    syncLightsView.setCastMode(enable)
                    syncVolumeView.setCastMode(enable)
                }
            }
        })

        binding.receiveModeView.updateDevice(device)

        binding.mbTutorial.click {
            WebViewActivity.start(
                this, "", "https://help.example/collections/browse-by-product"
            )
        }

        // The new mask starts from the last state the device reported, so toggling volume keeps
        // the lights bit. For example, syncState 2 with volume turned on gives setBits(2, 1) = 3.
        binding.castModeView.syncVolumeView.setOnVolumeToggleListener(object : SyncVolumeView.VolumeToggleListener {
            override fun onToggle(isOn: Boolean) {
                sendSyncMode(if (isOn) setBits(syncState, 1) else clearBits(syncState, 1))
            }
        })

        // For example, syncState 3 with lights turned off gives clearBits(3, 2) = 1, which is sent
        // as the payload 0x02, 0x1F, 0x01.
        binding.castModeView.syncLightsView.setOnLightsToggleListener(object : SyncLightsView.LightsToggleListener {
            override fun onToggle(isOn: Boolean) {
                sendSyncMode(if (isOn) setBits(syncState, 2) else clearBits(syncState, 2))
            }
        })
    }

    /**
     * Clears every bit of value that is set in bit. For example, clearBits(3, 2) computes 3 and
     * ...11111101, which is 1.
     */
    private fun clearBits(value: Int, bit: Int): Int {
        return value and bit.inv()
    }

    private fun setBits(value: Int, bit: Int): Int {
        return value or bit
    }

    private fun queryBroadcastStatus() {
        // The query is skipped when the address is missing or resolves to no device.
        val device = BluetoothUtil.getRemoteDevice(device?.edrAddress) ?: return
        val base = CommandBuilder.buildCustomCmd(byteArrayOf(0x01, 0x1C))

        RCSPController.getInstance().sendRcspCommand(device, base, object : RcspCommandCallback {
            override fun onCommandResponse(device: BluetoothDevice, responseCmd: CommandBase<*, *>?) {
                // The reply is read only when JieliHelper.isCustomReply accepts it for 0x1C and 5.
                if (JieliHelper.isCustomReply(responseCmd, 0x1C, 5)) {
                    val responseByteList =
                        ((responseCmd as CustomCmd).response as CustomResponse).data.toList()
                    LogUtils.v("getBroadcastStatus success:responseByteList:$responseByteList,${ConvertUtils.bytes2HexString((responseCmd as CustomCmd).response.data)}")
                    // Byte 2 picks the branch. 0x00 turns the cast controls off, and 0x01 passes
                    // bytes 3 and 4 to the cast view and turns the controls on only when byte 4 is
                    // 0x01. 0x02 sets the receive view's progress, and any other value changes
                    // nothing.
                    when (responseByteList[2]) {
                        0x00.toByte() -> {
                            binding.castModeView.setVocalTractRSBEnableUI(false)
                            binding.castModeView.syncVolumeView.setCastMode(false)
                            binding.castModeView.syncLightsView.setCastMode(false)
                        }
                        0x01.toByte() -> {
                            val value = responseByteList[3]
                            val enable = responseByteList[4]
                            binding.castModeView.updateCastState(value.toInt(), enable.toInt())
                            binding.castModeView.apply {
                                setVocalTractRSBEnableUI(enable == 0x01.toByte())
                                syncVolumeView.setCastMode(enable == 0x01.toByte())
                                syncLightsView.setCastMode(enable == 0x01.toByte())
                            }
                        }
                        0x02.toByte() -> {
                            binding.receiveModeView.setModeProgress(
                                responseByteList[3].toInt(), responseByteList[4].toInt()
                            )
                        }
                        else -> {}
                    }
                }
            }

            // Errors are only logged, and the views keep whatever state they already had.
            override fun onErrCode(device: BluetoothDevice, error: BaseError) {
                LogUtils.v("getBroadcastStatus error:${error.message}")
            }
        })
    }

    private fun querySyncData() {
        val device = BluetoothUtil.getRemoteDevice(device?.edrAddress) ?: return
        val base = CommandBuilder.buildCustomCmd(byteArrayOf(0x01, 0x20))
        RCSPController.getInstance().sendRcspCommand(device, base, object : RcspCommandCallback {
            override fun onCommandResponse(device: BluetoothDevice, responseCmd: CommandBase<*, *>?) {
                responseCmd?.let {
                    // This reply is checked by its status, then by an exact length of three bytes,
                    // then by byte 1 being 0x20.
                    if (responseCmd.status == 0) {
                        val responseByteList =
                            ((responseCmd as CustomCmd).response as CustomResponse).data.toList()

                        LogUtils.v("getSyncDataCMD success:responseByteList:$responseByteList,${ConvertUtils.bytes2HexString((responseCmd as CustomCmd).response.data)}")
                        if (responseByteList.size == 3) {
                            if (responseByteList[1] == 0x20.toByte()) {
                                val value = responseByteList[2]
                                // Storing the raw byte lets later toggles build on the device's
                                // own state. Each switch is set from its bit, so value 2 shows
                                // volume off and lights on.
                                syncState = value.toInt()
                                binding.castModeView.syncVolumeView.apply {
                                    setIsCheckOnlyUI(hasFlags(value.toInt(), 1))
                                }
                                binding.castModeView.syncLightsView.apply {
                                    setIsCheckOnlyUI(hasFlags(value.toInt(), 2))
                                }
                            }
                        }
                    }
                }
            }

            override fun onErrCode(device: BluetoothDevice, error: BaseError) {
                LogUtils.v("getSyncDataCMD error:${error.message}")
            }
        })
    }

    /**
     * Returns true when any bit of flag is set in value. For example, hasFlags(3, 2) is true and
     * hasFlags(1, 2) is false.
     */
    fun hasFlags(value: Int, flag: Int): Boolean {
        return (value and flag) != 0
    }

    private fun sendSyncMode(mode: Int) {
        val device = BluetoothUtil.getRemoteDevice(device?.edrAddress) ?: return
        // The mode goes out as the third payload byte after toByte, which keeps only its low eight
        // bits.
        val base = CommandBuilder.buildCustomCmd(byteArrayOf(0x02, 0x1F, mode.toByte()))
        RCSPController.getInstance().sendRcspCommand(device, base, object : RcspCommandCallback {
            override fun onCommandResponse(device: BluetoothDevice, responseCmd: CommandBase<*, *>?) {
                if (JieliHelper.isCustomReply(responseCmd, 0x1F, 3)) {
                    val responseByteList =
                        ((responseCmd as CustomCmd).response as CustomResponse).data.toList()
                    LogUtils.v("LabSyncActivity success:responseByteList:$responseByteList,${ConvertUtils.bytes2HexString((responseCmd as CustomCmd).response.data)}")
                    // syncState takes the byte 2 that the device sends back, not the value that
                    // was sent. If the reply is not accepted, syncState keeps its old value.
                    syncState = responseByteList[2].toInt()
                }
            }

            override fun onErrCode(device: BluetoothDevice, error: BaseError) {
                LogUtils.v("LabSyncActivity error:${error.message}")
            }
        })
    }

    /**
     * Registered in initView and removed in onDestroy, so the controller stops calling into this
     * activity once it is destroyed.
     */
    private val eventCallback = object : BTRcspEventCallback() {
        override fun onConnection(device: BluetoothDevice?, status: Int) {
            super.onConnection(device, status)
            // Events for other devices are ignored by comparing this page's EDR address with the
            // event's address.
            val safeDevice = com.realsil.sdk.bbpro.ad.BluetoothAddressMatcher.isSameAddress(this@LabSyncActivity.device?.edrAddress, device?.address)
            if (!safeDevice) {
                return
            }
            // Only status 0 closes the page, and any other status for the same device is ignored.
            if (status == 0) {
                LogUtils.v("设备断开连接，finish")
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        RCSPController.getInstance().removeBTRcspEventCallback(eventCallback)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Must run before initViews and the queries, because they all read device.
        device = intent.getParcelableExtra("device")

        RCSPController.getInstance().addBTRcspEventCallback(eventCallback)

        device?.let { binding.deviceHeaderView.bindDeviceInfo(it) }

        initViews()

        // The two queries are sent one after the other without waiting. Each callback updates only
        // its own views, so the replies may arrive in either order.
        queryBroadcastStatus()
        querySyncData()
    }
}
