/*
 * Handles the outcome of JieliManager.addAndConnectPairedDevice for HomeHostFragment. When
 * showMyDeviceFragment returns true, an attached MyDeviceFragment exists, so the cast after adding
 * the ControlFragment finds it and refreshes it. The scan popup is dismissed either way, and a
 * failure passes false to resultCallback.
 */
package com.evsaza.jlab.ui.home

import android.bluetooth.BluetoothDevice
import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.ui.home.mydevice.MyDeviceFragment
import com.blankj.utilcode.util.FragmentUtils

class JieliDeviceCallback(private val fragment: HomeHostFragment) : com.realsil.sdk.bbpro.tb.OnAutoAddDeviceListener {
    override fun onAutoAddDeviceOK(deviceInfo: DeviceInfo) {
        LogUtils.d("onAutoAddDeviceOK")
        if (fragment.showMyDeviceFragment()) {
            fragment.addControlFragment(deviceInfo)
            (FragmentUtils.findFragment(fragment.childFragmentManager, MyDeviceFragment::class.java) as MyDeviceFragment).onVisibleAgain()
        }
        fragment.autoScanPopup?.dismiss()
    }

    override fun onAutoAddDeviceFailed(message: String, deviceInfo: BluetoothDevice?) {
        LogUtils.d("onAutoAddDeviceFailed")
        fragment.autoScanPopup?.dismiss()
        fragment.resultCallback?.invoke(false)
    }
}
