/*
 * Checks whether the app may post notifications before ambient sound work starts, and calls the
 * stored OnAmbientSoundCanWorkListener once it may. registerPermissionLauncher must run first,
 * because it sets the activity that every other method uses and, on API 26 and above, registers
 * the permission-result callback. startCheckBleIsOk then picks a path by SDK level. On 33 and
 * above it requests POST_NOTIFICATIONS, first showing a tip popup when a rationale is due; on
 * 26–32 it checks whether notifications are enabled and offers the settings screen; below 26 it
 * goes straight on. As a lifecycle observer it dismisses any open popup when the owner is
 * destroyed.
 */
package com.evsaza.jlab.ui.commonfeature.ambientsound

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.Gravity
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
import com.jlab.app.R
import com.evsaza.jlab.Notifications
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 环境音申请通知权限工具类
 * - 提示申请通知权限
 * - 如果用户已打开通知权限，则触发可以开始扫描BLE的监听
 * - [cn.zennelia.base.widget.ConfirmPopup] 自动管理整个弹窗声明周期，在onDestroy中进行相关资源销毁，**无需手动destroy**
 */
class AmbientSoundPermissionUtil : DefaultLifecycleObserver {
    // 申请通知权限提示弹窗
    private var confirmPopup: ConfirmPopup? = null

    /**
     * Only assigned on API 26 and above, so on older devices it stays null and the safe-call
     * launches do nothing.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private var permissionLauncher: ActivityResultLauncher<String>? = null
    /**
     * Assigned only by registerPermissionLauncher; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContext: AppCompatActivity
    /**
     * Kept so that the asynchronous permission result can reach the listener passed to
     * startCheckBleIsOk.
     */
    private var workListener: OnAmbientSoundCanWorkListener? = null

    fun registerPermissionLauncher(context: AppCompatActivity) {
        this.mContext = context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The Activity Result API requires registration before the activity reaches STARTED,
            // so this must be called early in the activity's setup.
            permissionLauncher = context.registerForActivityResult(
                ActivityResultContracts.RequestPermission(),
                ::onNotificationsPermissionResult
            )
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun onNotificationsPermissionResult(isAllow: Boolean) {
        // A grant calls the work listener directly.
        if (isAllow) {
            workListener?.onCanWork()
            return
        }
        // On refusal the system request is not repeated; instead the tip's confirm button opens
        // the notification settings page, and this class does not call the listener on that path.
        showAllowNotificationTip {
            mContext.startActivity(Notifications.buildSettingsIntent(mContext))
        }
    }

    private fun showAllowNotificationTip(action: () -> Unit) {
        mContext.lifecycleScope.launch(Dispatchers.Main) {
            // The popup check runs after the 300 ms delay, so a popup opened during the wait still
            // blocks a second one.
            delay(300)
            // Only one tip is shown at a time: if one is already visible, this request and its
            // action are dropped.
            if (confirmPopup?.isShowing == true) {
                return@launch
            }
            confirmPopup = ConfirmPopup.create(
                mContext,
                ConfirmPopup.Options()
                    .setTitle(mContext.getString(R.string.warm_reminder))
                    .setContent(mContext.getString(R.string.tip_ambient_sount_permission_content))
                    .setConfirmText(mContext.getString(R.string.allow))
                    .setCancelText(mContext.getString(R.string.cancel))
                    .dismissOnBackPressed(true)
                    .isDestroyOnDismiss(true)
                    .setContentGravity(Gravity.CENTER)
                    .showBackIcon(true)
                    .showCancelButton(true)
            ) { output: Boolean ->
                if (output) {
                    // Only the confirm button (output true) runs the action; cancel or back-press
                    // just dismiss the popup.
                    action()
                }
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        confirmPopup?.dismiss()
        // Drops the reference so the popup of a destroyed activity is not reused by a later
        // showing check.
        confirmPopup = null
    }

    fun startCheckBleIsOk(onAmbientSoundCanWorkListener: OnAmbientSoundCanWorkListener) {
        this.workListener = onAmbientSoundCanWorkListener
        // Order matters: the TIRAMISU branch comes first because the O condition also holds on 33
        // and above.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                // True when the user has refused before, so the tip explains the request and its
                // confirm then launches the system dialog.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        mContext,
                        Manifest.permission.POST_NOTIFICATIONS
                    )
                ) {
                    showAllowNotificationTip {
                        permissionLauncher?.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                } else if (ContextCompat.checkSelfPermission(
                        mContext,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // The grant or refusal arrives in onNotificationsPermissionResult.
                    permissionLauncher?.launch(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    workListener?.onCanWork()
                }
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                // Before API 33 there is no runtime permission to request, so the only check is
                // whether notifications are switched on.
                if (!NotificationManagerCompat.from(mContext).areNotificationsEnabled()) {
                    showAllowNotificationTip {
                        mContext.startActivity(Notifications.buildSettingsIntent(mContext))
                    }
                } else {
                    workListener?.onCanWork()
                }
            }

            else -> {
                // Below API 26 no notification check is made and work may start at once.
                onAmbientSoundCanWorkListener?.onCanWork()
            }
        }
    }

    interface OnAmbientSoundCanWorkListener {
        fun onCanWork()
    }
}
