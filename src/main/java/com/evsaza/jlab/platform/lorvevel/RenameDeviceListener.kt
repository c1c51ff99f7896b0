/*
 * Handles the SDK's reply to a device rename. On a successful DEVICE_NAME change it launches in
 * the optional lifecycle scope and stores the new name on IO. It then notifies the caller and,
 * after a short pause, lets the manager react through afterRename.
 */
package com.evsaza.jlab.platform.lorvevel

import androidx.lifecycle.LifecycleCoroutineScope
import com.lorvevel.sdk.api.control.LorvevelDeviceListener
import com.lorvevel.sdk.api.device.LorvevelDevice
import com.lorvevel.sdk.api.message.LorvevelBaseMsg
import com.lorvevel.sdk.api.utils.LorvevelMessageID
import com.lorvevel.sdk.api.utils.LorvevelStatusCode
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RenameDeviceListener(
    private val scope: LifecycleCoroutineScope?,
    private val callback: ((String) -> Unit)?,
    private val newName: String,
    private val device: LorvevelDevice
) : LorvevelDeviceListener {
    override fun onRead(code: LorvevelStatusCode, msg: LorvevelBaseMsg) {
        // no-op
    }

    override fun onChanged(code: LorvevelStatusCode, msg: LorvevelBaseMsg?) {
        if (code == LorvevelStatusCode.STATUS_SUCCESS) {
            if (msg?.msgID == LorvevelMessageID.DEVICE_NAME) {
                LogUtils.v("改名成功")
                // With a null scope nothing runs, so the name is not saved and the callback never
                // fires.
                scope?.launch {
                    withContext(Dispatchers.IO) {
                        saveRenamedDevice(device, newName)
                    }
                    callback?.invoke(newName)
                    // afterRename runs 500 ms after the callback, and only once saving has
                    // finished.
                    delay(500)

                    LorvevelManager.afterRename(LorvevelManager.instance)
                }
            }
        }
    }
}
