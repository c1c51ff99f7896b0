/*
 * Shows a centred popup with a code field. Pressing done on the keyboard checks the typed text
 * against a fixed value: a match reports true and lists the two server hosts, and anything else
 * reports false and closes the popup. create builds and shows the popup through the builder, which
 * opens the soft keyboard and focuses the field. onCreate wires the done action.
 */
package com.evsaza.jlab.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.inputmethod.EditorInfo
import com.jlab.app.R
import com.evsaza.jlab.databinding.DevelopVersionCheckPopupBinding
import com.evsaza.jlab.ui.popup.BaseCenterPopup
import com.lxj.xpopup.XPopup as PopupFactory
import com.realsil.sdk.bbpro.server.ServerHosts
import com.blankj.utilcode.util.ScreenUtils as ScreenMetrics

@SuppressLint("ViewConstructor")
class DevelopVersionCheckPopup(
    context: Context,
    val callback: ((Boolean) -> Unit)?,
) : BaseCenterPopup(context) {

    companion object {
        fun create(
            context: Context,
            callback: ((Boolean) -> Unit)?,
        ): DevelopVersionCheckPopup {
            return PopupFactory.Builder(context)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .autoOpenSoftInput(true)
                .autoFocusEditText(true)
                .asCustom(DevelopVersionCheckPopup(context, callback))
                .show() as DevelopVersionCheckPopup
        }
    }

    /**
     * This is lazy so that it binds only after popupImplView exists, so it must not be touched
     * before onCreate.
     */
    private val binding by lazy { DevelopVersionCheckPopupBinding.bind(popupImplView) }

    override fun getImplLayoutId() = R.layout.develop_version_check_popup

    /**
     * If dp_20 is 40 px on a 1080 px screen, the popup is at most 1000 px wide.
     */
    override fun getMaxWidth() =
        ScreenMetrics.getScreenWidth() - context.resources.getDimensionPixelSize(R.dimen.dp_20) * 2

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        binding.aetPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (binding.aetPassword.text.toString() == "789789") {
                    callback?.invoke(true)

                    // 显示测试环境地址
                    val hostAddress = ServerHosts
                    binding.tvHostAddress.text =
                        "Server1:\n${hostAddress.server1Host()}\n\nServer2:\n${hostAddress.server2Host()}"
                } else {
                    // The host text is cleared so that hosts shown after an earlier match do not
                    // stay visible.
                    binding.tvHostAddress.text = ""
                    callback?.invoke(false)
                    dismiss()
                }

                // Focus is cleared and the keyboard hidden after either outcome, so a match leaves
                // the popup open with the hosts visible.
                binding.aetPassword.clearFocus()
                hideSoftInput()
            }
            // Returning true consumes every editor action, including those other than done.
            return@setOnEditorActionListener true
        }
    }
}
