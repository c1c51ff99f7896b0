/*
 * Syncs data on the given connection manager when it reports state 264, but only while no auto-add
 * listener is set.
 */
package com.evsaza.jlab.platform.realtek

import com.blankj.utilcode.util.LogUtils
import com.realsil.sdk.bbpro.PeripheralConnectionManager
import com.realsil.sdk.bbpro.vendor.VendorModelCallback
import kotlinx.coroutines.launch

class HandDeviceVendorCallback(val manager: PeripheralConnectionManager) : VendorModelCallback() {

    override fun onStateChanged(state: Int) {
        super.onStateChanged(state)
        if (RealtekManager.autoAddDeviceListener != null) {
            //如果在手动添加的连接过程中，则不响应VendorModelCallback的回调
            return
        }
        LogUtils.e("handDeviceListConnectionListener:" + state)
        if (state == 264) {
            // The sync runs in a coroutine from obtainScope; if obtainScope returns null, the sync
            // is skipped silently.
            RealtekManager.obtainScope()?.launch {
                LogUtils.d("caonimaSTATE_DATA_PREPARED111111111111111111111111")
                manager.syncData()
            }
        }
    }
}
