/*
 * Hosts the home screen's child fragments in binding.container and drives automatic reconnection
 * to a nearby device. An empty device history shows NewDeviceTypeFragment; otherwise
 * MyDeviceFragment is shown, with a ControlFragment stacked for a connected in-use device.
 * autoScan checks BLE status with an AutoScanPermissionCallback, which feeds connected audio
 * devices to autoConnectScanner. This fragment listens to that scanner and routes each found
 * device to the Realtek, Jieli, BES, Lorvevel or Bluetrum manager together with an add listener.
 * All outcomes share autoScanPopup and resultCallback, and initData must run before autoScan.
 */
package com.evsaza.jlab.ui.home

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import cn.zennelia.base.base.BaseLazyFragment
import cn.zennelia.base.utils.MyFragmentUtilsWrapper
import cn.zennelia.base.widget.ConfirmPopup
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.data.viewmodel.DeviceViewModel
import com.evsaza.jlab.databinding.HomeHostFragmentBinding
import com.evsaza.jlab.platform.lorvevel.LorvevelManager
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.platform.bluetrum.BluetrumManager
import com.evsaza.jlab.platform.bluetrum.DeviceBeacon
import com.evsaza.jlab.platform.jieli.JieliManager
import com.evsaza.jlab.platform.realtek.RealtekManager
import com.evsaza.jlab.ui.AutoScanPopup
import com.evsaza.jlab.ui.autoconnect.AutoConnectBleScanner
import com.evsaza.jlab.ui.home.connectnew.NewDeviceTypeFragment
import com.evsaza.jlab.ui.home.mydevice.ControlFragment
import com.evsaza.jlab.ui.home.mydevice.MyDeviceFragment
import com.evsaza.jlab.utils.BlePermissionUtil
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.blankj.utilcode.util.FragmentUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 首页Host，负责管理NewDeviceType和MyDevice
 */
