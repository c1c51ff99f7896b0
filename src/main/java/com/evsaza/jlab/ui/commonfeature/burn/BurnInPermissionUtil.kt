/*
 * Gates a caller's work on app notifications being usable. It either requests the
 * POST_NOTIFICATIONS permission or sends the user to notification settings, then calls back once
 * notifications can be shown. attachActivity must run first, because it stores the activity that
 * every other method reads and registers the permission launcher. startCheckBleIsOk picks a path
 * by API level, and the permission result returns through onNotificationsPermissionResult. A
 * refusal ends in a confirm popup whose button opens settings, and onDestroy dismisses any popup
 * still held.
 */
package com.evsaza.jlab.ui.commonfeature.burn

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.Gravity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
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

class BurnInPermissionUtil : DefaultLifecycleObserver {
    /**
     * Set only by attachActivity; any method that runs before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: AppCompatActivity
    private var confirmPopup: ConfirmPopup? = null

    /**
     * Stays null below API 26, so the ?.launch calls do nothing there.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private var permissionLauncher: ActivityResultLauncher<String>? = null

    /**
     * Replaced on each startCheckBleIsOk call, so only the latest caller hears the result.
     */
    private var listener: OnAmbientSoundCanWorkListener? = null

    interface OnAmbientSoundCanWorkListener {
        fun onCanWork()
    }

    /**
     * On denial the listener is not called; the tip's confirm opens the settings screen instead of
     * asking again.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun onNotificationsPermissionResult(granted: Boolean) {
        if (granted) {
            listener?.onCanWork()
            return
        }
        showAllowNotificationTipPop {
            activity.startActivity(Notifications.buildSettingsIntent(activity))
        }
    }

    private fun showAllowNotificationTipPop(
        action: () -> Unit,
    ) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // The isShowing check runs after the 300 ms delay, so quick repeated calls still
            // produce at most one visible tip.
            delay(300)
            // Skip if the tip popup is already showing
            if (confirmPopup?.isShowing == true) {
                return@launch
            }

            val options = ConfirmPopup.Options()
                .setTitle(activity.getString(R.string.warm_reminder))
                .setContent(activity.getString(R.string.tip_burn_in_permission_content))
                .setConfirmText(activity.getString(R.string.allow))
                .setCancelText(activity.getString(R.string.cancel))
                .dismissOnBackPressed(true)
                .isDestroyOnDismiss(true)
                .setContentGravity(Gravity.CENTER)
                .showBackIcon(true)
                .showCancelButton(true)

            // Only confirm runs the action; cancel or back just closes the popup, and the listener
            // never fires on that path.
            confirmPopup = ConfirmPopup.create(activity, options) { confirm ->
                if (confirm) {
                    action()
                }
            }
        }
    }

    fun attachActivity(context: AppCompatActivity) {
        this.activity = context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The Activity Result API requires registration before the activity reaches STARTED,
            // so this call belongs early, for example in onCreate.
            permissionLauncher = context.registerForActivityResult(
                ActivityResultContracts.RequestPermission(),
                this::onNotificationsPermissionResult
            )
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        confirmPopup?.let {
            it.dismiss()
            confirmPopup = null
        }
    }

    /**
     * onCanWork fires when notifications are already usable, or once the permission request is
     * granted.
     */
    fun startCheckBleIsOk(onAmbientSoundCanWorkListener: OnAmbientSoundCanWorkListener) {
        this.listener = onAmbientSoundCanWorkListener

        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                // True when the user has refused before; the tip is shown first, and only its
                // confirm launches the request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.POST_NOTIFICATIONS
                    )) {
                    showAllowNotificationTipPop {
                        permissionLauncher?.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                    return
                }
                // Not granted and no rationale: on a first request the system dialog is launched
                // directly, and the answer arrives in onNotificationsPermissionResult.
                if (ContextCompat.checkSelfPermission(
                        activity, Manifest.permission.POST_NOTIFICATIONS
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    permissionLauncher?.launch(Manifest.permission.POST_NOTIFICATIONS)
                    return
                }
                listener?.onCanWork()
            }

            // API 26 to 32 have no runtime notification permission, so only the app-level enabled
            // switch is checked.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                // For Android 8.0 and above, prompt user to enable notifications
                val notificationManagerCompat =
                    androidx.core.app.NotificationManagerCompat.from(activity)
                if (!notificationManagerCompat.areNotificationsEnabled()) {
                    showAllowNotificationTipPop {
                        activity.startActivity(Notifications.buildSettingsIntent(activity))
                    }
                } else {
                    listener?.onCanWork()
                }
            }

            else -> {
                // Same object as the listener field, called directly.
                onAmbientSoundCanWorkListener.onCanWork()
            }
        }
    }
}
