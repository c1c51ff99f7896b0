/*
 * Connects the app to Renberix and Firebase messaging, but only when Google Play services are
 * available. init counts an app open and turns off Firebase analytics collection. If an email is
 * already saved, it passes the intent to Renberix and refreshes the profile and push token. After
 * 800 ms it may also show the email prompt, whose result saves the email and repeats that refresh.
 * fetchPushToken hands the Firebase token to Renberix through sendPushToken, and
 * setProductProfiles adds numbered product attributes to the profile.
 */
package com.evsaza.jlab.utils

import android.content.Intent
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.LogUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.renberix.analytics.Renberix
import com.renberix.analytics.model.ProfileKey
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.ui.popup.EmailPopup
import com.realsil.sdk.bbpro.gms.PlayServicesAvailability
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object KiaviyoUtils {

    private fun sendPushToken(token: String) {
        LogUtils.d("pushToken received")
        Renberix.setPushToken(token)
    }

    fun init(context: AppCompatActivity, intent: Intent) {
        // The open is counted before the availability check, so it is counted even on devices
        // without GMS.
        EmailPopup.incrementOpenCount()
        // 0 means Google Play services are available
        if (PlayServicesAvailability.getInstance().checkAvailability(context) == 0) {
            FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(false)
            // With an email already saved, the intent goes to Renberix and the profile and token
            // are refreshed at once, apart from the prompt below.
            if (EmailPopup.hasEmail()) {
                Renberix.handlePush(intent)
                setDeviceProfileAttributes()
                fetchPushToken()
            }

            // The coroutine runs in the activity's lifecycle scope, so it is cancelled if the
            // activity is destroyed during the delay.
            context.lifecycleScope.launch {
                // shouldShowPopup is checked before the delay, not after it.
                if (!EmailPopup.shouldShowPopup()) return@launch
                delay(800)

                EmailPopup.show(context) {
                    EmailPopup.saveEmail(it)
                    Renberix.setEmail(it)
                    setDeviceProfileAttributes()
                    fetchPushToken()
                }
            }
        } else {
            LogUtils.d("不支持GMS")
        }
    }

    fun fetchPushToken() {
        try {
            val tokenTask = FirebaseMessaging.getInstance().token
            // The catch covers only exceptions thrown while getting the task; a task that later
            // fails reaches no listener here.
            tokenTask.addOnSuccessListener { token -> sendPushToken(token) }
        } catch (e: Exception) {
            LogUtils.e(e.message)
        }
    }

    fun setDeviceProfileAttributes() {
        // Each call returns an object that is chained, so all six attributes go on one profile.
        // For example, Version Code carries the release string, such as "Android 13".
        Renberix.setProfileAttribute(ProfileKey.CUSTOM("Brand"), Build.BRAND)
            .setProfileAttribute(ProfileKey.CUSTOM("Model"), Build.MODEL)
            .setProfileAttribute(ProfileKey.CUSTOM("Version Code"), "Android ${Build.VERSION.RELEASE}")
            .setProfileAttribute(ProfileKey.CUSTOM("SDK Code"), Build.VERSION.SDK_INT.toString())
            .setProfileAttribute(ProfileKey.CUSTOM("IPv4"), NetworkUtils.getIPAddress(true))
            .setProfileAttribute(ProfileKey.CUSTOM("IPv6"), NetworkUtils.getIPAddress(false))
    }

    fun setProductProfiles(list: List<DeviceInfo>?) {
        // A null or empty list changes no attributes.
        if (list.isNullOrEmpty()) return

        try {
            list.forEachIndexed { index, it ->
                val id = index + 1
                // Keys are numbered from 1, so a list of two gives Product Name 1, Product ID 1,
                // Product Name 2 and Product ID 2. A null device name is sent as an empty string.
                Renberix.setProfileAttribute(ProfileKey.CUSTOM("Product Name $id"), it.deviceName ?: "")
                    .setProfileAttribute(ProfileKey.CUSTOM("Product ID $id"), it.pid)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
