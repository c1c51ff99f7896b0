package com.realsil.sdk.bbpro.fc

import android.bluetooth.BluetoothDevice
import com.evsaza.jlab.data.DeviceInfo
import com.jieli.bluetooth.bean.base.CommandBase
import com.jieli.bluetooth.bean.command.custom.CustomCmd
import com.jieli.bluetooth.utils.BluetoothUtil

/**
 * Jieli helpers: checks of custom-command frames ([body length, command, values...]), the device
 * of a saved entry, and which models connect over BLE (LE Audio).
 */
class JieliHelper {
    companion object {
        /** LE Audio models, connected over BLE: the GO POP 2 (pid 69), as JieliConnectReceiver treats it. */
        private val BLE_PIDS = setOf("69")

        /** A reply with status 0 whose frame names [id] and holds at least [size] bytes. */
        fun isCustomReply(cmd: CommandBase<*, *>?, id: Int, size: Int = 0): Boolean {
            if (cmd == null || cmd.status != 0) return false
            return isFrame((cmd as? CustomCmd)?.response?.data, id, size)
        }

        /** A custom command the device sent (opcode 255) whose frame names [id] and holds at least [size] bytes. */
        fun isDeviceCustomCommand(cmd: CommandBase<*, *>?, id: Int, size: Int = 0): Boolean {
            if (cmd == null || cmd.id != CustomCmd.OP_CODE) return false
            return isFrame((cmd as? CustomCmd)?.param?.data, id, size)
        }

        /** The classic-Bluetooth device of a saved entry, or null without an address. */
        fun getRemoteDevice(device: DeviceInfo?): BluetoothDevice? = BluetoothUtil.getRemoteDevice(device?.edrAddress)

        fun isBleModel(pid: String?): Boolean = pid in BLE_PIDS

        private fun isFrame(data: ByteArray?, id: Int, size: Int): Boolean =
            data != null && data.size >= maxOf(size, 2) && data[1] == id.toByte()
    }
}
