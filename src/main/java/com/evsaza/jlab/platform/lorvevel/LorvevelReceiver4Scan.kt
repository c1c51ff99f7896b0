/*
 * Listens for classic Bluetooth discovery and bond broadcasts and picks out the device whose name
 * equals mTargetScanName. It then takes that device from discovery, through bonding, to an SPP
 * connection through the Lorvevel SDK. register adds four actions once, unregister removes the
 * receiver, and updateScanTarget swaps the name and recomputes scanState, which gates every
 * broadcast. A matching ACTION_FOUND result is stored in matchedDevice and is either reported to
 * the scan listener (bonded but absent from DeviceStore), passed over (bonded and listed), or
 * asked to bond. ACTION_BOND_STATE_CHANGED acts only for that stored address; on BOND_BONDED it
 * drops any current SDK device and connects this one after 200 ms.
 */
package com.evsaza.jlab.platform.lorvevel

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.lorvevel.liblinker.constant.UuidTable
import com.lorvevel.sdk.LorvevelSDK
import com.lorvevel.sdk.api.device.LorvevelDevice
import com.lorvevel.sdk.api.device.ApiStrategy
import com.lorvevel.sdk.api.utils.ConnectionProtocol
import com.lorvevel.sdk.api.utils.ConnectionUUID
import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.utils.BluetoothUtil
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.realsil.sdk.bbpro.pb.OnNewDeviceListener
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * 创建 Lorvevel SDK 专用的蓝牙广播接收器
 *
 * @param mTargetScanName        目标设备名称，用于在扫描结果中只处理匹配的设备
 * @param mPid                   当前选中的 PID，用于初始化 [scanState]（决定是否响应广播）
 * @param pairCallback           配对/连接各阶段的状态回调
 * @param onScanReceiverListener 扫描结果回调
 */
