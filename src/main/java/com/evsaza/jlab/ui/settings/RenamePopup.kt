/*
 * Shows a centred popup with a text field filled with currentName. Input is limited by a
 * Utf8ByteLengthFilter whose limit depends on pid. On the keyboard done action, non-empty text
 * goes to callback and the popup closes, while empty text is only logged and the popup stays open.
 * The companion show builds the popup through XPopup, opens the soft keyboard automatically and
 * returns the popup.
 */
package com.evsaza.jlab.ui.settings

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputFilter
import android.view.inputmethod.EditorInfo
import com.blankj.utilcode.util.LogUtils
import com.jlab.app.R
import com.evsaza.jlab.databinding.RenamePopupBinding
import com.evsaza.jlab.ui.popup.BaseCenterPopup
import com.evsaza.jlab.utils.Utf8ByteLengthFilter
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.XPopup

@SuppressLint("ViewConstructor")
class RenamePopup(
    context: Context,
    private var currentName: String,
    private val pid: String,
    val callback: ((String) -> Unit)?
) : BaseCenterPopup(context) {

    private val binding: RenamePopupBinding by lazy { createBinding() }

    private fun createBinding() = RenamePopupBinding.bind(popupImplView)

    override fun getMaxWidth(): Int = ScreenUtils.getScreenWidth() - context.resources.getDimensionPixelSize(R.dimen.dp_20) * 2

    override fun doDismissAnimation() {
        super.doDismissAnimation()
    }

    override fun onCreate() {
        super.onCreate()
        // The limit is 23 for pid "1003" or "0805" and 31 for every other pid.
        var maxInputLength = if (pid == "1003" || pid == "0805") {
            23
        } else {
            31 // 31个字节
        }
        LogUtils.d("改名最大长度为:${maxInputLength}Byte")
        binding.aetName.filters = arrayOf<InputFilter>(Utf8ByteLengthFilter(maxInputLength))

        // A name longer than 31 characters is cut to its first 31; for example, a 40-character
        // name keeps only characters 0 to 30.
        if (currentName.isNotEmpty() && currentName.length > 31) {
            currentName = currentName.substring(0, 31)
        }

        // setText passes through the filter, so the shown text can be shorter than currentName.
        binding.aetName.setText(currentName)
        if (currentName.isNotEmpty()) {
            // Puts the cursor at the end; if the filter shortened the text below
            // currentName.length, setSelection throws and the cursor falls back to 0.
            try {
                binding.aetName.setSelection(currentName.length)
            } catch (e: Exception) {
                e.printStackTrace()
                binding.aetName.setSelection(0)
            }
        }
        // Returning true consumes every editor action, not only IME_ACTION_DONE.
        binding.aetName.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val editText = binding.aetName.text.toString()
                if (editText.isNotEmpty()) {
                    callback?.invoke(editText)
                    dismiss()
                } else {
                    LogUtils.d("Device name can not empty!!")
                }
            }
            true
        }

    }

    override fun onDismiss() {
        super.onDismiss()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.rename_popup
    }

    companion object {
        /**
         * isDestroyOnDismiss(false) keeps the view after dismiss, but each call still builds a new
         * RenamePopup.
         */
        fun show(
            context: Context,
            currentName: String,
            pid: String,
            callback: ((String) -> Unit)?
        ): RenamePopup = XPopup.Builder(context)
            .isDestroyOnDismiss(false)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .autoOpenSoftInput(true)
            .isViewMode(true)
            .asCustom(RenamePopup(context, currentName, pid, callback))
            .show() as RenamePopup
    }

}
