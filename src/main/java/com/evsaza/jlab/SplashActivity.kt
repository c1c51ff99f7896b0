/*
 * Shows the splash screen, tries to restore the control connection to the headset last in use, and
 * then opens MainActivity. connectUsingDevice checks the adapter and connect permission and asks
 * DeviceViewModel for the history list. onDevicesLoaded then matches that list against
 * DeviceStore's in-use device on an IO coroutine and picks a connection path by resolved device
 * type. onCreate holds the system splash for 800 ms and aligns day/night mode with the app's saved
 * choice, while initView starts the reconnect and schedules the hand-off. startTimeMillis is
 * shared between connectUsingDevice and the elapsed-time log in the type-1 branch.
 */
package com.evsaza.jlab

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import cn.zennelia.base.base.BaseActivity
import com.lorvevel.sdk.LorvevelSDK
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jieli.bluetooth.utils.CommonUtil
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.data.viewmodel.DeviceViewModel
import com.evsaza.jlab.databinding.SplashActivityBinding
import com.evsaza.jlab.platform.lorvevel.LorvevelManager
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.platform.bluetrum.BluetrumManager
import com.evsaza.jlab.platform.headset.QcyManager
import com.evsaza.jlab.platform.realtek.RealtekManager
import com.realsil.sdk.bbpro.ad.ConnectionChecker
import com.realsil.sdk.bbpro.ad.DeviceStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity<SplashActivityBinding>() {
    /**
     * Set when a reconnect attempt begins and read only by the type-1 branch to log the elapsed
     * time.
     */
    private var startTimeMillis = 0L

    /**
     * Created on first use, so the view model is fetched only once connectUsingDevice gets past
     * its checks.
     */
    private val deviceViewModel: DeviceViewModel by lazy {
        getViewModel(DeviceViewModel::class.java)
    }
    /**
     * Null when the system has no Bluetooth adapter; both callers check for null before using it.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy {
        val bluetoothManager = getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothManager.adapter
    }

    /**
     * True for the first 800 ms after startTime. For example, with startTime 10000 and now 10650
     * the difference of 650 keeps the splash up, and from 10800 on it returns false.
     */
    private fun isWithinMinimumDuration(startTime: Long): Boolean {
        return System.currentTimeMillis() - startTime < 800
    }

    /**
     * 使用上一次正在使用的设备连接
     */
    private fun connectUsingDevice(){
        // Taken before the checks, so the type-1 log measures from here, including the history
        // load.
        startTimeMillis = System.currentTimeMillis()
        val adapter = bluetoothAdapter
        if (adapter == null || !adapter.isEnabled) {
            LogUtils.d("没有足够的条件在这里连接设备")
            return
        }
        // Both early exits only log, so the splash still moves on to MainActivity without any
        // reconnect attempt.
        if (!CommonUtil.checkHasConnectPermission(this)) {
            LogUtils.d("没有足够的条件在这里连接设备")
            return
        }
        // onDevicesLoaded moves its work onto an IO coroutine itself, whichever thread delivers
        // the list.
        deviceViewModel.syncHistoryDevices { deviceList ->
            onDevicesLoaded(deviceList)
        }
    }

    private fun onDevicesLoaded(list: List<DeviceInfo>) {
        // Runs on an IO coroutine tied to the activity's lifecycle; every missing piece below ends
        // it quietly with return@launch.
        lifecycleScope.launch(Dispatchers.IO) {
            val usingDevice = DeviceStore.getUsingDevice() ?: return@launch
            // The history entry is matched to the in-use device by classic address, and its pid,
            // vid and addresses drive the rest; no match means no reconnect.
            val deviceInfo = list.firstOrNull {
                it.edrAddress == usingDevice.edrAddress
            } ?: return@launch
            LogUtils.d("当前有正在使用中的设备:" + usingDevice.deviceName + ",edrAddress:" + usingDevice.edrAddress)

            if (deviceInfo.edrAddress.isNullOrEmpty()) {
                return@launch
            }

            // Rejects strings that are not a well-formed address before asking for a remote
            // device.
            if (!BluetoothAdapter.checkBluetoothAddress(deviceInfo.edrAddress)) {
                return@launch
            }

            // 得到经典蓝牙设备对象
            val edrDevice = BluetoothUtil.getRemoteDevice(deviceInfo.edrAddress)
                ?: return@launch

            // 判断经典蓝牙设备是否已连接
            val isBTConnected = BluetoothUtil.isBTConnected(this@SplashActivity, edrDevice)

            // Only a device whose classic link is already up gets its control connection restored.
            if (!isBTConnected) {
                LogUtils.d("经典蓝牙没有连接，下面的连接逻辑就不需要执行了")
                return@launch
            }

            // Maps pid and vid to one of the integer types handled below; any other value matches
            // no branch, so nothing is connected.
            val deviceType = com.realsil.sdk.bbpro.control2.ModelTypeResolver.resolveDeviceType(deviceInfo.pid, deviceInfo.vid)
            when (deviceType) {
                // 杰理SDK设备
                1 -> {
                    // BLE models connect through the in-use device's BLE address with BLE forced
                    // on, and other models use the classic device with BLE forced off. Both paths
                    // connect only when the controller is initialised and the device is not
                    // already connected.
                    if (com.realsil.sdk.bbpro.fc.JieliHelper.isBleModel(deviceInfo.pid)) {
                        val bleAddress = usingDevice.bleAddress ?: ""
                        if (bleAddress.isEmpty()) {
                            return@launch
                        }
                        if (!BluetoothAdapter.checkBluetoothAddress(usingDevice.bleAddress)) {
                            return@launch
                        }
                        val deviceConnect = bluetoothAdapter ?: return@launch
                        val bleDevice = deviceConnect.getRemoteDevice(usingDevice.bleAddress) ?: return@launch
                        if (RCSPController.isInit()) {
                            if (!RCSPController.getInstance().isDeviceConnected(bleDevice)) {
                                RCSPController.getInstance().bluetoothOption.isMandatoryUseBLE = true
                                RCSPController.getInstance().connectDevice(bleDevice, 0)
                            }
                        }
                    } else {
                        if (RCSPController.isInit()) {
                            if (!RCSPController.getInstance().isDeviceConnected(edrDevice)) {
                                RCSPController.getInstance().bluetoothOption.isMandatoryUseBLE = false
                                RCSPController.getInstance().connectDevice(edrDevice, 1)
                            }
                        }
                    }
                    // Logged even when no connect call was made, in which case the value only
                    // covers the checks.
                    LogUtils.e("连接耗时:" + (System.currentTimeMillis() - startTimeMillis))
                }

                // 洛达SDK设备
                2 -> {
                    // If the connector or its linker is not available, this branch does nothing.
                    val linker = LorvevelSDK.getInst().lorvevelDeviceConnector?.lorvevelLinker
                    if (linker != null) {
                        val isConnected = linker.isConnected(deviceInfo.edrAddress)
                        LogUtils.d("洛达isConnected:$isConnected")
                        if (!isConnected) {
                            LorvevelManager
                                .connectDevice(usingDevice.edrAddress ?: "")
                        }
                    }
                }

                // 瑞昱SDK设备
                3 -> {
                    // Checks and connects with the in-use device from DeviceStore, whereas the
                    // type-5 and type-7 branches pass the matched history entry.
                    val isConnected =
                        ConnectionChecker.instance.isDeviceConnected2(this@SplashActivity, usingDevice)
                    LogUtils.d("瑞昱isConnected:$isConnected")
                    if (!isConnected) {
                        RealtekManager.connectDevice(usingDevice.edrAddress ?: "")
                    }
                }

                // QCY设备
                4 -> {
                    // The connection check and the scan run only when the readiness check passes;
                    // a scan started here is stopped in onDestroy through destroyScan.
                    if (ConnectionChecker.instance.checkBluetoothReady(this@SplashActivity)) {
                        val isBleConnected =
                            QcyManager.getHeadsetClient().isBleConnected(deviceInfo.bleAddress)
                        LogUtils.d("QCY设备isConnected:$isBleConnected")
                        if (!isBleConnected) {
                            // if does not connect, try to connect
                            QcyManager.startScanAndConnect(
                                deviceInfo.edrAddress ?: "",
                                deviceInfo.bleAddress,
                                true
                            )
                        }
                    }
                }

                // BES设备
                5 -> {
                    val isConnected =
                        ConnectionChecker.instance.isDeviceConnected2(this@SplashActivity, deviceInfo)
                    LogUtils.d("BES设备isConnected:$isConnected")
                    if (!isConnected) {
                        BesManager.connectDevice(deviceInfo.bleAddress ?: "")
                    }
                }

                // 蓝汛SDK设备
                7 -> {
                    val isConnected =
                        ConnectionChecker.instance.isDeviceConnected2(this@SplashActivity, deviceInfo)
                    LogUtils.d("蓝汛设备isConnected:$isConnected")
                    if (!isConnected) {
                        BluetrumManager.connectDevice(deviceInfo.edrAddress)
                    }
                }
            }
        }
    }

    /**
     * finish() removes the splash from the back stack, so Back from MainActivity does not return
     * here.
     */
    private fun startMain() {
        lifecycleScope.launch {
            delay(100L)
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            finish()
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        LanguageUtils.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen has to run before super.onCreate, which is why it comes first.
        val splashScreen = installSplashScreen()

        // Use the state and this condition to determine when to hide the splash screen
        val start = System.currentTimeMillis()
        // The condition only compares clocks, so the splash hides 800 ms after onCreate whether or
        // not the reconnect has finished.
        splashScreen.setKeepOnScreenCondition {
            // 判断是否还在显示，在启动后的800毫秒内，都还在显示
            isWithinMinimumDuration(start)
        }
        super.onCreate(savedInstanceState)

        // 启动APP后，根据APP之前保存的主题来进行
        try {
            val themeUtils = com.realsil.sdk.bbpro.theme.ThemeUtils.instance
            val isNightSystem = themeUtils.isSystemNightMode(this)
            // 2：深色，1：浅色
            val saveMode = if (isNightSystem) {
                2
            } else {
                1
            }
            // For example, a dark system gives saveMode 2; if the app saved 1, the values differ
            // and setNightMode gets false, switching to light. A saved value that is neither 1 nor
            // 2 also differs and is applied as light.
            val appSavedMode = themeUtils.getSavedDayNightMode(this)
            LogUtils.e("当前APP保存的主题是：" + appSavedMode)
            if (saveMode != appSavedMode) {
                LogUtils.d("当系统的模式跟APP保存的模式不一致，就以APP的为准")
                themeUtils.setNightMode(this, appSavedMode == 2, false)
            }
        } catch (e: Exception) {
            // 获取主题模式失败
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any scan that startScanAndConnect began in the type-4 branch, so it does not
        // outlive the splash.
        QcyManager.destroyScan()
        LogUtils.d("onDestroy")
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        // 直接连接设备，开始干活
        // 使用上一次已经在使用了的设备
        connectUsingDevice()
        // Prefixes the version name with V, so 1.2.0 becomes V1.2.0; the lint suppression covers
        // this concatenated text.
        binding.tvVersion.text = "V" + AppUtils.getAppVersionName()
        // 1200 ms here plus startMain's 100 ms starts MainActivity about 1.3 s after initView,
        // later than the 800 ms splash hold.
        lifecycleScope.launch {
            delay(1200L)
            startMain()
        }
    }
}
