/*
 * Checks and requests the notification permission for one activity, falling back to a prompt that
 * opens the system notification settings. The constructor registers the helper as a lifecycle
 * observer and, on API 26 and above, registers the permission launcher, so it must be constructed
 * before the activity starts. checkNotificationsPermission decides after 500 ms whether to do
 * nothing, show the prompt or launch the request; a denied request also leads to the prompt. All
 * prompts share confirmPopup and are suppressed while one is showing or once the never-ask-again
 * flag is stored; onDestroy dismisses it.
 */
package com.evsaza.jlab.utils

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.zennelia.base.widget.ConfirmPopup
import com.blankj.utilcode.util.LogUtils
import com.jlab.app.R
import com.evsaza.jlab.Notifications
import com.blankj.utilcode.util.SPUtils as SharedPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 通知权限
 */
class NotificationHelper(mContext: AppCompatActivity) : DefaultLifecycleObserver {

    companion object {
    }

    val activity = mContext
    private var confirmPopup: ConfirmPopup? = null

    /**
     * This stays null below API 26 because registration happens only in init on 26 and above.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private var permissionLauncher: ActivityResultLauncher<String>? = null

    init {
        activity.lifecycle.addObserver(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerPermissionLauncher(activity)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun registerPermissionLauncher(activity: AppCompatActivity) {
        permissionLauncher = activity.registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            ::onNotificationsPermissionResult
        )
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun onNotificationsPermissionResult(isGranted: Boolean) {
        // A grant needs nothing more; a denial falls back to the settings prompt.
        if (isGranted) return

        showAllowNotificationTip {
            openNotificationSettings()
        }
    }

    private fun openNotificationSettings() {
        activity.startActivity(Notifications.buildSettingsIntent(activity))
    }

    private fun showAllowNotificationTip(action: () -> Unit) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // The delay runs before the checks, so the isShowing test sees a prompt created by
            // another call that finished waiting first.
            delay(300)
            if (confirmPopup?.isShowing == true) {
                //显示中，不再弹出
                return@launch
            }

            if (isNeverAskAgain()) {
                //不再弹出
                return@launch
            }

            // In the listener, confirm runs action and cancel stores the never-ask-again flag. The
            // popup is assigned here so later calls and onDestroy can reach it.
            confirmPopup = ConfirmPopup.create(
                context = activity,
                options = ConfirmPopup.Options()
                    .setContent(activity.getString(R.string.notification_permission_tip))
                    .setConfirmText(activity.getString(R.string.allow))
                    .setCancelText(activity.getString(R.string.never_ask_again))
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .isDestroyOnDismiss(true)
                    .showBackIcon(false)
                    .showCancelButton(true)
                    .setActionStyle(0)
                    .setCenterIcon(R.drawable.ic_little_logo)
                    .setRightIcon(R.drawable.ic_close_little_69, true),
                listener = { r ->
                    if (r) action() else setNeverAskAgain()
                }
            )
        }
    }

    fun checkNotificationsPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // APIlevel 26以下默认允许
            return
        }

        activity.lifecycleScope.launch(Dispatchers.Main) {
            delay(500)

            // When notifications are already on, for example after the user returns from settings,
            // any open prompt is dismissed.
            if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                //已经允许通知
                LogUtils.i("通知已经开启")
                confirmPopup?.dismiss()
                return@launch
            }

            // API 26 to 32 has no runtime notification permission, so the prompt towards settings
            // is the only route.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                //APIlevel 26以上，33以下的默认为未开启通知权限
                showAllowNotificationTip {
                    openNotificationSettings()
                }
                return@launch
            }

            // This is reached only with notifications off, so a granted permission with
            // notifications switched off ends here with a log and no prompt.
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                LogUtils.d("已允许通知权限")
                return@launch
            }

            val r = ActivityCompat.shouldShowRequestPermissionRationale(
                activity, Manifest.permission.POST_NOTIFICATIONS
            )
            // When a rationale is due, the settings prompt is shown instead of launching the
            // request.
            if (r) {
                LogUtils.d("需要显示申请权限提示Popup")
                showAllowNotificationTip {
                    openNotificationSettings()
                }
                return@launch
            }

            // The launcher is non-null here because this path needs API 33, which is above the API
            // 26 at which init registers it.
            permissionLauncher!!.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /**
     * The flag lives in the "notification" preferences and defaults to false. Nothing in this
     * class clears it once set.
     */
    fun isNeverAskAgain() = SharedPrefs.getInstance("notification").getBoolean("is_never_ask_again", false)

    fun setNeverAskAgain() =
        SharedPrefs.getInstance("notification").put("is_never_ask_again", true)

    override fun onDestroy(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onDestroy(owner)
        // The reference is cleared so the destroyed activity's popup is not kept.
        confirmPopup?.let {
            it.dismiss()
            confirmPopup = null
        }
    }
}
