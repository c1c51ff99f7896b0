/*
 * Decides whether the interval timer may post notifications and, when it may, calls the listener's
 * onTimerCanWork. attach must run first: it stores the activity that every later call uses and, on
 * API 26 and up, registers the permission launcher. startCheckBleIsOk picks a path by API level.
 * It makes a runtime POST_NOTIFICATIONS request on 33 and up, checks the app's notification switch
 * on 26 to 32, and gives an immediate go-ahead below 26. When access is missing, a shared confirm
 * popup explains why and, on confirm, either requests the permission or opens settings.
 */
package com.evsaza.jlab.ui.intervaltimer

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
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
import com.evsaza.jlab.APP
import com.evsaza.jlab.Notifications
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TimerPermissionUtil : DefaultLifecycleObserver {
    @RequiresApi(Build.VERSION_CODES.O)
    private var permissionLauncher: ActivityResultLauncher<String>? = null
    /**
     * Set only by attach; calling any other method before attach throws because this lateinit
     * field is still uninitialized.
     */
    private lateinit var mContext: AppCompatActivity
    /**
     * Holds the latest popup so another one is not stacked on it and so onDestroy can dismiss it.
     */
    private var confirmPopup: ConfirmPopup? = null
    private var onTimerCanWorkListener: OnTimerCanWorkListener? = null

    fun attach(context: AppCompatActivity) {
        this.mContext = context
        if (Build.VERSION.SDK_INT >= 26) {
            // registerForActivityResult has to be called before the activity reaches STARTED, so
            // attach belongs in early setup such as onCreate.
            permissionLauncher =
                context.registerForActivityResult(ActivityResultContracts.RequestPermission()) {
                    onNotificationsPermissionResult(it)
                }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun onNotificationsPermissionResult(granted: Boolean) {
        // A grant calls onTimerCanWork directly.
        if (granted) {
            onTimerCanWorkListener?.onTimerCanWork()
            return
        }
        // A denial shows the tip popup, and confirming opens the screen built by
        // Notifications.buildSettingsIntent; the listener is not called on this path.
        showAllowNotificationTipPop {
            mContext.startActivity(Notifications.buildSettingsIntent(mContext))
        }
    }

    private fun showAllowNotificationTipPop(block: () -> Unit) {
        mContext.lifecycleScope.launch(Dispatchers.Main) {
            // Runs on the main dispatcher after a 300 ms wait. If isShowing is true for the existing
            // popup, no second one is created.
            delay(300)
            if (confirmPopup?.isShowing == true) return@launch
            val t = ConfirmPopup.Options()
                .setTitle(mContext.getString(R.string.warm_reminder))
                .setContent(mContext.getString(R.string.tip_notification_permission_content))
                .setConfirmText(mContext.getString(R.string.allow))
                .setCancelText(mContext.getString(R.string.cancel))
                .dismissOnBackPressed(true)
                .isDestroyOnDismiss(
                    true
                )
                .setContentGravity(
                    Gravity.START
                )
                .showBackIcon(
                    true
                )
                .showCancelButton(
                    true
                )
            // The callback receives true on confirm, and only then does block run; a false result
            // does nothing.
            confirmPopup = ConfirmPopup.create(mContext, t) {
                if (it) {
                    block.invoke()
                }
            }
        }
    }

    /**
     * Only fires if this object is added as a lifecycle observer. It releases the popup through
     * dismiss() and drops the reference.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        confirmPopup?.let {
            it.dismiss()
            confirmPopup = null
        }
    }

    fun startCheckBleIsOk(onTimerCanWorkListener: OnTimerCanWorkListener) {
        this.onTimerCanWorkListener = onTimerCanWorkListener

        when {
            Build.VERSION.SDK_INT >= 33 -> {
                val s = Manifest.permission.POST_NOTIFICATIONS
                // True when the user has denied the request before, so the popup explains first
                // and the request is launched only after they confirm.
                val hasAsk = ActivityCompat.shouldShowRequestPermissionRationale(
                    mContext, s
                )
                if (hasAsk) {
                    showAllowNotificationTipPop {
                        permissionLauncher?.launch(s)
                    }
                    return
                }
                val access = ContextCompat.checkSelfPermission(mContext, s)
                if (access != PackageManager.PERMISSION_GRANTED) {
                    // The result arrives in onNotificationsPermissionResult, which calls the
                    // listener on a grant.
                    permissionLauncher?.launch(s)
                    return
                }
                this.onTimerCanWorkListener?.onTimerCanWork()
            }

            Build.VERSION.SDK_INT >= 26 -> {
                // Before API 33 there is no runtime permission to ask for, so only the per-app
                // notification switch is checked.
                val enabled = NotificationManagerCompat.from(mContext).areNotificationsEnabled()
                if (enabled.not()) {
                    // The package extra opens this app's own notification settings page. Nothing
                    // here calls the listener after the user returns, so a new startCheckBleIsOk
                    // call is needed to proceed.
                    val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, APP.getInstance().packageName)
                    showAllowNotificationTipPop {
                        mContext.startActivity(intent)
                    }
                    return
                }
                this.onTimerCanWorkListener?.onTimerCanWork()
            }

            else -> {
                onTimerCanWorkListener?.onTimerCanWork()
            }
        }
    }

    fun interface OnTimerCanWorkListener {
        fun onTimerCanWork()
    }
}
