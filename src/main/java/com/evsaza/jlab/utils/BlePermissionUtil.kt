/*
 * Walks a fragment through the checks that must pass before Bluetooth LE work starts: runtime
 * permissions, the Bluetooth switch and, below Android 12 when not Bluetooth-only, the location
 * switch. init must run first, because it caches the Bluetooth adapter and LocationManager and
 * registers three activity-result launchers on the fragment. checkBleStatus stores the listener
 * and mode flag, then either calls onStartBLEWork or shows a popup whose action launches a
 * permission request, the Bluetooth enable request or location settings. Every launcher result
 * calls checkBleStatus again with the stored listener, so the cycle repeats until all checks pass
 * or the user stops. release unregisters the launchers and dismisses the permission popup.
 */
package com.evsaza.jlab.utils

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import cn.zennelia.base.widget.ConfirmPopup
import cn.zennelia.base.widget.PermissionNeverAskPopup
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.jlab.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BlePermissionUtil {

    /**
     * Stored by checkBleStatus so launcher callbacks and popup actions can re-run the check later;
     * when it is null those paths only log and stop.
     */
    private var mOnBLECanWorkListener: OnBLECanWorkListener? = null
    /**
     * Set by init through registerBluetoothEnableLauncher; while null, launchBluetoothEnable does
     * nothing.
     */
    private var mBluetoothEnableLauncher: ActivityResultLauncher<Intent>? = null

    //请求多个权限的 Launcher
    private var mPermissionLauncher: ActivityResultLauncher<Array<String>>? = null
    /**
     * Set by init through registerLocationSettingsLauncher; while null, launchLocationSettings
     * does nothing.
     */
    private var mLocationSettingsLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Read only by isBluetoothEnabled; null makes Bluetooth count as switched off.
     */
    private var mBluetoothAdapter: BluetoothAdapter? = null
    /**
     * Read only by isLocationEnabled; null makes location count as switched off.
     */
    private var mLocationManager: LocationManager? = null


    /**
     * Host fragment from init; checkBleStatus returns early while it is null, and several paths
     * dereference it with !!, so init must come before them.
     */
    private var mFragment: Fragment? = null
    /**
     * Below Android 12, true skips the permission and location checks and only requires the
     * Bluetooth switch; on Android 12 and later checkBleStatus ignores it.
     */
    private var mBluetoothOnly = false
    /**
     * Kept so a call made while this popup is showing returns instead of opening a second one.
     */
    private var mBluetoothTipPopup: ConfirmPopup? = null
    /**
     * Same guard for the permission popup; release dismisses it and clears the reference.
     */
    private var mPermissionTipPopup: ConfirmPopup? = null

    init {
        LogUtils.d("初始化111")
    }

    fun showBluetoothTip() {
        // Uses whichever activity is in front rather than the fragment's host; with no top
        // activity no tip is shown.
        val topActivity = ActivityUtils.getTopActivity() ?: return
        if (mBluetoothTipPopup?.isShowing == true) {//当前是否在显示
            return
        }
        // isDestroyOnDismiss(false) keeps the instance usable for the isShowing guard; when the
        // callback gets true it launches the enable request, whose result either re-runs
        // checkBleStatus or brings this tip back.
        mBluetoothTipPopup = ConfirmPopup.create(
            topActivity, ConfirmPopup.Options()
                .setTitle(topActivity.getString(R.string.warm_reminder))
                .setContent(topActivity.getString(R.string.please_enable_bluetooth_first))
                .setCancelText(topActivity.getString(R.string.cancel))
                .dismissOnBackPressed(false)
                .dismissOnBackPressed(false)
                .isDestroyOnDismiss(false)
                .showCancelButton(true)
        ) { isCancel ->
            if (isCancel) {
                launchBluetoothEnable()
            }
        }
    }

    fun showGpsTip(lifecycleCoroutineScope: LifecycleCoroutineScope) {
        // The popup waits 300 ms on the main dispatcher inside the given scope, so it never
        // appears if that lifecycle ends during the delay.
        lifecycleCoroutineScope.launch(Dispatchers.Main) {
            delay(300)
            val topActivity = ActivityUtils.getTopActivity() ?: return@launch
            // No reference is kept here, so unlike the Bluetooth tip there is no isShowing guard
            // against a second GPS popup.
            ConfirmPopup.create(
                topActivity, ConfirmPopup.Options()
                    .setTitle(topActivity.getString(R.string.warm_reminder))
                    .setContent(topActivity.getString(R.string.please_turn_on_the_gps))
                    .setCancelText(topActivity.getString(R.string.cancel))
                    .setConfirmText(topActivity.getString(R.string.to_settings))
                    .setActionStyle(1)
                    .dismissOnBackPressed(false)
                    .dismissOnBackPressed(false)
                    .isDestroyOnDismiss(true)
                    .showCancelButton(true)
            ) { isCancel ->
                if (isCancel) {
                    // The settings screen's result is handled by the callback set up in
                    // registerLocationSettingsLauncher.
                    launchLocationSettings()
                }
            }
        }
    }


    /**
     * 弹框申请定位或附近设备权限
     */
    fun showLocationOrScanConnectPermissionPopup(activity: AppCompatActivity) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            delay(300)
            LogUtils.e("showLocationPermissionPopup")
            // On Android 12 and later the request is for nearby-device permissions rather than
            // location, so the confirm label changes with it.
            val afterAllowTitle =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) activity.getString(
                    R.string.permission_of_scan_tip_allow_androids
                )
                else activity.getString(R.string.permission_of_scan_tip_allow)

            // The guard runs after the delay, so it sees whether a popup is showing at the moment
            // this one would appear.
            if (mPermissionTipPopup?.isShowing == true) {//当前是否在显示
                return@launch
            }
            mPermissionTipPopup = ConfirmPopup.create(
                activity, ConfirmPopup.Options()
                    .setTitle(activity.getString(R.string.permission_of_scan_tip_title))
                    .setContent(activity.getString(R.string.permission_of_scan_tip_content))
                    .setConfirmText(afterAllowTitle)
                    .setCancelText(activity.getString(R.string.permission_of_scan_tip_not_allow))
                    .dismissOnBackPressed(false)
                    .dismissOnBackPressed(false)
                    .isDestroyOnDismiss(false)//定位权限不用销毁
                    .showBackIcon(true)
                    .showCancelButton(true)
            ) { isCancel ->
                if (isCancel) {
                    // Android 12 and later requests BLUETOOTH_SCAN and BLUETOOTH_CONNECT, older
                    // versions request fine and coarse location; onPermissionsResult receives the
                    // answer, and before init the null launcher makes this a no-op.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        LogUtils.e("launch BLUETOOTH_SCAN,BLUETOOTH_CONNECT")
                        mPermissionLauncher?.launch(
                            arrayOf(
                                Manifest.permission.BLUETOOTH_SCAN,
                                Manifest.permission.BLUETOOTH_CONNECT
                            )
                        )
                    } else {
                        mPermissionLauncher?.launch(
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * 判断当前是否有权限，根据权限情况弹框提示
     * 1.如果本次运行有拒绝过就弹气泡
     * 2.否则永久拒绝
     */
    private fun onPermissionsResult(result: Map<String, Boolean>) {
        // An empty map counts the same as a full grant; that path is harmless because
        // checkBleStatus checks the permissions again itself and shows the permission popup if any
        // are still missing.
        if (result.isEmpty() || result.values.all { it }) {
            //蓝牙权限全部允许了
            if (mOnBLECanWorkListener == null) {
                LogUtils.d("mOnBLECanWorkListener不能为null")
                return
            }
            checkBleStatus(mOnBLECanWorkListener!!, mBluetoothOnly)
        } else {
            // Without a top activity the denial is dropped and no popup follows.
            val topActivity = ActivityUtils.getTopActivity() ?: return
            //有拒绝的权限,需要弹框提示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                //全部权限要拒绝才可以出去永久拒绝弹窗
                val shouldShowRequestPermissionRationale1 = ActivityCompat.shouldShowRequestPermissionRationale(
                    topActivity, Manifest.permission.BLUETOOTH_SCAN
                )
                val shouldShowRequestPermissionRationale2 = ActivityCompat.shouldShowRequestPermissionRationale(
                    topActivity, Manifest.permission.BLUETOOTH_CONNECT
                )
                // After a denial, false from shouldShowRequestPermissionRationale means the user
                // picked don't-ask-again; only both false picks the never-ask popup, so SCAN false
                // with CONNECT true takes the rationale branch.
                if (!shouldShowRequestPermissionRationale1 && !shouldShowRequestPermissionRationale2) {
                    LogUtils.e("NeverAskAgain")
                    // The empty callback means nothing further happens here; the user has to grant
                    // the permission outside this flow.
                    PermissionNeverAskPopup.show(
                        topActivity, topActivity.getString(R.string.nearby_devices)
                    ) {}
                } else {
                    // When the callback gets true, checkBleStatus runs again and, with the
                    // permissions still missing, shows the permission popup once more.
                    ConfirmPopup.create(
                        topActivity, ConfirmPopup.Options()
                            .setTitle(topActivity.getString(R.string.warm_reminder))
                            .setContent(topActivity.getString(R.string.please_grant_permission))
                            .setConfirmText(topActivity.getString(R.string.grant))
                            .setCancelText(topActivity.getString(R.string.cancel))
                            .dismissOnBackPressed(false)
                            .dismissOnBackPressed(false)
                            .isDestroyOnDismiss(true)
                            .showCancelButton(true)
                    ) { isCancel ->
                        if (isCancel) {
                            if (mOnBLECanWorkListener == null) {
                                LogUtils.d("mOnBLECanWorkListener不能为null")
                                return@create
                            }
                            checkBleStatus(mOnBLECanWorkListener!!, mBluetoothOnly)
                        }
                    }
                }
            } else {
                // Below Android 12 the same rule applies to the two location permissions; the
                // never-ask popup's callback finishes the top activity whatever argument it
                // receives.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        topActivity, Manifest.permission.ACCESS_FINE_LOCATION
                    ) && !ActivityCompat.shouldShowRequestPermissionRationale(
                        topActivity, Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                ) {
                    //永久拒绝
                    PermissionNeverAskPopup.show(
                        topActivity, topActivity.getString(R.string.location)
                    ) { isCancel -> topActivity.finish() }
                } else {
                    // If a rationale can still be shown, the permission popup is shown again on
                    // the fragment's host activity.
                    showLocationOrScanConnectPermissionPopup(mFragment!!.activity as AppCompatActivity)
                }
            }
        }
    }

    /**
     * The listener and mode are saved before the fragment null check, so a call made before init
     * still leaves them for later callbacks. The order is permissions, then the Bluetooth switch,
     * then (below Android 12 and not Bluetooth-only) the location switch. For example, on Android
     * 11 with location granted and Bluetooth off, only the Bluetooth tip shows; once Bluetooth is
     * on, the next call reaches the location check.
     */
    fun checkBleStatus(onBLECanWorkListener: OnBLECanWorkListener, bluetoothOnly: Boolean) {
        LogUtils.e("startCheckBleIsOk")
        mOnBLECanWorkListener = onBLECanWorkListener
        mBluetoothOnly = bluetoothOnly
        if (mFragment == null) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            //权限已经OK
            if (PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)) {
                if (!isBluetoothEnabled()) {
                    this.showBluetoothTip()
                    return
                }
                LogUtils.e("Android12以上的全部权限和开关已经OK")
                onBLECanWorkListener.onStartBLEWork()
            } else {
                val topActivity = ActivityUtils.getTopActivity()
                if (topActivity == null || topActivity.isFinishing) return
                this.showLocationOrScanConnectPermissionPopup(topActivity as AppCompatActivity)
            }
        } else {
            // In Bluetooth-only mode below Android 12, no permission or location check is made at
            // all.
            if (bluetoothOnly) {
                if (!isBluetoothEnabled()) {
                    this.showBluetoothTip()
                    return
                }
                onBLECanWorkListener.onStartBLEWork()
            } else {
                //权限已经OK
                if (PermissionUtils.isGranted(
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                ) {
                    if (!isBluetoothEnabled()) {
                        this.showBluetoothTip()
                        return
                    }
                    // The location switch is checked only in this branch; the other paths start
                    // work without it.
                    if (!isLocationEnabled()) {
                        this.showGpsTip(mFragment!!.lifecycleScope)
                        return
                    }
                    LogUtils.e("Android12以下的全部权限和开关已经OK")
                    LogUtils.e("onBLECanWorkListener.onStartBLEWork()222")
                    onBLECanWorkListener.onStartBLEWork()
                } else {
                    val topActivity = ActivityUtils.getTopActivity()
                    if (topActivity == null || topActivity.isFinishing) return
                    this.showLocationOrScanConnectPermissionPopup(topActivity as AppCompatActivity) //需要重新确认
                }
            }
        }
    }


    /**
     * On Android 9 and later the single isLocationEnabled flag decides; earlier versions accept
     * either the GPS or the network provider, so network-only location still returns true.
     */
    fun isLocationEnabled(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LogUtils.e("mLocationManager?.isLocationEnabled:${mLocationManager?.isLocationEnabled}")
            if (mLocationManager?.isLocationEnabled == true) {
                return true
            }
            return false
        } else {
            val gpsEnable =
                mLocationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
            val netWorkEnable =
                mLocationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true
            LogUtils.d("gpsEnable:${gpsEnable}, netWorkEnable:${netWorkEnable}")
            if (gpsEnable || netWorkEnable) return true
            return false
        }
    }

    /**
     * The listener and fragment stay set; only the launchers and the permission popup are torn
     * down, so using the launchers again needs another init.
     */
    fun release() {
        mBluetoothEnableLauncher?.unregister()
        mPermissionLauncher?.unregister()
        mLocationSettingsLauncher?.unregister()
        mPermissionTipPopup?.dismiss()
        mPermissionTipPopup = null
    }


    fun init(context: Fragment) {
        LogUtils.d(this::class.java.name + " init......")
        mFragment = context
        // Both system services are fetched through the fragment's Context, so the fragment has to
        // be attached when init runs.
        mBluetoothAdapter =
            (context.context?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        mLocationManager =
            context.context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // The registration calls read mFragment, so they must come after it is assigned above.
        registerBluetoothEnableLauncher()
        registerPermissionLauncher()
        registerLocationSettingsLauncher()
    }

    /**
     * 注册定位设置页面Launcher
     */
    fun registerLocationSettingsLauncher() {
        // The callback ignores the result code and reads the live location state instead; if
        // location is still off, the GPS tip is shown again.
        mLocationSettingsLauncher = mFragment!!.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (isLocationEnabled()) {
                LogUtils.d("打开GPS成功")
                if (mOnBLECanWorkListener == null) {
                    LogUtils.d("mOnBLECanWorkListener不能为null")
                    return@registerForActivityResult
                }
                checkBleStatus(mOnBLECanWorkListener!!, mBluetoothOnly)
            } else {
                LogUtils.d("用户拒绝打开GPS")
                showGpsTip(mFragment!!.lifecycleScope)
            }
        }
    }

    fun registerPermissionLauncher() {
        // The permission map is passed unchanged to onPermissionsResult, which decides between
        // re-running the check and showing a denial popup.
        mPermissionLauncher = mFragment?.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result -> onPermissionsResult(result) }
    }


    fun registerBluetoothEnableLauncher() {
        // Only RESULT_OK re-runs checkBleStatus; any other code shows the Bluetooth tip again,
        // which keeps the loop going.
        mBluetoothEnableLauncher = mFragment!!.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                LogUtils.d("打开蓝牙成功")
                if (mOnBLECanWorkListener == null) {
                    LogUtils.d("mOnBLECanWorkListener不能为null")
                    return@registerForActivityResult
                }
                checkBleStatus(mOnBLECanWorkListener!!, mBluetoothOnly)
            } else {
                LogUtils.d("用户拒绝打开蓝牙")
                showBluetoothTip()
            }
        }
    }


    /**
     * 直接启动蓝牙开关
     */
    fun launchBluetoothEnable() {
        // The action string matches BluetoothAdapter.ACTION_REQUEST_ENABLE, so the system's
        // Bluetooth enable prompt is launched.
        val intent = Intent("android.bluetooth.adapter.action.REQUEST_ENABLE")
        mBluetoothEnableLauncher?.launch(intent)
    }

    fun launchLocationSettings() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        mLocationSettingsLauncher?.launch(intent)
    }

    fun isBluetoothEnabled(): Boolean {
        // A null adapter, either before init or on a device without Bluetooth, counts as disabled.
        return mBluetoothAdapter?.isEnabled == true
    }


    /**
     * Called by checkBleStatus once every required check passes; each later call that passes calls
     * it again.
     */
    interface OnBLECanWorkListener {
        fun onStartBLEWork()
    }

    companion object {
        //判断权限符合
        fun isConnectPermissionGranted(): Boolean {
            // Static and independent of init; below Android 12 BLUETOOTH_CONNECT is not a runtime
            // permission, so the result is always true there.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_CONNECT)
            } else {
                true
            }
        }
    }


}
