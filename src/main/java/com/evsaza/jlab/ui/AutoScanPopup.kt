/*
 * Shows a full-screen popup that plays a scanning GIF while it is open. show() builds the popup so
 * it cannot be dragged or closed with the back key. Because isDestroyOnDismiss is false,
 * dismissing the popup does not destroy it, so onDismiss also stops the GIF.
 */
package com.evsaza.jlab.ui

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.jlab.app.R
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.evsaza.jlab.databinding.AutoScanPopupBinding
import com.lxj.xpopup.XPopup
import pl.droidsonroids.gif.GifDrawable

class AutoScanPopup(context: Context) : FullScreenPopupView(context) {

    /**
     * Bound lazily to popupImplView. Its first use is in onCreate, after super.onCreate() has run.
     */
    private val binding by lazy { AutoScanPopupBinding.bind(popupImplView) }

    /**
     * Created on first use and stopped in both onDestroy and onDismiss(), so either path halts the
     * animation.
     */
    private val mGifScanning by lazy { GifDrawable(resources, R.drawable.gif_sacn_loading) }

    override fun getImplLayoutId(): Int = R.layout.auto_scan_popup

    override fun onDestroy() {
        LogUtils.d("onDestroy")
        mGifScanning.stop()
        super.onDestroy()
    }

    override fun onCreate() {
        super.onCreate()
        // The GIF is attached and started only after super.onCreate() has run.
        binding.ivGifScanning.setImageDrawable(mGifScanning)
        mGifScanning.start()
    }

    override fun onDismiss() {
        super.onDismiss()
        LogUtils.d("onDismiss")
        mGifScanning.stop()
    }

    companion object {
        /**
         * Returns the instance that was passed to asCustom, cast back to AutoScanPopup, so the
         * caller can dismiss it later.
         */
        fun show(context: Context): AutoScanPopup {
            return XPopup.Builder(context)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .enableDrag(false)
                .dismissOnBackPressed(false)
                .isDestroyOnDismiss(false)
                .isViewMode(true)
                .asCustom(AutoScanPopup(context))
                .show() as AutoScanPopup
        }
    }
}
