/*
 * Shows a Bluetooth Connections entry for one BES device and reveals it only when the device
 * supports it. On attach it registers a BesCallback and sends sendCommandM for the device. A
 * matching onBatteryReceived reply picks the language from its code and then requests device info.
 * The onVersionReceived reply then zooms the title button open and adds a spacer below this view.
 * "EU" devices always get this; "EN" devices get it only when the parsed version is at least 1038.
 * setDevice must run before attachment, which create ensures.
 */
package com.evsaza.jlab.widget.bluetoothconn

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Space
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetBluetoothConnectionsViewBinding
import com.evsaza.jlab.platform.bes.BesCallback
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.ui.bluetoothconn.BluetoothConnectionsActivity
import com.evsaza.jlab.widget.BaseView
import com.realsil.sdk.bbpro.ad.BluetoothAddressMatcher
import com.realsil.sdk.bbpro.numbers.NumberExtractor
import com.realsil.sdk.bbpro.view.ClickUtils
import com.realsil.sdk.bbpro.view2.ViewAnimationsKt
import kotlinx.coroutines.launch
import net.cachapa.expandablelayout.ExpandableLayout

class BluetoothConnectionsViewBes(context: Context, attrs: AttributeSet? = null):
    BaseView(context, attrs) {

    private val binding = WidgetBluetoothConnectionsViewBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.widget_bluetooth_connections_view_bes, this, true)
    )

    /**
     * When true, onBatteryReceived returns at once, so the language is not updated and the device
     * info request is not sent.
     */
    private var suppressed = false
    /**
     * Set once the title has been revealed; later version replies return early, so the zoom and
     * spacer are never repeated.
     */
    private var handled = false

    /** 记录是否是欧版，默认是美版 */
    private var language = "EN"

    /**
     * Read by every callback and by attach, so it must be set first; reading it unset throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mDevice: DeviceInfo

    fun setDevice(device: DeviceInfo) {
        this.mDevice = device
    }

    private val listener = object : BesCallback {
        override fun onVersionReceived(address: String?, version: String) {
            // The callback is registered with the shared BesManager, so replies for other devices
            // are dropped by comparing EDR addresses.
            if (!BluetoothAddressMatcher.isSameAddress(mDevice.edrAddress, address)) return
            if (handled) return
            LogUtils.d("得到版本:$version")
            when (language) {
                "EU" -> {
                    val finalHeight = resources.getDimensionPixelSize(R.dimen.widget_button_height)
                    ViewAnimationsKt.startZoomAnim(binding.mbTitle, finalHeight, 300L)
                    handled = true
                    addSpacer()
                }
                "EN" -> {
                    // Example: a parsed value of 1037 only logs and keeps the title hidden, while
                    // 1038 or more reveals it.
                    if (NumberExtractor.INSTANCE.parseInt(version) >= 1038) {
                        val finalHeight = resources.getDimensionPixelSize(R.dimen.widget_button_height)
                        ViewAnimationsKt.startZoomAnim(binding.mbTitle, finalHeight, 300L)
                        handled = true
                        addSpacer()
                    } else {
                        LogUtils.d("这个版本不支持Bluetooth Connections 功能。Need 1.0.38 above")
                    }
                }
            }
        }

        override fun onBatteryReceived(mac: String, code: Int) {
            if (suppressed) return
            if (!BluetoothAddressMatcher.isSameAddress(mDevice.edrAddress, mac)) return
            LogUtils.e("得到语言:$code")
            // Codes other than 0 or 1 keep the previous language, which starts as "EN", but the
            // version request below is still sent.
            when (code) {
                0 -> {
                    // 美版
                    language = "EN"
                    LogUtils.d("美版")
                }
                1 -> {
                    // 欧版
                    language = "EU"
                    LogUtils.d("欧版")
                }
            }
            // 得到语言后再获取固件版本
            LogUtils.d("得到语言后再获取固件版本")
            // Requesting the version only after the language is set means onVersionReceived always
            // sees the language for this reply.
            BesManager.sendDeviceInfoCommand(mDevice)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Removed again in onDetachedFromWindow, so replies reach this view only while it is
        // attached.
        BesManager.registerCallback(listener)

        // 点击标题按钮
        ClickUtils.setDebouncedClickListener(binding.mbTitle, 400L) { openActivity(it) }

        // 使用 ViewTreeLifecycleOwner 来确保安全获取 lifecycleScope
        val owner = findViewTreeLifecycleOwner()
        // If no lifecycle owner is found in the view tree, no command is sent and the reveal
        // sequence never starts.
        owner?.lifecycleScope?.launch {
            BesManager.sendCommandM(mDevice.edrAddress)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BesManager.unregisterCallback(listener)
    }

    /** 添加view间的间隔 */
    fun addSpacer() {
        // The spacer starts at zero height so the zoom animation can grow it to the target height.
        val spacer = Space(context).apply { minimumHeight = 0 }
        val height = context.resources.getDimensionPixelSize(R.dimen.dp_13)
        // Posting with zero delay runs the insertion from the view's message queue after the
        // current work, not inside the callback.
        postDelayed({
            insertSpacer(spacer, height)
        }, 0L)
    }

    private fun insertSpacer(spacer: Space, height: Int) {
        val group = parent
        // Only a LinearLayoutCompat parent gets the spacer; under any other parent the spacer is
        // not inserted.
        if (group is LinearLayoutCompat) {
            val host = group
            // Index plus one puts the spacer directly after this view, so it spaces this widget
            // from the next one.
            host.addView(spacer, host.indexOfChild(this@BluetoothConnectionsViewBes) + 1)
            ViewAnimationsKt.startZoomAnim(spacer, height, 300L)
        }
    }

    private fun openActivity(view: View) {
        BluetoothConnectionsActivity.start(context, mDevice)
    }

    /**
     * Returning null for this and the next two hooks means this widget has no expand button,
     * expandable section or reset button.
     */
    override fun getExpandButton(): View? = null

    override fun getExpandableLayout(): ExpandableLayout? = null

    override fun getResetButton(): MaterialButton? = null

    /**
     * Builds the view and sets its device in one step, so mDevice is initialized before the view
     * can be attached.
     */
    companion object factory {
        fun create(context: Context, device: DeviceInfo) =
            BluetoothConnectionsViewBes(context).also { view ->
                view.setDevice(device)
            }
    }
}
