/*
 * Turns Realtek SDK events into calls on an OnDeviceInfoListener for one device. The caller
 * supplies the app's DeviceInfo through updateDeviceInfo. Bud-info events merge the SDK's RWS info
 * into that DeviceInfo and pass it on. A GET_BUD_INFO completion passes the DeviceInfo on as it
 * stands and requests config settings, and the reply becomes a pid stored in DeviceStore. Listener
 * calls run in coroutines on the given lifecycle scope.
 */
package com.evsaza.jlab.platform.realtek

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import androidx.lifecycle.LifecycleCoroutineScope
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.jieli.bluetooth.utils.BluetoothUtil
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.realsil.sdk.bbpro.MultiPeripheralConnectionManager
import com.realsil.sdk.bbpro.PeripheralConnectionManager
import com.realsil.sdk.bbpro.ad.DeviceInfoMapper
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.realsil.sdk.bbpro.profile.GetCfgSettingsReq
import com.realsil.sdk.bbpro.tb.OnDeviceInfoListener
import com.realsil.sdk.bbpro.vendor.VendorModelCallback
import com.realsil.sdk.core.logger.ZLogger
import kotlinx.coroutines.launch

/**
 * Forwards Realtek vendor callbacks to the listener. The listener's onDeviceInfo is called at most
 * once until destroy() resets the flag.
 */
class RealtekDataCallback(
    private val lifecycleCoroutineScope: LifecycleCoroutineScope,
    private var listener: OnDeviceInfoListener?,
) : VendorModelCallback() {
    /**
     * Read and set only inside coroutines launched on lifecycleCoroutineScope, and shared by the
     * bud-info event and the GET_BUD_INFO completion.
     */
    private var notified: Boolean = false
    private var connectionManager: PeripheralConnectionManager? = null
    /**
     * Event 39 unwraps this with !!, so it must be set before that event arrives.
     */
    private var deviceInfo: DeviceInfo? = null

    /**
     * With the listener cleared, the safe calls in coroutines launched after this do nothing.
     */
    fun destroy() {
        LogUtils.d(" destroy OnDeviceInfoListener:$listener")
        notified = false
        listener = null
    }

    /**
     * Keeps the caller's own object, so event 39 changes that object in place when it sets
     * deviceName.
     */
    fun updateDeviceInfo(deviceInfo: DeviceInfo) {
        this.deviceInfo = deviceInfo
    }

    @SuppressLint("MissingPermission")
    override fun onDeviceInfoChanged(type: Int, rtkDeviceInfo: com.realsil.sdk.bbpro.model.DeviceInfo) {
        super.onDeviceInfoChanged(type, rtkDeviceInfo)
        when (type) {
            // INDICATOR_RWS_CHANNEL
            6 -> {
                LogUtils.d("INDICATOR_RWS_CHANNEL收到了，这是干嘛")
            }
            // INDICATOR_BUD_INFO
            39 -> {
                LogUtils.d("INDICATOR_BUD_INFO")
                val manager = getOrCreateConnectionManager(deviceInfo?.edrAddress ?: "")
                val rwsInfo = manager.deviceInfo.wrapperRwsInfo()
                LogUtils.d("rinima,rwsInfo:${Gson().toJson(rwsInfo)}")
                deviceInfo?.let {
                    // Replaces deviceName with the name of the remote device looked up by
                    // edrAddress.
                    it.deviceName = BluetoothUtil.getRemoteDevice(it.edrAddress ?: "").name
                }
                // Throws NullPointerException if updateDeviceInfo has not run yet or the manager
                // has no RWS info; the listener is then not called for this event.
                val realDeviceInfo = DeviceInfoMapper.applyRwsInfo(deviceInfo!!, rwsInfo!!)

                // onQuantityChanged gets every bud-info update. onDeviceInfo fires only once, whether
                // the first notice comes from this event or from GET_BUD_INFO.
                lifecycleCoroutineScope.launch {
                    listener?.onQuantityChanged(realDeviceInfo)
                    if (!notified) {
                        LogUtils.d("回调onUpdateDeviceInfo")
                        listener?.onDeviceInfo(realDeviceInfo)
                        notified = true
                    }
                }
                // 左右电量都为0时重新获取
                if (rwsInfo.leftBatteryValue == 0 && rwsInfo.rightBatteryValue == 0) {
                    LogUtils.e("电池返回失败,从新获取")
                    // The listener has already been scheduled with the zero values above; this
                    // only starts another fetch.
                    RealtekManager.fetchBudInfo(deviceInfo)
                }
            }
            // 由companyId和modelId拼出pid
            59 -> {
                val deviceCompanyId = rtkDeviceInfo.companyId
                val deviceModelId = rtkDeviceInfo.modelId
                // Plain string concatenation: companyId 1 and modelId 3 give "RTK13", one of the
                // pids RealtekKeyManager.needsKeyRemap accepts.
                val devicePid = "RTK" + deviceCompanyId + deviceModelId
                val connectedDevice: BluetoothDevice =
                    getOrCreateConnectionManager(deviceInfo?.edrAddress ?: "").connectedDevice
                LogUtils.d("后去成功的这个：${rtkDeviceInfo.brEdrName}，是否就是:${connectedDevice.name}")
                // The pid is keyed by the connected device's address, not by deviceInfo's
                // edrAddress.
                DeviceStore.updatePid(connectedDevice.address, devicePid)
            }
        }
    }

    override fun onOperationComplete(type: Int, status: Byte) {
        super.onOperationComplete(type, status)
        when (type) {
            25 -> {
                LogUtils.d("Ota信息回调")
            }

            29 -> {
                // Only a zero status is logged; any other status is ignored.
                if (status == 0.toByte()) {
                    ZLogger.v("auto load rws channel+")
                }
            }

            // GET_BUD_INFO
            54 -> {
                LogUtils.d("GET_BUD_INFO")
                // Unlike event 39, this passes the stored DeviceInfo without RWS info or a
                // refreshed name, and it does not call onQuantityChanged.
                lifecycleCoroutineScope.launch {
                    if (!notified) {
                        LogUtils.d("回调onUpdateDeviceInfo")
                        // If this runs before updateDeviceInfo, onDeviceInfo receives null.
                        listener?.onDeviceInfo(deviceInfo)
                        notified = true
                    }
                }
                LogUtils.d("获取companyId和modelId")
                // The answer arrives as event 59, which stores the pid.
                getOrCreateConnectionManager(deviceInfo?.edrAddress ?: "").sendVendorCommand(
                    GetCfgSettingsReq.Builder(3).build().encode()
                )
            }
        }
    }

    /**
     * Returns the cached manager whenever one exists, and then ignores edrAddress. Otherwise it
     * asks MultiPeripheralConnectionManager for the manager bound to edrAddress and caches it, so
     * the address of the first call decides.
     */
    fun getOrCreateConnectionManager(edrAddress: String): PeripheralConnectionManager {
        if (connectionManager == null) {
            connectionManager = MultiPeripheralConnectionManager.getInstance(APP.instance()).getPeripheralConnectionManager(edrAddress)
        }
        return connectionManager!!
    }
}
