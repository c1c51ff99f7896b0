/*
 * Reacts to LE Audio connection-state broadcasts by looking the device up in DeviceStore. For
 * stored devices with pid "69", and only while no OTA upgrade is running, it queries the LE Audio
 * profile to log whether that device is connected. onReceive debounces bursts with the connecting
 * flag, does the store lookup on the IO dispatcher, and passes the stored EDR address to
 * connectLeAudio. connectLeAudio opens a profile proxy asynchronously and closes it once the
 * connected list has been checked.
 */
package com.evsaza.jlab.platform.jieli

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothLeAudio
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.APP
import com.realsil.sdk.bbpro.ad.DeviceStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("MissingPermission")
class JieliConnectReceiver : BroadcastReceiver() {

    /**
     * Set when a broadcast is accepted and cleared 500 ms later, so further connection-state
     * broadcasts in that window are dropped; it is cleared before the lookup starts, so the lookup
     * itself does not block new broadcasts.
     */
    @Volatile
    private var connecting: Boolean = false

    private var bluetoothAdapter: BluetoothAdapter? = null
    private var stateListener: StateListener? = null

    init {
        val systemService = APP.instance.getAppContext().getSystemService(Context.BLUETOOTH_SERVICE)
        bluetoothAdapter = (systemService as BluetoothManager).adapter
    }

    interface StateListener {

    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun onReceive(context: Context?, intent: Intent) {
        LogUtils.e("onReceive action:" + intent.action)
        when (intent.action) {
            BluetoothLeAudio.ACTION_LE_AUDIO_CONNECTION_STATE_CHANGED -> {
                if (connecting) {
                    return
                }
                val nowConnectedDevice =
                    intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                        ?: return
                // The state is only logged, defaulting to 0 when the extra is absent, so connect
                // and disconnect broadcasts alike go on to the lookup.
                val extraState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0)
                LogUtils.e("wozhende riliegou:" + nowConnectedDevice.address + ",state:" + extraState)

                connecting = true
                MainScope().launch {
                    delay(500)
                    connecting = false
                    // Any exception from the store lookup becomes a null result, which ends the
                    // coroutine in the same way as a missing device.
                    val result = runCatching {
                        withContext(Dispatchers.IO) {
                            DeviceStore.findDeviceByEdrAddress(nowConnectedDevice.address)
                        }
                    }
                    val findDevice = result.getOrNull() ?: return@launch

                    if (findDevice.pid != "69") {
                        return@launch
                    }
                    LogUtils.d("在保存在APP中的设备列表，存在这个设备吗:" + findDevice.edrAddress)
                    if (APP.instance.isOtaUpgrading) {
                        LogUtils.d("OTA升级中，这里阻断经典蓝牙连接成功的回调。")
                        return@launch
                    } else {
                        LogUtils.d("杰理设备 " + nowConnectedDevice.name + "  支持Le Audio的设备 连接成功")
                    }

                    // Waits a further 300 ms before opening the profile proxy; a stored device
                    // with no EDR address is passed on as an empty string.
                    delay(300)
                    val context = APP.instance.getAppContext()
                    stateListener
                    connectLeAudio(context, findDevice.edrAddress ?: "")
                }

            }
        }
    }

    /**
     * getProfileProxy returns at once and calls back on its listener later; the proxy is closed
     * only inside the LE_AUDIO branch, and the check produces nothing beyond log lines.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun connectLeAudio(context: Context, beCheckDevice: String) {
        bluetoothAdapter?.getProfileProxy(
            context,
            object : BluetoothProfile.ServiceListener {
                override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
                    LogUtils.e("profile:$profile")
                    if (profile == BluetoothProfile.LE_AUDIO) {
                        val devices = (proxy as BluetoothLeAudio).connectedDevices
                        devices.filter {
                            it.address == beCheckDevice
                        }.forEach {
                            LogUtils.d(
                                "当前已连接的LE Audio设备列表中，匹配当前，name:" + it.name + "，addr:" + it.address + " 已LE Audio 连接"
                            )
                        }
                        bluetoothAdapter?.closeProfileProxy(profile, proxy)
                    }
                }

                override fun onServiceDisconnected(profile: Int) {
                }
            },
            BluetoothProfile.LE_AUDIO
        )
    }
}