class HomeHostFragment : BaseLazyFragment<HomeHostFragmentBinding>(),
    AutoConnectBleScanner.BleScanListener {
    /**
     * Resolved from the system BluetoothManager on first access, so a context must be attached at
     * that point. The auto-scan callback reads bonded devices from it, and methods here use it to
     * look up remote device names.
     */
    val bluetoothAdapter: BluetoothAdapter by lazy {
        val mBluetoothManager =
            requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        mBluetoothManager.adapter
    }

    private val deviceViewModel: DeviceViewModel by lazy {
        getViewModel(DeviceViewModel::class.java)
    }

    /**
     * Created in initData. autoScan dereferences it with !! inside its try block, so a call made
     * before initData is only logged.
     */
    var blePermissionUtil: BlePermissionUtil? = null

    /**
     * Created in initData with this fragment as its listener. AutoScanPermissionCallback starts
     * its BLE scan, and the results come back through the listener overrides below.
     */
    var autoConnectScanner: AutoConnectBleScanner? = null
    /**
     * This popup and pendingConfirmPopup are both dismissed in onDestroyView, so neither stays on
     * screen after the view is gone.
     */
    var confirmPopup: ConfirmPopup? = null
    /**
     * Set by autoScan. Failure paths invoke it with false: onAutoFailed, an unsupported pid, and
     * Realtek, Jieli, BES or Lorvevel add failures. It is never cleared, so a later failure still
     * reaches the most recent caller.
     */
    var resultCallback: ((canAutoConnect: Boolean) -> Unit)? = null
    var pendingConfirmPopup: ConfirmPopup? = null

    /**
     * Shown by onScanStarted. It is dismissed by every add success or failure, by the
     * unsupported-type branch and by onScanTimeout, so each scan outcome closes the same popup.
     */
    var autoScanPopup: AutoScanPopup? = null

    /**
     * Builds both auto-scan helpers and registers this fragment as the scanner's listener before
     * any scan can start.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        blePermissionUtil = BlePermissionUtil()
        blePermissionUtil!!.init(this)
        autoConnectScanner = AutoConnectBleScanner()
        autoConnectScanner!!.setListener(this)
    }

    /**
     * Runs on first visibility. Both calls may reach showMyDeviceFragment, which returns early
     * when an attached MyDeviceFragment already exists.
     */
    override fun lazyInit() {
        LogUtils.d("onFirstUserVisible")
        initUsingDevice()
        refreshDeviceList()
    }

    /**
     * Re-reads the history each time the fragment becomes visible again, so a device added or
     * removed elsewhere switches the child fragment.
     */
    override fun onVisibleAgain() {
        super.onVisibleAgain()
        LogUtils.d("onUserVisible")
        refreshDeviceList()
    }

    fun autoScan(callback: (Boolean) -> Unit){
        lifecycleScope.launchWhenResumed {
            // Waits until the fragment is resumed, plus 200 ms. The callback is stored before the
            // permission check so that failures reported during the scan can reach it. An
            // exception thrown here is only logged, and callback is then not invoked.
            delay(200)
            LogUtils.e("===========================autoscan========================")
            try {
                this@HomeHostFragment.resultCallback = callback
                blePermissionUtil!!.checkBleStatus(AutoScanPermissionCallback(this@HomeHostFragment,callback),false)
            }catch (e:Exception){
                LogUtils.e(e.message)
            }
        }
    }
    fun refreshDeviceList() {
        deviceViewModel.syncHistoryDevices { list ->
            handleDeviceList(list)
        }
    }

    private fun handleDeviceList(deviceList: List<DeviceInfo>) {
        LogUtils.d("所有设备，数量:${deviceList.size}")
        // An empty history replaces the container with NewDeviceTypeFragment, unless the top
        // child's tag already equals that class's canonical name. With no top fragment the replace
        // happens. A non-empty list goes to showMyDeviceFragment, and its return value is ignored
        // here.
        if (deviceList.isEmpty()) {
            val topFragment = FragmentUtils.getTop(childFragmentManager)
            val tag = topFragment?.tag ?: ""
            LogUtils.d("topFragment tag:${tag}")
            LogUtils.d("NewDeviceTypeFragment字符:${NewDeviceTypeFragment::class.java.canonicalName}")
            if (tag != NewDeviceTypeFragment::class.java.canonicalName) {
                MyFragmentUtilsWrapper.replaceFade(
                    childFragmentManager,
                    NewDeviceTypeFragment.newInstance(),
                    binding.container.id
                )
            }
        } else {
            showMyDeviceFragment()
        }
    }

    fun initUsingDevice() {
        LogUtils.d("initUsingDevice")
        //正在使用的设备
        lifecycleScope.launch {
            // Reads the stored in-use device on the IO dispatcher, then re-fetches it by EDR
            // address. MyDeviceFragment is shown only if that second lookup yields a device, and
            // runCatching swallows any exception from that step.
            val usingDevice = withContext(Dispatchers.IO) {
                LogUtils.d("getUsingDeviceInfo")
                val usingDevice = DeviceStore.getUsingDevice()
                DeviceStore.findDeviceByEdrAddress(usingDevice?.edrAddress)
            }
            runCatching {
                usingDevice?.run {
                    LogUtils.d("当前在使用的设备:$deviceName")
                    showMyDeviceFragment()
                }
            }
        }
    }


    /**
     * Stacks a ControlFragment for the given device over the container. The add callbacks call it
     * only after showMyDeviceFragment has confirmed that MyDeviceFragment exists.
     */
    fun addControlFragment(deviceWrapper: DeviceInfo) {
        MyFragmentUtilsWrapper.addFromBottom(
            childFragmentManager, ControlFragment.newInstance(deviceWrapper),
            binding.container.id, true
        )
    }

    override fun onConnectedDeviceFound(targetEdrBluetooth: BluetoothDevice) {
        // Realtek path: waits until the fragment is resumed, plus 200 ms. It then adds and
        // connects the device by EDR address, and RealtekDeviceCallback reports the result back to
        // this fragment.
        lifecycleScope.launchWhenResumed {
            delay(200)
            RealtekManager.instance
                .addAndConnectDevice(targetEdrBluetooth.address, RealtekDeviceCallback(this@HomeHostFragment), this@HomeHostFragment.lifecycleScope)
        }
    }

    /**
     * 显示MyDevice界面
     */
    //展示设备列表
    @SuppressLint("MissingPermission")
    fun showMyDeviceFragment(): Boolean {
        // Returns true only when an attached MyDeviceFragment already exists. Otherwise it
        // replaces the container, returns false at once and opens the control screen
        // asynchronously. Callers use true to stack their own ControlFragment, because on false
        // this coroutine decides instead.
        val myDeviceFragment = FragmentUtils.findFragment(
            childFragmentManager,
            MyDeviceFragment::class.java
        )
        myDeviceFragment?.takeIf {
            !it.isDetached
        }?.let {
            LogUtils.d("MyDeviceFragment已存在")
            return true
        }
        LogUtils.d("MyDeviceFragment Replace进去 ")
        MyFragmentUtilsWrapper.replaceWithNoAnim(
            childFragmentManager, MyDeviceFragment.createInstance(), binding.container.id
        )
        LogUtils.d("检查当前是否有连接中的设备，如果有则进入它的控制界面")
        lifecycleScope.launch {
            // Any exception while reading the in-use device becomes null, so no control screen is
            // opened.
            val usingDevice = runCatching { withContext(Dispatchers.IO) { DeviceStore.getUsingDevice() } }.getOrNull()
            // Devices with pid 66661, 66662 or 66663 are skipped. For example, an in-use device
            // with pid 66662 leaves only MyDeviceFragment showing.
            usingDevice?.takeIf { it.pid != "66661" }?.takeIf { it.pid != "66662" }?.takeIf { it.pid != "66663" }?.let {dev ->
                LogUtils.d("当前正在使用的是:${dev.deviceName},edrAddress:${dev.edrAddress},bleAddress:${dev.bleAddress}")
                val isConnectedBySdk = com.realsil.sdk.bbpro.ad.ConnectionChecker.instance.isDeviceConnected2(requireContext(), dev)
                // Only a device the SDK reports as connected gets a ControlFragment. Any existing
                // ControlFragment is removed first, so just one is stacked.
                if (isConnectedBySdk) {
                    val controlFragment = FragmentUtils.findFragment(
                        childFragmentManager, ControlFragment::class.java
                    )
                    LogUtils.d("controlFragment:$controlFragment")
                    controlFragment?.let {
                        FragmentUtils.remove(
                            it
                        )
                        LogUtils.d("FragmentUtils.remove(controlFragment)")
                    }
                    // The display name is refreshed from the system's remote device, falling back
                    // to an empty name.
                    dev.deviceName = bluetoothAdapter.getRemoteDevice(dev.edrAddress)?.name ?: ""
                    MyFragmentUtilsWrapper.addInNoAnimAndOutAnim(
                        childFragmentManager,
                        ControlFragment.newInstance(dev),
                        binding.container.id
                    )
                    LogUtils.d("addInNoAnimAndOutAnim")
                }
            }

        }
        return false
    }

    /**
     * Re-runs MyDeviceFragment's visibility refresh. It does nothing when that fragment is not in
     * the child manager.
     */
    fun refreshMyDevice() {
        val myDeviceFragment = FragmentUtils.findFragment(
            childFragmentManager,
            MyDeviceFragment::class.java
        ) ?: return
        (myDeviceFragment as MyDeviceFragment).onVisibleAgain()
    }

    override fun onBleDeviceMatched(
        name: String,
        edrAddress: String,
        bleAddress: String,
        isForceBle: Boolean,
        pid: String
    ) {
        lifecycleScope.launch {
            delay(500)
            LogUtils.d("onAutoFoundMatchDevice:name:" + name + ",edr:" + edrAddress + ",pid:" + pid)
            // Dispatches on the platform type resolved from pid, after 500 ms and without waiting
            // for resume. Type 1 goes to JieliManager. Type 5 registers BesDeviceCallback under
            // this pid before connecting, so a listener is in place when the add result arrives.
            // Any other type closes the popup and reports false.
            when (com.realsil.sdk.bbpro.control2.ModelTypeResolver.resolveDeviceType(pid, null)) {
                // Jieli
                1 -> {
                    JieliManager.addAndConnectPairedDevice(edrAddress, bleAddress, isForceBle, JieliDeviceCallback(this@HomeHostFragment))
                }

                // BES
                5 -> {
                    BesManager.setOnAutoAddDeviceListener(
                        pid,BesDeviceCallback(this@HomeHostFragment)
                    )
                    LogUtils.e("难道这里执行多次？")
                    BesManager.connectDevice(edrAddress)
                }

                else -> {
                    LogUtils.d("pid：$pid,这是其他平台的设备，或者是同平台，但是JLab不支持的设备")
                    autoScanPopup?.dismiss()
                    resultCallback?.invoke(false)
                }
            }
        }
    }

    override fun onLorvevelDeviceFound(targetEdrBluetooth: BluetoothDevice) {
        lifecycleScope.launchWhenResumed {
            delay(200)
            // Lorvevel path: success mirrors the shared add callbacks. Failure, however, waits
            // until the fragment is resumed before dismissing the popup and invoking
            // resultCallback.
            LorvevelManager.addAndConnectPairedDevice(targetEdrBluetooth.address,object :
                com.realsil.sdk.bbpro.tb.OnAutoAddDeviceListener {
                override fun onAutoAddDeviceOK(deviceInfo: DeviceInfo) {
                    LogUtils.d("onAutoAddDeviceOK")
                    if (showMyDeviceFragment()) {
                        addControlFragment(deviceInfo)
                        (FragmentUtils.findFragment(
                            childFragmentManager,
                            MyDeviceFragment::class.java
                        ) as MyDeviceFragment).onVisibleAgain()
                    }
                    autoScanPopup?.dismiss()
                }

                override fun onAutoAddDeviceFailed(message: String, deviceInfo: BluetoothDevice?) {
                    lifecycleScope.launchWhenResumed {
                        LogUtils.d("onAutoAddDeviceFailed 洛达设备添加失败")
                        autoScanPopup?.dismiss()
                        resultCallback?.invoke(false)
                    }
                }

            })
        }
    }

    override fun onScanStarted() {
        LogUtils.d("onAutoStart")
        // After 100 ms, shows the scan popup unless one is already showing, so repeated scan
        // starts keep a single popup.
        lifecycleScope.launch {
            delay(100)
            if (autoScanPopup?.isShowing == true) return@launch
            autoScanPopup = AutoScanPopup.show(requireActivity())
            LogUtils.d("AutoScanPopup.show(requireActivity())")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.d("onDestroyView")
        pendingConfirmPopup?.dismiss()
        confirmPopup?.dismiss()
    }
    override fun onScanTimeout() {
        LogUtils.e("onAutoFailed")
        // Once the fragment is resumed, closes the popup and reports false to the autoScan caller.
        lifecycleScope.launchWhenResumed {
            autoScanPopup?.dismiss()
            resultCallback?.invoke(false)
        }
    }
    @SuppressLint("MissingPermission")
    override fun onBeaconFound(deviceBeacon: DeviceBeacon) {
        LogUtils.e("============onAutoFoundBluetrum============:${Gson().toJson(deviceBeacon)}")
        // Bluetrum path, run directly on the calling thread. The add listener is keyed by product
        // id, and the new DeviceInfo is registered before connectDevice, so both are in place when
        // the result arrives. The DeviceInfo takes its addresses from the beacon, its pid from
        // productId, its uid from brandId, a fixed vid, and the system name or an empty one.
        BluetrumManager.setOnAutoAddDeviceListener(deviceBeacon.productId.toString(),object :
            com.realsil.sdk.bbpro.tb.OnAutoAddDeviceListener {
            override fun onAutoAddDeviceOK(deviceInfo: DeviceInfo) {
                LogUtils.d("onAutoAddDeviceOK")
                if (showMyDeviceFragment()) {
                    addControlFragment(deviceInfo)
                    (FragmentUtils.findFragment(childFragmentManager, MyDeviceFragment::class.java) as MyDeviceFragment).onVisibleAgain()
                }
                autoScanPopup?.dismiss()
            }

            override fun onAutoAddDeviceFailed(message: String, deviceInfo: BluetoothDevice?) {
                LogUtils.d("onAutoAddDeviceFailed")
                autoScanPopup?.dismiss()
                resultCallback?.invoke(false)
            }
        })
        LogUtils.e("执行BluetrumManager.connectDevice")
        val deviceInfo = DeviceInfo.createDefault().also {
            it.edrAddress = deviceBeacon.btAddress
            it.bleAddress = deviceBeacon.bleAddress
            it.deviceName = bluetoothAdapter.getRemoteDevice(deviceBeacon.btAddress)?.name ?: ""
            LogUtils.d("自动添加设备时候的蓝牙名称是:${it.deviceName}")
            it.pid = deviceBeacon.productId.toString()
            it.vid = "1602"
            it.uid = deviceBeacon.brandId.toString()
        }
        BluetrumManager.setAddNewDevice(deviceInfo)
        BluetrumManager.connectDevice(deviceInfo.edrAddress)
    }


    companion object {
        fun newInstance(): HomeHostFragment {
            val args = Bundle()
            val fragment = HomeHostFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
