/*
 * Logs the target address and asks the manager to open an SPP connection to it.
 */
package com.evsaza.jlab.platform.bes

import com.blankj.utilcode.util.LogUtils

/**
 * spp连接
 * @param edrAddress ear蓝牙地址
 */
internal fun startSppConnect(edrAddress: String) {
    LogUtils.d("300毫秒后进行spp连接：$edrAddress")
    BesManager.connectSpp(edrAddress)
}
