/*
 * Requests device info from the SDK and, when a scan callback is registered, adds the first
 * reported device and switches to it. The add runs on the IO dispatcher inside a main-scope
 * coroutine, and its result decides between routing the UI to the control screen and reporting a
 * failure. Both outcomes first tell the scan callback that scanning completed. After that, a null
 * result or a thrown error disconnects the device and runs the failure handler.
 */
package com.evsaza.jlab.platform.lorvevel

import com.lorvevel.sdk.LorvevelSDK
import com.lorvevel.sdk.api.control.LorvevelDeviceListener
import com.lorvevel.sdk.api.device.LorvevelDevice
import com.lorvevel.sdk.api.message.LorvevelBaseMsg
import com.lorvevel.sdk.api.message.LorvevelDeviceInfoMsg
import com.lorvevel.sdk.api.utils.LorvevelStatusCode
import com.blankj.utilcode.util.LogUtils
import com.jlab.app.R
import com.evsaza.jlab.APP
import com.realsil.sdk.bbpro.helper.ToastHelper
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This is not a suspend function, so both SDK requests are sent on the caller's thread.
 */
internal fun requestAddNewDeviceInfo() {
    LorvevelSDK.getInst().lorvevelDeviceControl?.getTwsConnectStatus(null)
    LorvevelSDK.getInst().lorvevelDeviceControl?.getDeviceInfo(object : LorvevelDeviceListener {
        override fun onRead(code: LorvevelStatusCode?, msg: LorvevelBaseMsg?) {
            // A failed read or any other message type falls through with nothing done.
            if (code == LorvevelStatusCode.STATUS_SUCCESS && msg != null && msg is LorvevelDeviceInfoMsg) {
                LogUtils.d("获取设备数据成功")
                val devices = msg.msgContent

                // Only the first device in msgContent is used. The list must be a LinkedList
                // starting with an LorvevelDevice.
                val firstDevice = ((devices) as LinkedList<*>)[0] as LorvevelDevice

                // Without a scan callback the device info is read, but no device is added.
                if (LorvevelManager.scanCallback != null) {
                    MainScope().launch {
                        kotlin.runCatching {
                            withContext(Dispatchers.IO) {
                                // If buildDeviceInfo throws, runCatching skips onSuccess and
                                // the failure handling in onFailure runs instead.
                                LorvevelManager.addDeviceAndSwitch(deviceName = firstDevice.deviceName,
                                    bluetoothAddress = firstDevice.targetAddr,
                                    Pid = firstDevice.devicePid)
                            }
                        }.onSuccess { deviceItem ->
                            LorvevelManager.scanCallback?.onComplete(LorvevelManager.scanDeviceName)
                            // A null item from the add is treated as an incompatible device: a
                            // toast is shown, the device is disconnected and the add is marked
                            // failed.
                            if (deviceItem != null) {
                                // Routing happens only if the adapter returns a remote device and
                                // a status listener is set.
                                LorvevelManager.mBluetoothAdapter.getRemoteDevice(firstDevice.targetAddr)?.let { remoteDevice ->
                                    LorvevelManager.deviceListStatusListener?.onRouting2ControlFragment(remoteDevice)
                                }

                                // 通知UI层面完成添加操作
                                LorvevelManager.notifyFinishAdding()
                            } else {
                                ToastHelper.INSTANCE.showToast(
                                    APP.getInstance()
                                        .getString(R.string.not_compatible_with_your_device),
                                    true
                                )
                                LorvevelManager.disconnectDevice(firstDevice.targetAddr)
                                LorvevelManager.handleAddFailure()
                            }
                        }.onFailure {
                            // Errors thrown by the add end here, with the same disconnect and
                            // failure handling as a null result.
                            LorvevelManager.scanCallback?.onComplete(LorvevelManager.scanDeviceName)
                            LorvevelManager.disconnectDevice(firstDevice.targetAddr)
                            LorvevelManager.handleAddFailure()
                        }
                    }
                }
            }
        }

        override fun onChanged(code: LorvevelStatusCode?, msg: LorvevelBaseMsg?) {
        }
    })
}
