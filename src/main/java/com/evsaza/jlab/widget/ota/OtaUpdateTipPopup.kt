/*
 * Shows a centered OTA update prompt with an optional title and body text, an install button and a
 * close icon. Callers go through show(), which copies the Options flags into an XPopup builder and
 * attaches a new popup instance. When the popup is created, onCreate fills the views from Options
 * and hides any empty text view. The install button dismisses the popup, reports true to the
 * callback and posts two EventBus events; the close icon only dismisses.
 */
package com.evsaza.jlab.widget.ota

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.annotation.Keep
import cn.zennelia.base.event.DismissPopupEvent
import cn.zennelia.base.event.ForceDismissPopupEvent
import com.jlab.app.R
import com.realsil.sdk.bbpro.view.ClickUtils
import com.evsaza.jlab.databinding.PopupOtaUpdateTipBinding
import com.evsaza.jlab.ui.popup.BaseCenterPopup
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus

@SuppressLint("ViewConstructor")
class OtaUpdateTipPopup(context: Context,private val options: Options, private val callback: ((Boolean) -> Unit)?) :
    BaseCenterPopup(context) {
    companion object {
        /**
         * A null isDestroyOnDismiss falls back to true. The cast holds because asCustom is given
         * an OtaUpdateTipPopup.
         */
        fun show(context: Context, options: Options, callback: ((Boolean) -> Unit)?): OtaUpdateTipPopup {
            return (XPopup.Builder(context)
                .isDestroyOnDismiss(options.isDestroyOnDismiss ?: true)
                .dismissOnBackPressed(options.dismissOnBackPressed)
                .dismissOnTouchOutside(options.dismissOnTouchOutside)
                .autoOpenSoftInput(false)
                .isViewMode(true)
                .asCustom(OtaUpdateTipPopup(context,options, callback))
                .show() as OtaUpdateTipPopup)
        }
    }

    /**
     * Bound lazily because popupImplView exists only after the layout is inflated; the first
     * access happens in onCreate.
     */
    private val bindingLazy = lazy { bindBinding() }

    private val binding: PopupOtaUpdateTipBinding
        get() = bindingLazy.value

    override fun getImplLayoutId() = R.layout.popup_ota_update_tip

    /**
     * Leaves 20dp on each side. For example, on a 1080px screen where dp_20 is 60px, the width is
     * 1080 - 120 = 960px.
     */
    override fun getMaxWidth() =
        ScreenUtils.getScreenWidth() - 2 * context.resources.getDimensionPixelSize(R.dimen.dp_20)

    override fun beforeShow() {
        super.beforeShow()
    }

    override fun onCreate() {
        super.onCreate()

        binding.tvTitle.text = options.title
        binding.tvContent.text = options.content
        binding.mbUpdate.text = options.installText

        // A null or an empty string both hide the view, so no blank gap is left.
        if (options.title.isNullOrEmpty()) {
            binding.tvTitle.visibility = View.GONE
        } else {
            binding.tvTitle.visibility = View.VISIBLE
        }

        if (options.content.isNullOrEmpty()) {
            binding.tvContent.visibility = View.GONE
        } else {
            binding.tvContent.visibility = View.VISIBLE
        }

        // The 200ms debounce keeps a double tap from running the confirm path twice.
        ClickUtils.setDebouncedClickListener(binding.mbUpdate, 200L) {
            onConfirmClick()
        }

        ClickUtils.setDebouncedClickListener(binding.ivDismiss, 200L) {
            onDismissClick()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun onConfirmClick() {
        // The popup is dismissed first, then the callback runs, then the events are posted; the
        // callback only ever receives true here.
        dismiss()
        callback?.invoke(true)
        EventBus.getDefault().post(DismissPopupEvent(""))
        EventBus.getDefault().post(ForceDismissPopupEvent())
    }


    private fun onDismissClick() {
        // Closes without calling the callback, so the caller is not notified of a cancel.
        dismiss()
    }

    private fun bindBinding(): PopupOtaUpdateTipBinding {
        return PopupOtaUpdateTipBinding.bind(popupImplView)
    }

    @Keep
    class Options(var title: String?, var content: String?, var installText: String?) {
        var dismissOnTouchOutside: Boolean? = true

        var dismissOnBackPressed: Boolean? = true

        // 默认  true - 销毁弹窗，false - 隐藏弹窗
        var isDestroyOnDismiss: Boolean? = true

        fun setTitle(title: String?): Options {
            this.title = title
            return this
        }

        fun setContent(content: String?): Options {
            this.content = content
            return this
        }

        fun dismissOnTouchOutside(dismissOnTouchOutside: Boolean): Options {
            this.dismissOnTouchOutside = dismissOnTouchOutside
            return this
        }

        fun dismissOnBackPressed(dismissOnBackPressed: Boolean): Options {
            this.dismissOnBackPressed = dismissOnBackPressed
            return this
        }

        fun isDestroyOnDismiss(isDestroyOnDismiss: Boolean): Options {
            this.isDestroyOnDismiss = isDestroyOnDismiss
            return this
        }
    }
}
