package com.evsaza.jlab.platform.bes

import com.blankj.utilcode.util.LogUtils
import com.jieli.filebrowse.CHexConverUtil
import com.evsaza.jlab.APP
import com.evsaza.jlab.platform.bes.sdk.bessdk.connect.SppConnector

/**
 * 写入数据
 * @param edrAddress ear蓝牙地址
 * @param command 指令内容
 *
 */
fun writeData(edrAddress: String, command: ByteArray) {
    val device = BesManager.getBluetoothAdapter().getRemoteDevice(edrAddress) ?: return
    LogUtils.e("准备发送====================================")
    val hex = CHexConverUtil.byte2HexStr(command, command.size)
    // Only hex characters 6 to 8 are logged. A hex string shorter than 8 characters logs
    // whatever part of that range it has.
    LogUtils.e(
        "发送指令======:${hex.take(8).drop(6)}\n$edrAddress\nbyte:${
            command.asList()
        }\nHEX：$hex"
    )
    // The connector is looked up with the service config stored for this address.
    SppConnector.getsConnector(
        APP.getContext(),
        BesManager.getServiceConfig(edrAddress)
    ).write(command, device)
}
