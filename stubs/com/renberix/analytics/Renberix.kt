// Stand-in for the Renberix marketing SDK (analytics and push), which is not rebuilt here: it keeps the
// push intents handed to it and sends nothing.
package com.renberix.analytics

import android.content.Intent

object Renberix {
    val handledPushes = mutableListOf<Intent>()

    fun handlePush(intent: Intent?) {
        if (intent != null) handledPushes.add(intent)
    }
}
