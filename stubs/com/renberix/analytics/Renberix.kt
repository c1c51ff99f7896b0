// Stand-in for the Renberix marketing SDK (analytics and push), which is not rebuilt here: it keeps the
// push intents, e-mail, push token and profile attributes handed to it and sends nothing.
package com.renberix.analytics

import android.content.Intent
import com.renberix.analytics.model.ProfileKey

object Renberix {
    val handledPushes = mutableListOf<Intent>()
    val profile = mutableMapOf<String, Any?>()
    var email: String? = null
    var pushToken: String? = null

    fun handlePush(intent: Intent?) {
        if (intent != null) handledPushes.add(intent)
    }

    fun setEmail(email: String) = apply { this.email = email }

    fun setPushToken(token: String) = apply { pushToken = token }

    fun setProfileAttribute(key: ProfileKey, value: Any?) = apply { profile[key.name] = value }
}