class LorvevelReceiver4Scan(
    var mTargetScanName: String,
    var mPid: String,
    private var pairCallback: OnNewDeviceListener?,
    onScanReceiverListener: OnScanReceiverListener
) : BroadcastReceiver() {

    /** 扫描广播结果回调 */
    interface OnScanReceiverListener {
        /** 检测到已配对但不在 APP 列表中的设备 */
        fun onUnlistedDeviceBonded(device: BluetoothDevice)

        /** 开始进行蓝牙配对 */
        fun onBondingStarted()
    }

    /**
     * 扫描中匹配到的目标设备。
     *
     * 作用：绑定状态回调(onReceive)中的匹配校验——
     * 仅当广播携带的设备地址与 matchedDevice 地址一致时才处理配对状态。
     */
    private var matchedDevice: BluetoothDevice? = null

    /**
     * Keeps register from adding the receiver twice; unregister clears it so a later register adds
     * the receiver again.
     */
    private var registered: Boolean = false

    /**
     * 根据 PID 确定扫描状态，仅当值为 2 时响应广播。
     */
    private var scanState: Int = com.realsil.sdk.bbpro.control2.ModelTypeResolver.resolveDeviceType(mPid, null)

    /**
     * Nullable holder for the constructor listener; every listener callback goes through a safe
     * call on it.
     */
    private var scanListener: OnScanReceiverListener? = onScanReceiverListener

    /** 取消注册广播监听器 */
    fun unregister(context: Context) {
        // Call only after register; Android throws IllegalArgumentException when unregistering a
        // receiver that is not registered, and this method does not check registered first.
        context.unregisterReceiver(this)
        registered = false
    }

    /** 注册广播监听器(已注册则忽略) */
    fun register(context: Context) {
        if (registered) return
        val filter = IntentFilter()
        filter.addAction(BluetoothDevice.ACTION_FOUND)
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        context.registerReceiver(this, filter)
        registered = true
    }

    /**
     * 更新扫描目标参数
     *
     * 同步更新 mTargetScanName 和 scanState，下次广播即采用新参数。
     */
    fun updateScanTarget(targetScanName: String, pid: String, newBluetoothName: String?) {
        LogUtils.d("")
        this.mTargetScanName = targetScanName
        this.mPid = pid
        // Unlike the initial value, which passes null, the new Bluetooth name is given to the
        // resolver here, so the same pid can yield a different scanState.
        this.scanState = com.realsil.sdk.bbpro.control2.ModelTypeResolver.resolveDeviceType(pid, newBluetoothName)
    }

    /**
     * The lint check is suppressed, so reading name and type and calling createBond rely on the
     * caller having granted Bluetooth permissions before register.
     */
    @SuppressLint("MissingPermission")
    override fun onReceive(context: Context?, intent: Intent) {
        // 扫描状态检查：扫描状态不为 2 时直接忽略所有广播
        if (scanState != 2) return

        when (intent.action) {
            BluetoothDevice.ACTION_FOUND -> {
                // 从广播中获取发现的远端设备对象
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                // An unnamed device can never equal mTargetScanName, so it is dropped before the
                // type check.
                if (device == null || device.name == null) return
                // 类型过滤：忽略未知类型(0) 和纯 BLE(2) 设备
                if (device.type == BluetoothDevice.DEVICE_TYPE_UNKNOWN
                    || device.type == BluetoothDevice.DEVICE_TYPE_LE) {
                    return
                }
                LogUtils.d("bt name=${device.name} address=${device.address}")
                val newDevice = device.name
                // 设备经典蓝牙地址（用于后续配对校验）
                val address = device.address
                // 匹配校验：发现的设备名称须与目标设备名称一致
                if (newDevice == mTargetScanName) {
                    // 暂存匹配的设备引用，供配对状态广播校验使用
                    matchedDevice = device
                    LogUtils.d("找到了对应的设备:${device.name}，经典蓝牙地址:$address")

                    // ── 已配对设备检查 ──
                    // 检查系统配对列表：该设备是否已经被用户或系统之前配对过
                    val alreadyBondedDevice: BluetoothDevice? =
                        BluetoothUtil.getPairedDevices()?.find { it.address == address }

                    // The paired list is searched by address, so a device that matches by name but
                    // whose address is not bonded goes to the createBond branch.
                    if (alreadyBondedDevice != null) {
                        LogUtils.d("在已配对的设备已存在这个设备$address")

                        /**
                         * 关键判定：该已配对设备是否在 APP 的设备列表中？
                         */
                        val existInList = DeviceStore.getDeviceList()
                            .find { it.edrAddress == alreadyBondedDevice.address }

                        // The device is unknown to DeviceStore, so the listener gets the bonded
                        // device and then onBondingStarted, and no new bond is requested.
                        if (existInList == null) {
                            LogUtils.d("在已配对的设备已存在这个设备，但是APP列表不存在这个设备")
                            // 通知监听器：已配对但不在 APP 列表中的设备
                            scanListener?.onUnlistedDeviceBonded(alreadyBondedDevice)
                            // 通知监听器：配对开始
                            scanListener?.onBondingStarted()
                            return
                        } else {
                            // matchedDevice stays set here, so a later bond-state broadcast for
                            // this address is still handled below.
                            LogUtils.d("并且APP列表当中存在这个设备，说明配对过了并且已经添加了。让它继续扫描别的设备")
                            // 继续扫描其他设备，不中断也不连接
                        }
                    } else { // 设备未被配对，发起配对请求
                        // 向远端设备发起配对请求
                        device.createBond()
                        // The outcome of the bond request arrives later as
                        // ACTION_BOND_STATE_CHANGED for this address.
                        LogUtils.d("请求配对")
                        // 通知监听器：配对请求已发起
                        scanListener?.onBondingStarted()
                    }
                }
                val rssi = intent.extras!!.getShort(BluetoothDevice.EXTRA_RSSI)
            }

            BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                // 获取状态变化的远端设备对象
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                /**
                 * 校验 1：确保已匹配到目标设备。
                 */
                if (matchedDevice == null) {
                    // Until a target has been found, bond changes from any other pairing are
                    // ignored.
                    return
                }
                // Addresses are compared as strings, so a different BluetoothDevice instance for
                // the same hardware still passes.
                if (device!!.address==matchedDevice?.address) {
                    // 校验 2：确认此 intent 携带的 address 与已匹配设备的 address 一致。
                    val bondState = intent.getIntExtra(
                        BluetoothDevice.EXTRA_BOND_STATE, -1
                    )
                    // The -1 default matches none of the three branches, so a broadcast without
                    // the extra does nothing; BOND_NONE also reports onComplete, just as success
                    // does.
                    when (bondState) {
                        BluetoothDevice.BOND_BONDED -> handleBondState12(device)
                        BluetoothDevice.BOND_NONE -> {
                            LogUtils.d("bond state:已取消与设备${device.name}的配对")
                            pairCallback?.onComplete(device.name)
                        }
                        BluetoothDevice.BOND_BONDING -> {
                            LogUtils.w("bond state:bonding..." + device.name)
                            pairCallback?.onConnecting(device.name)
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理 [BluetoothDevice.BOND_BONDED]（状态=12）— 配对成功后建立 SPP 连接。
     *
     * 执行流程:
     *   1. 洛达 SDK 已有连接的设备时先断开它
     *   2. 延迟 200 毫秒
     *   3. 构建 LorvevelDevice，使用 SPP 协议
     *   4. 通过 SDK 连接设备，并通知配对回调
     */
    private fun handleBondState12(device: BluetoothDevice) {
        LogUtils.d("bond state:与设备${device.name}配对成功")
        // If the connector is null, the safe calls skip both this disconnect and the connect
        // inside the coroutine.
        val lorvevelDeviceConnector = LorvevelSDK.getInst().lorvevelDeviceConnector
        val currentDevice = lorvevelDeviceConnector?.device
        if(currentDevice!=null){
            LogUtils.e("洛达sdk已有连接的设备，断开它:"+currentDevice.targetAddr)
            LorvevelSDK.getInst().lorvevelDeviceConnector?.disconnect()
        }
        // The coroutine runs on the main thread, and the 200 ms delay puts that gap between the
        // disconnect above and the connect below.
        MainScope().launch {
            // 2. 延迟 200 毫秒
            delay(200)

            /**
             * 刷新 matchedDevice 引用为配对成功的设备。
             */
            matchedDevice = device

            // 3. 构建 Lorvevel 连接参数：
            //    - targetAddr: 设备 MAC 地址
            //    - preferredProtocol: SPP
            val lorvevelDevice = LorvevelDevice().apply {
                // A default ApiStrategy is attached, and SPP is requested together with the UUID
                // built below.
                apiStrategy = ApiStrategy()
                targetAddr = device.address
                deviceName = device.name
                preferredProtocol = ConnectionProtocol.PROTOCOL_SPP
            }
            // The table constant is turned into its string form and parsed into a java.util.UUID
            // for ConnectionUUID.
            val uuid = ConnectionUUID(UUID.fromString(UuidTable.LORVEVEL_SPP_UUID.toString()))
            try {
                /**
                 * 4. 通过 SDK 以 SPP 方式连接设备
                 */
                LogUtils.d("开始SDK连接设备...")
                LorvevelSDK.getInst().lorvevelDeviceConnector?.connect(lorvevelDevice, uuid)
            } catch (e: Exception) {
                // A thrown connect error is only printed; onComplete below runs either way, so the
                // callback does not tell success from failure.
                e.printStackTrace()
            }
            // 通知配对回调
            pairCallback?.onComplete(device.name)
        }
    }
}
