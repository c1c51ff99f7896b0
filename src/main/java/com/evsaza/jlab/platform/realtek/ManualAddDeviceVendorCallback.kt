/*
 * Works as the counterpart of the hand-device callback for manual adding. It acts only while an
 * auto-add listener is set, and on state 264 it syncs the target's data and then unregisters the
 * callback held in vendorCallback.
 */
package com.evsaza.jlab.platform.realtek

import com.realsil.sdk.bbpro.vendor.VendorModelCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class ManualAddDeviceVendorCallback(
    val targetAddress: String?,
    val vendorCallback: Ref.ObjectRef<VendorModelCallback>
) : VendorModelCallback() {
    override fun onStateChanged(state: Int) {
        super.onStateChanged(state)
        if (RealtekManager.autoAddDeviceListener == null) {
            //如果不在手动添加的连接过程中，则不响应回调
            return
        }
        if (state == 264) {
            RealtekManager.obtainScope()?.launch {
                // The sync runs before the unregister step, and a null targetAddress throws here
                // inside the coroutine.
                RealtekManager.connectionManager(targetAddress!!).syncData()
                RealtekManager.connectionManager(targetAddress!!)
                    .unregisterVendorModelCallback(vendorCallback.element)
            }
        }
    }
}
