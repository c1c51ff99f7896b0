/*
 * A debug panel that shows a device's EDR and BLE addresses, UID, PID and language info, and wires
 * a disconnect button. Disconnecting resolves a device type from pid and vid and routes to the
 * matching platform manager; some managers take the EDR address and others the BLE address. The
 * Bluetooth manager and adapter are created lazily, only when the type 1 path needs to turn the
 * EDR address into a BluetoothDevice.
 */
package com.evsaza.jlab.widget

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.DebugInfoViewBinding
import com.evsaza.jlab.platform.lorvevel.LorvevelManager
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.platform.bluetrum.BluetrumManager
import com.evsaza.jlab.platform.headset.QcyManager
import com.evsaza.jlab.platform.realtek.RealtekManager
import com.realsil.sdk.bbpro.control2.ModelTypeResolver
import com.realsil.sdk.bbpro.view.ClickUtils

class DebugInfoView constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    // 懒加载BluetoothManager
    private val bluetoothManagerLazy = lazy { createBluetoothManager(context) }

    // 懒加载BluetoothAdapter
    private val bluetoothAdapterLazy = lazy { createBluetoothAdapter(this) }

    // 懒加载方法，创建BluetoothManager
    private fun createBluetoothManager(context: Context): BluetoothManager {
        // The system service is cast directly to BluetoothManager.
        return context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    }

    // 懒加载方法，根据BluetoothManager创建BluetoothAdapter
    private fun createBluetoothAdapter(binding: DebugInfoView): BluetoothAdapter {
        // The adapter is read through the lazy manager property, so asking for the adapter creates
        // the manager first.
        return binding.mBluetoothManager.adapter
    }

    // 懒加载获取的BluetoothManager
    private val mBluetoothManager: BluetoothManager
        get() = bluetoothManagerLazy.value

    // 懒加载获取的BluetoothAdapter
    private val mBluetoothAdapter: BluetoothAdapter
        get() = bluetoothAdapterLazy.value

    /**
     * Inflating with attachToRoot true places the layout inside this ConstraintLayout.
     */
    private val binding =
        DebugInfoViewBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.debug_info_view, this, true)
        )

    /**
     * A null device leaves the earlier texts and click listener untouched. Each non-null call
     * installs a new listener that captures this deviceInfo.
     */
    fun setData(deviceInfo: DeviceInfo?){
        if(deviceInfo == null) return
        // The BLE line is added only when bleAddress is neither null nor empty; otherwise only the
        // EDR address is shown.
        binding.tvMacaddress.text = if (deviceInfo.bleAddress.isNullOrEmpty()){
            "Edr:${deviceInfo.edrAddress}"
        }else{
            "Edr:${deviceInfo.edrAddress}\nble:${deviceInfo.bleAddress}"
        }
        binding.tvUid.text = "UID:${deviceInfo.uid}"
        binding.tvPid.text = "PID:${deviceInfo.pid}"
        binding.tvLanguage.text = "Language:${deviceInfo.language},type:${deviceInfo.languageType}"
        ClickUtils.setDebouncedClickListener(binding.tvDisconnect, 0L, {
            LogUtils.e("断开的是："+deviceInfo.edrAddress)
            // Types 1, 2, 3, 4, 5 and 7 are handled, and any other value does nothing. Types 4 and
            // 5 disconnect by BLE address; the rest use the EDR address.
            when(ModelTypeResolver.resolveDeviceType(deviceInfo.pid,deviceInfo.vid)){
                1 -> {
                    RCSPController.getInstance().disconnectDevice(mBluetoothAdapter.getRemoteDevice(deviceInfo.edrAddress))
                }
                2 -> {
                    LogUtils.d("断开洛达")
                    LorvevelManager.instance.disconnectDevice(deviceInfo.edrAddress)
                }
                3 -> {
                    RealtekManager.instance.disconnect(deviceInfo.edrAddress)
                }
                4 -> {
                    QcyManager.getHeadsetClient().disConnectDevice(deviceInfo.bleAddress)
                }
                5 -> {
                    BesManager.disconnect(deviceInfo.bleAddress)
                }
                7 -> {
                    // A null EDR address is passed as an empty string.
                    BluetrumManager.disconnect(deviceInfo.edrAddress ?: "")
                }
            }
        }, 1, null)
    }
}
