// Stand-in for the Realtek SDK's logger: hands on to android.util.Log.
package com.realsil.sdk.core.logger

import android.util.Log

object ZLogger {
    private const val TAG = "Realtek"
    @JvmStatic fun v(msg: String?) { Log.v(TAG, msg.toString()) }
    @JvmStatic fun d(msg: String?) { Log.d(TAG, msg.toString()) }
    @JvmStatic fun i(msg: String?) { Log.i(TAG, msg.toString()) }
    @JvmStatic fun w(msg: String?) { Log.w(TAG, msg.toString()) }
}
