/*
 * Watches classic Bluetooth discovery for one target name and bonds with the matching device or
 * hands it to BesManager. register adds found, bond-change and discovery start and finish actions
 * on the app context. onReceive only works while productType, resolved from pid, equals 5. A found
 * non-LE device whose name equals targetScanName becomes foundDevice. If it is unpaired, bonding
 * starts and onBondRequested fires. If it is paired but missing from DeviceStore,
 * onPairedDeviceMissing and then onBondRequested fire. If it is in both, nothing is done. Later
 * bond-state broadcasts for foundDevice's address connect the device and drive the callback.
 */
package com.evsaza.jlab.platform.bes

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.utils.BluetoothUtil
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.realsil.sdk.bbpro.ad.DeviceStore
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BesClassicScanner(
    mTargetScanName: String,
    mPid: String,
    var callback: com.realsil.sdk.bbpro.pb.OnNewDeviceListener?,
    onScanReceiverListener: OnScanReceiverListener
) : BroadcastReceiver() {

    /**是否已注册*/
    var registered: Boolean = false

    /**需要扫描的名字*/
    var targetScanName: String = mTargetScanName

    /**需要扫描的Pid*/
    var pid: String = mPid

    /**产品id对应的类型*/
    var productType: Int = com.realsil.sdk.bbpro.control2.ModelTypeResolver.resolveDeviceType(pid, null)

    /**
     * This is held as nullable, so each notification below is skipped once the field is set to
     * null.
     */
    var onScanReceiverListener: OnScanReceiverListener? = onScanReceiverListener

    /**找到的对应设备*/
    var foundDevice: BluetoothDevice? = null

    /**取消注册*/
    fun unregister() {
        APP.getInstance().unregisterReceiver(this)
        registered = false
    }

    fun register() {
        // The guard keeps a second register call from adding the same receiver again.
        if (registered) return
        val filter = IntentFilter()
        filter.addAction(BluetoothDevice.ACTION_FOUND)
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        APP.getInstance().registerReceiver(this, filter)
        registered = true
    }

    fun setTarget(targetScanName: String, pid: String) {
        LogUtils.d("")
        this.targetScanName = targetScanName
        this.pid = pid
        // productType is re-resolved here because onReceive's gate reads only this field.
        // Assigning pid directly would leave the gate using the old type.
        this.productType = com.realsil.sdk.bbpro.control2.ModelTypeResolver.resolveDeviceType(pid, null)
    }

    @SuppressLint("MissingPermission")
    override fun onReceive(context: Context?, intent: Intent) {
        //只处理该类型的产品
        if (productType != 5) return

        // Bond-state broadcasts are also behind the productType gate above, so with any other type
        // even a bond started earlier is not followed up.
        val action = intent.action
        if (BluetoothDevice.ACTION_FOUND == action) {
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)

            if (device != null && device.name != null) {
                val type = device.type
                // Unknown and LE-only devices are skipped. Only classic or dual-mode devices go on
                // to the name check, the paired-device lookup and createBond.
                if (type != BluetoothDevice.DEVICE_TYPE_UNKNOWN && type != BluetoothDevice.DEVICE_TYPE_LE) {
                    LogUtils.d("bt name=${device.name} address=${device.address}")
                    val name = device.name
                    val address = device.address //扫描到设备的经典蓝牙地址
                    // The name must match exactly. Any other named device is logged and passed
                    // over.
                    if (name == targetScanName) { //扫描到了相同名字的设备
                        foundDevice = device
                        LogUtils.d("找到了对应的设备:${device.name}，经典蓝牙地址:$address")
                        val pairedDevices = BluetoothUtil.getPairedDevices()
                        // The paired list is searched by the classic address of the scanned
                        // device.
                        val pairedDevice =
                            pairedDevices?.firstOrNull { address == it.address }
                        //首先在已经配对的设备中查找 选中的设备
                        if (pairedDevice != null) {
                            LogUtils.d("在已配对的设备已存在这个设备$address")
                            // DeviceStore entries are matched on edrAddress against the paired
                            // device's address.
                            val deviceInfo = DeviceStore.getDeviceList().firstOrNull { it: DeviceInfo ->
                                pairedDevice.address == it.edrAddress
                            }
                            if (deviceInfo == null) {
                                //如果目前已经配对了&但APP列表当中没有目前搜索到的设备，则回调onPairedDeviceMissing
                                LogUtils.d("在已配对的设备已存在这个设备，但是APP列表不存在这个设备")
                                onScanReceiverListener?.onPairedDeviceMissing(pairedDevice)
                                onScanReceiverListener?.onBondRequested()
                                // The return ends handling of this broadcast once the
                                // missing-device path has been reported.
                                return
                            } else {
                                // Nothing is called in this branch. Discovery continues, and
                                // foundDevice still points at this device for bond-state events.
                                LogUtils.d("并且APP列表当中存在这个设备，说明配对过并且已经添加了。让它继续扫描别的设备")
                                //在 已经配对的设备and APP列表的设备 中查询到了该设备，让它继续扫描别的设备
                            }
                        } else {
                            //还没有配对该设备，那么利用该类的对象去请求配对
                            device.createBond()
                            LogUtils.d("请求配对")
                            // createBond only starts pairing, and its result arrives later as
                            // ACTION_BOND_STATE_CHANGED in the branch below.
                            onScanReceiverListener?.onBondRequested()
                        }
                    }
                    //获取信号强度
                    val rssi = intent.extras!!.getShort(BluetoothDevice.EXTRA_RSSI)
                }
            }
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED == action) {
            //只处理扫描找到的设备（即经典蓝牙地址相同）的配对广播
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
            // Only bond changes whose address matches foundDevice are handled, so the pairing
            // started above is the one followed.
            if (foundDevice != null && device!!.address == foundDevice?.address) {
                val bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)
                when (bondState) {
                    BluetoothDevice.BOND_BONDED -> {
                        LogUtils.d("bond state:与设备${device.name}配对成功")
                        // foundDevice is set again after the 200 ms pause, and its address, not
                        // the broadcast's, is passed to BesManager.connectDevice.
                        MainScope().launch {
                            delay(200)
                            foundDevice = device
                            BesManager.connectDevice(
                                foundDevice?.address ?: ""
                            )
                            callback?.onComplete(device.name)
                        }


                    }

                    BluetoothDevice.BOND_NONE -> {
                        LogUtils.d("bond state:已取消与设备${device.name}的配对")
                        // A removed or failed bond reports completion with no connect attempt.
                        callback?.onComplete(device.name)
                    }

                    BluetoothDevice.BOND_BONDING -> {
                        LogUtils.w("bond state:bonding..." + device.name)
                        // The bonding state only reports progress. The outcome comes from a later
                        // broadcast.
                        callback?.onConnecting(device.name)
                    }
                }
            }

        }
    }

    /**
     * Both calls come only from the found-device path when the type gate and the name match pass.
     * onBondRequested follows both a new bond request and a missing paired device.
     */
    interface OnScanReceiverListener {
        /**如果目前已经配对了&但APP列表当中没有目前搜索到的设备，则回调*/
        fun onPairedDeviceMissing(bluetoothDevice: BluetoothDevice)

        /**请求配对或需要绑定时回调*/
        fun onBondRequested()

    }
}
