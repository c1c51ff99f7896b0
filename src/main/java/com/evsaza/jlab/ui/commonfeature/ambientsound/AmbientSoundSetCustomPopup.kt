/*
 * Shows a centered popup with one text field for naming a custom ambient sound entry. onCreate
 * fills the field with currentName and recolors the text on each edit using isNameValid. On the
 * keyboard's Done action it trims the name and checks it against allData. If it passes, the popup
 * dismisses and hands the name to callback. Instances are built and shown through create.
 */
package com.evsaza.jlab.ui.commonfeature.ambientsound

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.LogUtils
import com.jlab.app.R
import com.evsaza.jlab.databinding.AmbientSoundSetCustomNamePopupBinding
import com.evsaza.jlab.ui.popup.BaseCenterPopup
import com.realsil.sdk.bbpro.helper.ToastHelper
import com.realsil.sdk.bbpro.ktx.ResourcesKt
import com.lxj.xpopup.XPopup

/**
 * @desc  环境音自定义名称弹窗
 */
@SuppressLint("ViewConstructor")
class AmbientSoundSetCustomPopup(context: Context,private var currentName: String,private val allData : List<SoundData>,val callback: ((String) -> Unit)?) : BaseCenterPopup(context) {

    /**
     * Bound on first use, which is in onCreate, to the view inflated from the layout given by
     * getImplLayoutId.
     */
    private val binding by lazy { AmbientSoundSetCustomNamePopupBinding.bind(popupImplView) }

    override fun getImplLayoutId(): Int {
        return R.layout.ambient_sound_set_custom_name_popup
    }

    override fun getMaxWidth(): Int {
        // The width leaves a dp_20 margin on each side of the value returned by ScreenUtils.getScreenWidth().
        return  ScreenUtils.getScreenWidth() - context.resources.getDimensionPixelSize(R.dimen.dp_20) * 2
    }

    override fun doDismissAnimation() {
        super.doDismissAnimation()
    }

    override fun onCreate() {
        super.onCreate()
        binding.aetName.setText(currentName)
        // Puts the caret after the prefilled name so typing appends. If the selection call throws,
        // the caret falls back to the start.
        if(currentName.isNotEmpty()){
            try {
                binding.aetName.setSelection(currentName.length)
            }catch (e:Exception){
                e.printStackTrace()
                binding.aetName.setSelection(0)
            }
        }
        binding.aetName.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?,start: Int,count: Int,after: Int) {

            }

            // Gets the raw, untrimmed text on every edit. An empty name or one with an illegal
            // character only turns the text to the warning color; nothing is blocked until Done.
            override fun onTextChanged(s: CharSequence?,start: Int,before: Int, count: Int) {
                if (isNameValid(s.toString()).not()) {
                    binding.aetName.setTextColor(ResourcesKt.getColor(context, R.color.warning_color))
                } else {
                    binding.aetName.setTextColor(ResourcesKt.getColor(context, R.color.default_text_color))
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }


        })
        // Every path returns true, so the editor action is always consumed, whether the name is
        // accepted or rejected. Actions other than Done are consumed with no effect.
        binding.aetName.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val newName = binding.aetName.text.toString().trim()
                // The name is trimmed first, so "  Rain " is checked as "Rain". A name that trims
                // to empty fails isNameValid here, and the popup stays open.
                if (isNameValid(newName).not()) {
                    return@setOnEditorActionListener true
                }
                if (newName.isNotEmpty()) {
                    // Only entries whose type is 999 count toward the limit. With nine of them
                    // already in allData, a toast shows and the name is not returned.
                    val curCount = allData.count { it.type == 999 }
                    if (curCount >= 9) {
                        ToastHelper.INSTANCE.showToast(context.getString(R.string.ambient_sound_custom_max_count_tips), false)
                        return@setOnEditorActionListener true
                    }
                    // An exact, case-sensitive match against names of type-999 entries only. An
                    // entry of another type with the same name does not block it.
                    if (allData.firstOrNull { it.name == newName && it.type == 999 } != null) {
                        ToastHelper.INSTANCE.showToast(
                            String.format(
                                context.getString(R.string.ambient_sound_custom_already_exists),
                                newName
                            ), false
                        )
                        return@setOnEditorActionListener true
                    }
                    // The popup is dismissed before callback runs, so the callback gets the name
                    // after the popup has started closing.
                    dismiss()
                    callback?.invoke(newName)
                } else {
                    LogUtils.d("Custom name can not empty!!")
                }
            }
            return@setOnEditorActionListener true
        }
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    /**
     * 名称合法性校验
     */
    private fun isNameValid(name: String?): Boolean {
        if (name.isNullOrEmpty()) return false
        // Windows 非法字符
        val illegalChars = "[\\\\/:*?\"<>|\\u0000-\\u001F]"
        // Fails when any character is a backslash, slash, colon, asterisk, question mark, double
        // quote, angle bracket, pipe, or control character U+0000 to U+001F. For example, "a/b" is
        // invalid and "a b" is valid.
        return !name.matches(Regex(".*${illegalChars}.*"))
    }

    companion object {
        /**
         * Builds the popup with back press, outside touch and soft-keyboard auto-open enabled,
         * shows it, and casts the result back to this class.
         */
        fun create(context: Context, currentName: String, allData : List<SoundData>, callback: ((String) -> Unit)?): AmbientSoundSetCustomPopup {
            return XPopup.Builder(context)
                .isDestroyOnDismiss(false)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .autoOpenSoftInput(true)
                .isViewMode(true)
                .asCustom(AmbientSoundSetCustomPopup(context, currentName,allData,callback))
                .show() as AmbientSoundSetCustomPopup
        }
    }
}
