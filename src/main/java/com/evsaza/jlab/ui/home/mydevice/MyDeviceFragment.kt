/*
 * Shows the saved headset list, keeps each row's connection state current, and hands taps to the
 * matching vendor SDK. initData sets up the Bluetooth adapter and permission helper, registers
 * this fragment as the status listener on each vendor manager, and registers an A2DP broadcast
 * receiver. syncDevices then loads stored devices into the adapter, marks each row connected or
 * not, and pushes the list to the Realtek manager and a profile upload. A tap resolves a vendor
 * code and runs a per-vendor callback through BlePermissionUtil. onRouting2ControlFragment looks
 * up the DeviceInfo and asks the parent HomeHostFragment to open its control screen, and a later
 * disconnect of that device cancels the pending request.
 */
package com.evsaza.jlab.ui.home.mydevice

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import cn.zennelia.base.base.BaseLazyFragment
import cn.zennelia.base.widget.CommonItemDecoration
import cn.zennelia.base.widget.ConfirmPopup
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jlab.app.R
import com.evsaza.jlab.NavTabChangeEvent
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.data.viewmodel.ControlUIShareViewModel
import com.evsaza.jlab.data.viewmodel.DeviceViewModel
import com.evsaza.jlab.databinding.BondedDeviceFragmentBinding
import com.evsaza.jlab.platform.lorvevel.LorvevelManager
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.platform.bluetrum.BluetrumManager
import com.evsaza.jlab.platform.jieli.JieliManager
import com.evsaza.jlab.platform.headset.QcyManager
import com.evsaza.jlab.platform.realtek.RealtekManager
import com.evsaza.jlab.ui.commonfeature.UnSupportAPPDeviceACLReceiver
import com.evsaza.jlab.ui.home.HomeHostFragment
import com.evsaza.jlab.ui.home.connectnew.NewDeviceActivity
import com.evsaza.jlab.utils.BlePermissionUtil
import com.evsaza.jlab.utils.KiaviyoUtils
import com.evsaza.jlab.widget.AddDeviceView
import com.realsil.sdk.bbpro.ad.ConnectionChecker
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.realsil.sdk.bbpro.helper.ToastHelper
import com.realsil.sdk.bbpro.fc.JieliHelper
import com.realsil.sdk.bbpro.tb.OnDeviceInfoListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * The fragment is the listener handed to every vendor manager, the adapter's tap listener and its
 * long-press listener, so status callbacks and user actions all arrive in the methods below.
 */
