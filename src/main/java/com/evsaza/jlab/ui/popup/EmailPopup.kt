/*
 * Shows a centered popup that asks for an email address and keeps two values in the "kiaviyo"
 * SPUtils store: a launch counter and the saved email. The popup only hands a valid address to the
 * caller's callback. The caller must call saveEmail for hasEmail, and so shouldShowPopup, to stop
 * prompting. A first-launch prompt needs incrementOpenCount to run before shouldShowPopup, since
 * only a count of 1 counts as the first launch.
 */
package com.evsaza.jlab.ui.popup

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.jlab.app.R
import com.evsaza.jlab.databinding.PopupEmail4KiaviyoBinding
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.blankj.utilcode.util.SPUtils
import com.lxj.xpopup.XPopup
import com.blankj.utilcode.util.ScreenUtils
import com.realsil.sdk.bbpro.ktx.StringKt
import com.realsil.sdk.bbpro.view.ClickUtils

/**
 * Email收集弹窗，用于在APP打开时收集用户邮箱
 * 
 * 触发条件：
 * 1. 第一次打开APP时显示
 * 2. 每10次打开APP时显示一次
 * 3. 打开次数超过30次后，每30次打开APP显示一次
 */
@SuppressLint("ViewConstructor")
class EmailPopup(
    context: Context,
    private val emailCallback: (String) -> Unit
) : BaseCenterPopup(context) {

    /**
     * Binding is lazy because popupImplView only exists after the layout from getImplLayoutId is
     * inflated; its first use is in onCreate.
     */
    private val binding by lazy { PopupEmail4KiaviyoBinding.bind(popupImplView) }

    override fun getImplLayoutId(): Int = R.layout.popup_email_4_kiaviyo

    /**
     * Leaves dp_20 on each side of the screen width.
     */
    override fun getMaxWidth(): Int = ScreenUtils.getScreenWidth() - 2 * context.resources.getDimensionPixelSize(R.dimen.dp_20)

    override fun onCreate() {
        super.onCreate()
        ClickUtils.setDebouncedClickListener(binding.ivClose, 200L) { onCloseClicked(it) }
        ClickUtils.setDebouncedClickListener(binding.tvConfirm, 200L) { onConfirmClicked(it) }
    }

    private fun onCloseClicked(it: View) {
        dismiss()
    }

    private fun onConfirmClicked(it: View) {
        val email = binding.etEmail.text.toString()
        
        // When isEmailAddress rejects the text, nothing happens and the entered text stays.
        if (StringKt.isEmailAddress(email)) {
            // The popup does not store the address itself, so the callback decides whether
            // saveEmail runs.
            emailCallback(email)
            dismiss()
        }
    }

    companion object {
        /**
         * 获取保存的邮箱
         */
        fun getEmail(): String {
            return SPUtils.getInstance("kiaviyo").getString("email", "")
        }

        /**
         * 检查是否有已保存的邮箱
         */
        fun hasEmail(): Boolean {
            // A missing key reads as the empty default, so no saved email and an empty one both
            // count as absent.
            return SPUtils.getInstance("kiaviyo").getString("email", "").isNotEmpty()
        }

        /**
         * 获取APP打开次数
         */
        fun getOpenCount(): Int {
            return SPUtils.getInstance("kiaviyo").getInt("openCount", 0)
        }

        /**
         * 增加APP打开次数计数
         */
        fun incrementOpenCount() {
            val currentCount = getOpenCount()
            // A plain read followed by a write, so it adds exactly one per call.
            SPUtils.getInstance("kiaviyo").put("openCount", currentCount + 1)
        }

        /**
         * 判断是否应该显示Email弹窗
         * @return true: 应该显示, false: 不应该显示
         */
        fun shouldShowPopup(): Boolean {
            // 如果已经有邮箱了，不显示
            if (hasEmail()) {
                return false
            }

            // Traced: 1 → true, 20 → true, 30 → true through the modulo-10 check, 40 and 50 →
            // false, 60 → true, 70 → false.
            val openCount = getOpenCount()
            
            if (openCount > 30) {
                return openCount % 30 == 0
            }
            // Only counts of 30 or less reach this log.
            LogUtils.d("打开APP次数:${openCount}次")
            // 第一次打开APP（openCount == 1）显示
            if (openCount == 1) {
                LogUtils.d("这是第一次打开APP，需要显示Email popup")
                return true
            }
            
            // 每10次打开APP显示一次
            if (openCount % 10 == 0) {
                LogUtils.d("每10次进行一次提示")
                return true
            }
            return false
        }

        /**
         * 显示Email收集弹窗
         */
        fun show(context: Context, callback: (String) -> Unit): EmailPopup {
            // The view is destroyed on dismiss, so each call builds a new EmailPopup. The keyboard
            // stays closed until the user taps the field.
            val popup = XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .autoOpenSoftInput(false)
                .autoFocusEditText(false)
                .isViewMode(true)
                .asCustom(EmailPopup(context, callback))
                .show() as EmailPopup

            return popup
        }

        /**
         * 保存邮箱地址
         */
        fun saveEmail(email: String) {
            SPUtils.getInstance("kiaviyo").put("email", email)
            // The email is passed as both arguments of identifyUser.
            AnalyticsTracker.INSTANCE.identifyUser(email, email)
        }
    }
}