class MyDeviceFragment : BaseLazyFragment<BondedDeviceFragmentBinding>(), OnItemLongClickListener,
    OnDeviceInfoListener, BondedDeviceAdapter.ItemClickListener {
    /**
     * Rows are DeviceInfo entries: syncDevices replaces them all, while status callbacks patch
     * single rows by address.
     */
    private val adapter: BondedDeviceAdapter by lazy { BondedDeviceAdapter() } //已配对列表
    /**
     * Registered in initData and unregistered in onDestroy; lazy keeps it one instance, so the
     * unregister matches the registration.
     */
    private val itemAclReceiver by lazy { UnSupportAPPDeviceACLReceiver() } //接收ACL连接

    //=================================
    private val controlUIShareViewModel: ControlUIShareViewModel by activityViewModels()
    private val deviceViewModel: DeviceViewModel by lazy {
        getViewModel(
            DeviceViewModel::class.java
        )
    }
    /**
     * Assigned in initData; the fallback branch of onConnectRequested reads it, and reading it
     * before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var mBluetoothAdapter: BluetoothAdapter
    /**
     * Null until initData; onConnectRequested calls it with ?., so a tap before then starts no
     * connection.
     */
    var mPermissionUtil: BlePermissionUtil? = null


    /*选择了需要打开ControlFragment的设备列表item地址*/
    private var mSelectedItemAddress2Routing2Control: String = ""

    //=================================

    companion object {
        /**
         * Returns a fragment whose arguments bundle is empty.
         */
        fun createInstance(): MyDeviceFragment {
            val args = Bundle()
            val fragment = MyDeviceFragment()
            fragment.arguments = args
            return fragment
        }
    }

    //===========================================================Lazy initialization

    override fun lazyInit() {
        // First load when the lazy fragment is first shown; onVisibleAgain repeats it, so devices
        // added or removed while hidden appear on return.
        syncDevices()
    }

    override fun onVisibleAgain() {
        super.onVisibleAgain()
        LogUtils.d("onUserVisible")
        syncDevices()
    }

    override fun initView() {
        super.initView()
        binding.rvMyDevice.layoutManager = LinearLayoutManager(mContext)
        val space14 = mContext.resources.getDimensionPixelSize(R.dimen.dp_14)
        val space20 = mContext.resources.getDimensionPixelSize(R.dimen.dp_20)
        val space10 = mContext.resources.getDimensionPixelSize(R.dimen.dp_10)
        binding.rvMyDevice.addItemDecoration(
            CommonItemDecoration(
                0,
                space14,
                space20,
                space10,
                space20,
                space20
            )
        )
        binding.rvMyDevice.itemAnimator = DefaultItemAnimator()
        binding.rvMyDevice.adapter = adapter
        // Taps reach this fragment through the adapter's listener field, and long presses reach
        // onItemLongClick.
        adapter.mOnItemClickNoRepeatListener = this
        adapter.setOnItemLongClickListener(this)
    }

    private fun ensureAddDeviceFooter() {
        // syncDevices runs on every show, so this check keeps repeated syncs from stacking more
        // than one add button.
        if (!adapter.hasFooterLayout()) {
            val addDeviceView = AddDeviceView(mContext, null)
            adapter.addFooterView(addDeviceView)
            addDeviceView.setOnAddNewDeviceListener(object : AddDeviceView.OnAddNewDeviceListener {
                // If the parent is not a HomeHostFragment, the click does nothing. Otherwise the
                // new-device screen opens only when autoScan reports that it did not trigger.
                override fun onAddNewClick() {
                    (parentFragment as? HomeHostFragment)?.autoScan { triggerSuccess ->
                        //triggerSuccess:  /*是否有触发执行*/
                        if (!triggerSuccess) {
                            NewDeviceActivity.start(mContext)
                        }
                    }
                }
            })
        }
    }

    /**
     * Sets each row to 2 when ConnectionChecker reports the classic link up, else 0, the same
     * codes the ACL receiver writes. Every sync overwrites stale states this way. requireContext
     * throws if the fragment is detached.
     */
    private fun updateDeviceStatuses(deviceList: List<DeviceInfo>) {
        deviceList.forEach { device ->
            val isEdrConnected = ConnectionChecker.instance.isDeviceConnected2(requireContext(), device)
            adapter.updateConnectStatusByEdr(
                device.edrAddress,
                if (isEdrConnected) 2 else 0
            )
        }
    }

    /**
     * Used when the last device is deleted: the parent rebuilds from the store instead of this
     * list being patched.
     */
    private fun notifyHomeHostChanged() {
        (parentFragment as? HomeHostFragment)?.refreshDeviceList()
    }

    override fun onRouting2ControlFragment(
        device: BluetoothDevice,
        mTargetChannelId: BluetoothDevice?,
        isBleConnect: Boolean?
    ) {
        super.onRouting2ControlFragment(device, mTargetChannelId, isBleConnect)
        LogUtils.d("onRouting2ControlFragment,device:${device.address},isBleConnect:$isBleConnect")
        // Cancelling first means only the newest request can route. launchWhenResumed suspends the
        // body while the fragment is not resumed.
        mRouting2ControlFragmentJob?.cancel()
        mRouting2ControlFragmentJob = lifecycleScope.launchWhenResumed {
            // After 100 ms, if controlShared is true, it waits 500 ms more (about 600 ms in all),
            // so a control screen still closing is not replaced mid-exit.
            delay(100)
            val isControlFragmentExiting = controlUIShareViewModel.controlShared.value
            LogUtils.d("isControlFragmentExiting:$isControlFragmentExiting")
            if (isControlFragmentExiting) {
                LogUtils.d("ControlFragment正在退出中，延时500毫秒再启动ControlFragment")
                delay(500)
            }
            // The lookup runs on IO and matches either address, so a callback carrying the BLE
            // address still resolves. A thrown error or no match ends the job without routing.
            val deviceInfo = runCatching {

                withContext(Dispatchers.IO) {
                    //查询对应的deviceInfo
                    DeviceStore.getDeviceList().find {
                        (it.edrAddress == device.address) || (it.bleAddress == device.address)
                    }
                }
            }.getOrNull() ?: return@launchWhenResumed

            // Stores the EDR address whichever address matched; a null edrAddress stores an empty
            // string.
            mSelectedItemAddress2Routing2Control = deviceInfo.edrAddress ?: ""
            (parentFragment as? HomeHostFragment)?.addControlFragment(deviceInfo)
        }
    }

    //routing到control的任务job
    private var mRouting2ControlFragmentJob: Job? = null

    //===========================================================设备列表
    fun syncDevices(callback: ((deviceList: List<DeviceInfo>) -> Unit)? = null) {
        LogUtils.d("刷新设备列表")
        lifecycleScope.launch {
            delay(30)
            // Order matters: setNewInstance runs first because the status update patches rows that
            // must already exist. The footer check and callback come after, so the callback sees a
            // populated adapter.
            deviceViewModel.syncHistoryDevices(null) { deviceList ->
                adapter.setNewInstance(deviceList.toMutableList())
                updateDeviceStatuses(deviceList)
                ensureAddDeviceFooter()
                callback?.invoke(deviceList)
                //更新DeviceList列表到Realtek SDK
                RealtekManager.syncDeviceList(deviceList)
                // The upload runs on IO inside lifecycleScope, so it is cancelled with the
                // fragment's lifecycle rather than blocking the list update.
                lifecycleScope.launch(Dispatchers.IO) {
                    //kiaviyo上传用户信息到
                    KiaviyoUtils.setProductProfiles(deviceList)
                }
            }
        }

    }

    //BLE状态监听回调
    override fun onDeviceStatusChanged(device: BluetoothDevice, status: Int) {
        // Adapter changes run in lifecycleScope, whose default dispatcher is the main thread.
        lifecycleScope.launch {
            LogUtils.d("收到onDeviceStatusChanged:${device.address},status:${status}")
            adapter.updateConnectStatus(device, status)
            // Only status 0 cancels. Any other status for the target device just updates the row.
            if ((mSelectedItemAddress2Routing2Control == device.address) && status == 0) { /*正在启动中的Control*/
                //如果要routing到ControlFragment的设备，断开连接了，就取消
                LogUtils.d("当前要routing到ControlFragment的设备:${mSelectedItemAddress2Routing2Control} 已断开，取消routing")
                mRouting2ControlFragmentJob?.cancel("该设备:$mSelectedItemAddress2Routing2Control 已断开")
                mSelectedItemAddress2Routing2Control = ""
            }
        }
    }

    /**
     * Handed to checkBleStatus, which later calls onStartBLEWork. If the EDR address gives no
     * device, it returns silently. If the classic link is down, it shows a toast instead of
     * connecting.
     */
    class JieliConnectCallback(
        val item: DeviceInfo, val myDevFrag: MyDeviceFragment
    ) : BlePermissionUtil.OnBLECanWorkListener {
        override fun onStartBLEWork() {
            val bluetoothDevice = BluetoothUtil.getRemoteDevice(item.edrAddress) ?: return
            // 连接设备
            if (JieliHelper.isBleModel(item.pid)) {
                if (!BluetoothUtil.isBTConnected(myDevFrag.context, bluetoothDevice)) {
                    LogUtils.d("经典蓝牙未连接")
                    ToastHelper.INSTANCE.showToast(
                        myDevFrag.mContext
                            .getString(R.string.please_connect_the_device_in_settings), false
                    )
                } else {
                    JieliManager.connectDevice(item, true)
                }
            } else {
                if (!BluetoothUtil.isBTConnected(myDevFrag.context, bluetoothDevice)) {
                    LogUtils.d("经典蓝牙未连接")
                    ToastHelper.INSTANCE.showToast(
                        myDevFrag.mContext
                            .getString(R.string.please_connect_the_device_in_settings), false
                    )
                } else {
                    JieliManager.connectDevice(item, false)
                }
            }
        }
    }

    /**
     * Same classic-link gate as the Jieli callback, then connects by EDR address.
     */
    class LorvevelConnectCallback(
        val item: DeviceInfo, val myDevFrag: MyDeviceFragment
    ) : BlePermissionUtil.OnBLECanWorkListener {
        override fun onStartBLEWork() {
            val bluetoothDevice = BluetoothUtil.getRemoteDevice(item.edrAddress) ?: return
            if (!BluetoothUtil.isBTConnected(myDevFrag.context, bluetoothDevice)) {
                LogUtils.d("经典蓝牙未连接")
                ToastHelper.INSTANCE.showToast(
                    myDevFrag.mContext
                        .getString(R.string.please_connect_the_device_in_settings), false
                )
            } else {
                LorvevelManager.connectDevice(item.edrAddress!!)
            }
        }
    }

    /**
     * Same gate; the Realtek manager connects by EDR address.
     */
    class RealtekConnectCallback(
        val item: DeviceInfo, val myDevFrag: MyDeviceFragment
    ) : BlePermissionUtil.OnBLECanWorkListener {
        override fun onStartBLEWork() {
            val bluetoothDevice = BluetoothUtil.getRemoteDevice(item.edrAddress) ?: return
            if (!BluetoothUtil.isBTConnected(myDevFrag.context, bluetoothDevice)) {
                LogUtils.d("经典蓝牙未连接")
                ToastHelper.INSTANCE.showToast(
                    myDevFrag.mContext
                        .getString(R.string.please_connect_the_device_in_settings), false
                )
            } else {
                RealtekManager.connectDevice(item.edrAddress!!)
            }
        }
    }

    /**
     * Unlike the others, it has no classic-link gate: it scans with both addresses, and a missing
     * address is passed as an empty string.
     */
    class QcyConnectCallback(
        private val item: DeviceInfo
    ) : BlePermissionUtil.OnBLECanWorkListener {
        override fun onStartBLEWork() {
            QcyManager.startScanAndConnect(
                item.edrAddress ?: "",
                item.bleAddress ?: "",
                true
            )
        }
    }

    /**
     * Same gate, but it connects with the address of the resolved BluetoothDevice rather than the
     * stored string.
     */
    class BesConnectCallback(
        private val item: DeviceInfo, private val myDevFrag: MyDeviceFragment
    ) : BlePermissionUtil.OnBLECanWorkListener {
        override fun onStartBLEWork() {
            val bluetoothDevice = BluetoothUtil.getRemoteDevice(item.edrAddress) ?: return
            if (!BluetoothUtil.isBTConnected(myDevFrag.context, bluetoothDevice)) {
                LogUtils.d("经典蓝牙未连接")
                ToastHelper.INSTANCE.showToast(
                    myDevFrag.mContext
                        .getString(R.string.please_connect_the_device_in_settings), false
                )
            } else {
                BesManager.connectDevice(bluetoothDevice.address)
            }
        }
    }

    /**
     * Same gate; it connects by EDR address.
     */
    class BluetrumConnectCallback(
        val item: DeviceInfo, val myDevFrag: MyDeviceFragment
    ) : BlePermissionUtil.OnBLECanWorkListener {
        override fun onStartBLEWork() {
            val bluetoothDevice = BluetoothUtil.getRemoteDevice(item.edrAddress) ?: return
            if (!BluetoothUtil.isBTConnected(myDevFrag.context, bluetoothDevice)) {
                LogUtils.d("经典蓝牙未连接")
                ToastHelper.INSTANCE.showToast(
                    myDevFrag.mContext
                        .getString(R.string.please_connect_the_device_in_settings), false
                )
            } else {
                BluetrumManager.connectDevice(item.edrAddress)
            }
        }
    }

    /**
     * Resolves a vendor code from pid and vid, wraps the item in that vendor's callback and passes
     * it to checkBleStatus. If mPermissionUtil is still null, nothing happens.
     */
    override fun onConnectRequested(item: DeviceInfo) {
        LogUtils.d("item address:${item.edrAddress},ble:${item.bleAddress},pid:${item.pid},vid:${item.vid}")
        // Platform codes: 1 Jieli, 2 Lorvevel, 3 Realtek, 4 Qcy, 5 Bes, 7 Bluetrum. Any other code,
        // 6 included, falls to else. Qcy is the only one passing false to checkPermission.
        when (com.realsil.sdk.bbpro.control2.ModelTypeResolver.resolveDeviceType(item.pid, item.vid)) {
            1 -> { //JL的模式
                mPermissionUtil?.checkBleStatus(JieliConnectCallback(item, this), true)
            }

            2 -> {
                mPermissionUtil?.checkBleStatus(LorvevelConnectCallback(item, this), true)
            }

            3 -> {
                mPermissionUtil?.checkBleStatus(RealtekConnectCallback(item, this), true)
            }

            4 -> {
                mPermissionUtil?.checkBleStatus(QcyConnectCallback(item), false)
            }

            5 -> {
                mPermissionUtil?.checkBleStatus(BesConnectCallback(item, this), true)
            }

            7 -> {
                mPermissionUtil?.checkBleStatus(BluetrumConnectCallback(item, this), true)
            }

            else -> {
                // These three pids skip the vendor SDKs. When the classic link is up, it posts
                // NavTabChangeEvent(1, true) and saves the item as the device in use; otherwise it
                // shows a toast. Any other pid only logs an error.
                if (item.pid == "66661" || item.pid == "66662" || item.pid == "66663") {
                    val bluetoothDevice =
                        mBluetoothAdapter.getRemoteDevice(item.edrAddress)
                    if (BluetoothUtil.isBTConnected(context,bluetoothDevice)){
                        EventBus.getDefault().post(NavTabChangeEvent(1,true))
                        DeviceStore.saveUsingDevice(item)
                    }else{
                        LogUtils.d("经典蓝牙未连接")
                        ToastHelper.INSTANCE.showToast(mContext
                            .getString(R.string.please_connect_the_device_in_settings), false)
                    }
                } else {
                    LogUtils.e("不存在这个pid:${item.pid}")
                }

            }
        }

    }

    //===========================================================生命周期：创建及销毁
    override fun onItemLongClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ): Boolean {
        //长按删除
        val device = adapter.getItem(position) as DeviceInfo
        // On confirm, the disconnect below runs at once in the callback. Store removal and the
        // list update run in a coroutine 200 ms later.
        ConfirmPopup.show(
            mContext,
            ConfirmPopup.Options(
                getString(R.string.delete_device_title),
                getString(R.string.delete_device_tip),
                getString(R.string.no),
                getString(R.string.yes)
            ).showBackIcon(false)
        ) { confirmed ->
            if (confirmed) {
                //Pop确认了要删除设备
                LogUtils.d("删除的设备是：${device.deviceName},edr:${device.edrAddress}")
                lifecycleScope.launch {
                    delay(200)
                    val isRemoved = withContext(Dispatchers.IO) {
                        DeviceStore.removeDevice(device)
                        true
                    }
                    runCatching {
                        // Here adapter is onItemLongClick's parameter, while the removal names the
                        // fragment's own field explicitly. With a single row, the parent
                        // refreshes; otherwise the row is removed and the list resynced.
                        // runCatching swallows errors from this step.
                        if (adapter.data.size == 1) {
                            notifyHomeHostChanged()
                        } else {
                            this@MyDeviceFragment.adapter.removeDevice(device)
                            syncDevices() //从连接列表那里更新
                        }
                    }
                }
                //断开对应平台的设备连接
                when (com.realsil.sdk.bbpro.control2.ModelTypeResolver.resolveDeviceType(device.pid, device.vid)) {
                    1 -> if (JieliHelper.isBleModel(device.pid)) {
                        JieliManager.disconnectDevice(device.bleAddress)
                    } else {
                        JieliManager.disconnectDevice(device.edrAddress)
                    }

                    2 -> LorvevelManager.disconnectDevice(device.edrAddress)
                    3 -> RealtekManager.disconnect(device.edrAddress)
                    4 -> QcyManager.getHeadsetClient().disConnectDevice(device.bleAddress)
                    5 -> BesManager.disconnect(device.edrAddress)
                    7 -> BluetrumManager.disconnect(device.edrAddress ?: "")
                }
            }
        }
        // Returning true consumes the long press.
        return true
    }

    override fun initData(savedState: Bundle?) {
        super.initData(savedState)

        // The adapter and permission helper are set before the managers get this fragment as
        // listener, and the receiver is registered last.
        mBluetoothAdapter =
            (requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        mPermissionUtil = BlePermissionUtil()
        mPermissionUtil!!.init(this)

        initBluetoothManagers()

        LogUtils.d("MyDeviceFragment init")

        registerAclReceiver(mContext)
    }

    /** 初始化各个蓝牙设备的连接管理器 */
    private fun initBluetoothManagers() {
        val context = requireContext()

        // Initialize Jieli SDK
        JieliManager.init(1, context)
        // The same fragment instance is set as status listener on all six managers, so every
        // vendor's callbacks reach onDeviceStatusChanged here.
        JieliManager.setDeviceListStatusListener(this)

        LorvevelManager.setDeviceListStatusListener(this)
        RealtekManager.setDeviceListStatusListener(this)
        QcyManager.setDeviceListStatusListener(this)
        BesManager.setDeviceListStatusListener(this)
        BluetrumManager.setDeviceListStatusListener(this)
    }

    /**
     * Listens only for A2DP connection-state broadcasts. The receiver reports devices by EDR
     * address, and their rows go to 2 on connect and 0 on disconnect.
     */
    private fun registerAclReceiver(context: Context) {
        val filter = IntentFilter().apply {
            addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
        }
        context.registerReceiver(itemAclReceiver, filter)
        itemAclReceiver.setOnUnSupportedAPPACLCallback(object : UnSupportAPPDeviceACLReceiver.UnSupportedDeviceListener {
            override fun onUnSupportedDeviceConnected(edrAddress: String) {
                adapter.updateConnectStatusByEdr(edrAddress, 2)
            }

            override fun onUnSupportedDeviceDisconnected(edrAddress: String) {
                adapter.updateConnectStatusByEdr(edrAddress, 0)
            }
        })
    }

    /**
     * The receiver lives until onDestroy, while manager hooks are dropped in onDestroyView.
     * Context.unregisterReceiver throws IllegalArgumentException for an unregistered receiver, and
     * the catch only prints it.
     */
    override fun onDestroy() {
        try {
            mContext.unregisterReceiver(itemAclReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Cancels any pending routing and calls the release methods on the Jieli, Lorvevel, Realtek,
     * Qcy and Bes managers.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.d("onDestroyView")
        // 停止任务
        mRouting2ControlFragmentJob?.cancel()

        //注销 unregister
        JieliManager.destroy4MyDevice()
        LorvevelManager.clearDeviceListStatusListener()
        RealtekManager.destroy4MyDeviceList()

        QcyManager.destroy4MyDeviceList()
        BesManager.destroy4MyDeviceList()
    }
}
