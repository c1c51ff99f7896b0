/*
 * Shows a centered confirmation popup whose look and behavior come from a mutable Options object.
 * The companion's create passes the Options dismissal flags to an XPopup builder, wraps a new
 * ConfirmPopup and shows it at once. In onCreate the inflated layout is bound, and the texts and
 * the visibility of the title, header, icons and buttons are set. The buttons are then arranged
 * vertically or side by side, and style colors are applied before any colors the caller chose.
 * Confirm and cancel dismiss and report true or false to the listener. From onCreate to onDestroy
 * the popup is registered on the default EventBus, so posted events can close it.
 */
package cn.zennelia.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import cn.zennelia.base.R.layout
import cn.zennelia.base.databinding.ConfirmPopupBinding
import cn.zennelia.base.event.DismissPopupEvent
import cn.zennelia.base.event.ForceDismissPopupEvent
import cn.zennelia.smallestwidthadaptation.`R$dimen` as dimen
import cn.zennelia.base.common.setNoRepeatClick
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.evsaza.theme.`R$color` as color
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Options and the listener arrive through the constructor, so the popup is made through create.
 * The listener may be null, and then the buttons only dismiss.
 */
@SuppressLint("ViewConstructor")
class ConfirmPopup(
    context: Context,
    private val options: Options,
    private val listener: ((Boolean) -> Unit)?
) : CenterPopupView(context) {
    /**
     * The binding is made on first use from popupImplView, the view inflated from
     * getImplLayoutId's layout. Its first use is in onCreate.
     */
    private val bindingLazy = lazy { createBinding() }
    private val binding by bindingLazy
    private fun createBinding(): ConfirmPopupBinding {
        // bind looks views up in a layout that is already inflated, so the ids in confirm_popup
        // must match the generated binding fields.
        return ConfirmPopupBinding.bind(popupImplView)
    }

    /**
     * 设置按钮颜色
     */
    private fun setActionButtonColors(style: Int) {
        // Styles other than 0 and 1 match no branch and leave the colors from the layout. onCreate
        // passes 0 when actionStyle is null.
        when (style) {
            /**
             * 垂直排布
             */
            0 -> {
                // A tint list recolors the background drawable the layout already set, so its
                // shape stays.
                binding.tvCancel.setBackgroundTintList(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            color.confirm_popup_vertical_cancel_bg_color
                        )
                    ))
                binding.tvCancel.setTextColor(
                    ContextCompat.getColor(
                        context,
                        color.confirm_popup_vertical_cancel_text_color
                    )
                )
                binding.tvConfirm.setBackgroundTintList(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            color.confirm_popup_vertical_confirm_bg_color
                        )
                    ))
                binding.tvConfirm.setTextColor(
                    ContextCompat.getColor(
                        context,
                        color.confirm_popup_vertical_confirm_text_color
                    )
                )
            }
            /**
             * 水平排布，取消按钮在左，确定按钮在右
             */
            1 -> {
                // The side-by-side style uses its own set of color resources, separate from the
                // vertical set.
                binding.tvCancel.setBackgroundTintList(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            color.confirm_popup_horizontal_cancel_bg_color
                        )
                    ))
                binding.tvCancel.setTextColor(
                    ContextCompat.getColor(
                        context,
                        color.confirm_popup_horizontal_cancel_text_color
                    )
                )
                binding.tvConfirm.setBackgroundTintList(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            color.confirm_popup_horizontal_confirm_bg_color
                        )
                    ))
                binding.tvConfirm.setTextColor(
                    ContextCompat.getColor(
                        context,
                        color.confirm_popup_horizontal_confirm_text_color
                    )
                )
            }
        }
    }

    @Keep
    class Options constructor(
        title: String? = "",
        content: String? = "",
        cancelText: String? = "",
        confirmText: String? = ""
    ) {
        /**
         * Texts default to empty. An empty or null title, content or confirm text hides that view,
         * and an empty cancel text hides the cancel button.
         */
        var title: String? = title
        var content: String? = content
        var cancelText: String? = cancelText
        var confirmText: String? = confirmText
        /**
         * These flags are nullable. create turns a null isDestroyOnDismiss into true, and passes
         * the other two to the builder as they are.
         */
        var dismissOnTouchOutside: Boolean? = true
        var dismissOnBackPressed: Boolean? = true
        var isDestroyOnDismiss: Boolean? = true
        var showBackIcon: Boolean = false
        var showCancel = true
        var contentGravity: Int = Gravity.CENTER
        var titleGravity: Int = Gravity.CENTER
        /**
         * These hold drawable resource ids. null or -1 leaves the icon INVISIBLE, but any non-null
         * value, -1 included, still makes the header show.
         */
        var centerIcon: Int? = null
        var rightIcon: Int? = null
        var rightIconShouldDismissWhenClick: Boolean? = false
        var shouldDismissWhenDeviceDisconnected: Boolean = false
        /**
         * 0 means a vertical layout and 1 means side by side. Any other value skips the relayout.
         */
        var actionStyle: Int? = 0
        /**
         * 0 or null keeps the style color. Any other value is used as a color resource and is
         * applied after the style colors.
         */
        var confirmBackgroundColor: Int? = 0
        var confirmTextColor: Int? = 0
        var cancelBackgroundColor: Int? = 0
        var cancelTextColor: Int? = 0

        /**
         * Each setter changes this instance and returns it for chaining. onCreate reads the values
         * when it runs.
         */
        public fun setTitle(title: String?): Options {
            this.title = title
            return this
        }

        public fun setContent(content: String?): Options {
            this.content = content
            return this
        }

        /**
         * The titleGravity property already gives Java a void setTitleGravity(int), so this
         * function would clash with it on the JVM. Java sees it as withTitleGravity.
         */
        @JvmName("withTitleGravity")
        public fun setTitleGravity(gravity: Int): Options {
            this.titleGravity = gravity
            return this
        }

        @JvmName("withContentGravity")
        public fun setContentGravity(gravity: Int): Options {
            this.contentGravity = gravity
            return this
        }

        public fun setConfirmText(text: String?): Options {
            this.confirmText = text
            return this
        }

        /**
         * With shouldDismissWhenClick false, tapping the right icon does nothing, and even when it
         * is true the listener is not called.
         */
        public fun setRightIcon(
            icon: Int,
            shouldDismissWhenClick: Boolean = false
        ): Options {
            this.rightIcon = icon
            this.rightIconShouldDismissWhenClick = shouldDismissWhenClick
            return this
        }

        public fun setCancelText(text: String?): Options {
            this.cancelText = text
            return this
        }

        /**
         * This is read only by create, so it must be set before the popup is made. The same holds
         * for dismissOnTouchOutside and isDestroyOnDismiss.
         */
        public fun dismissOnBackPressed(isTrue: Boolean): Options {
            this.dismissOnBackPressed = isTrue
            return this
        }

        public fun dismissOnTouchOutside(isTrue: Boolean): Options {
            this.dismissOnTouchOutside = isTrue
            return this
        }

        /**
         * 设置这个 popup 关闭时是否直接销毁
         */
        public fun isDestroyOnDismiss(isTrue: Boolean): Options {
            this.isDestroyOnDismiss = isTrue
            return this
        }

        public fun showBackIcon(showBackIcon: Boolean): Options {
            this.showBackIcon = showBackIcon
            return this
        }

        /**
         * 是否展示取消按钮
         */
        public fun showCancelButton(showCancel: Boolean): Options {
            this.showCancel = showCancel
            return this
        }

        /**
         * This only affects the DismissPopupEvent handler. ForceDismissPopupEvent closes the popup
         * either way.
         */
        public fun setShouldDismissWhenDeviceDisconnected(shouldDismissWhenDeviceDisconnected: Boolean): Options {
            this.shouldDismissWhenDeviceDisconnected = shouldDismissWhenDeviceDisconnected
            return this
        }

        public fun setCenterIcon(icon: Int): Options {
            this.centerIcon = icon
            return this
        }

        /**
         * 设置按钮样式
         * 0. 垂直排布
         * 1. 水平排布，取消按钮在左，确定按钮在右
         */
        public fun setActionStyle(style: Int): Options {
            this.actionStyle = style
            return this
        }

        /**
         * 设置确定按钮背景色和文字颜色
         */
        public fun setConfirmBackgroundColor(
            @ColorRes backgroundColor: Int,
            @ColorRes textColor: Int
        ): Options {
            // Both colors are set together, so passing 0 for one of them keeps that one at the
            // style color.
            this.confirmBackgroundColor = backgroundColor
            this.confirmTextColor = textColor
            return this
        }

        /**
         * 设置取消按钮背景色和文字颜色
         */
        public fun setCancelBackgroundColor(
            @ColorRes backgroundColor: Int,
            @ColorRes textColor: Int
        ): Options {
            this.cancelBackgroundColor = backgroundColor
            this.cancelTextColor = textColor
            return this
        }
    }

    /**
     * XPopup inflates this layout into popupImplView, which the binding then binds.
     */
    override fun getImplLayoutId(): Int {
        return layout.confirm_popup
    }

    /**
     * The max width subtracts dp_20 on each side from the screen width. For example, if dp_20 is 60 px and
     * the screen is 1080, the max width is 1080 - 120 = 960.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth() - context.resources.getDimensionPixelSize(dimen.dp_20) * 2
    }


    /**
     * The handler runs on the main thread, so dismiss touches the views on the UI thread. Any
     * ForceDismissPopupEvent posted while the popup is registered closes it, whatever the options
     * say.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun handForceDismiss(event: ForceDismissPopupEvent) {
        dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun handSPPDisconnect(event: DismissPopupEvent) {
        // Only popups that opted in through setShouldDismissWhenDeviceDisconnected close on this
        // event.
        if (options.shouldDismissWhenDeviceDisconnected) {
            dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This matches the register in onCreate, so the handlers fire only while the popup exists.
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
        binding.tvTitle.text = options.title
        binding.tvContent.text = options.content
        binding.tvCancel.text = options.cancelText
        binding.tvConfirm.text = options.confirmText
        // Title gravity is applied only when the title is shown.
        if (options.title.isNullOrEmpty()) {
            binding.tvTitle.visibility = GONE
        } else {
            binding.tvTitle.visibility = View.VISIBLE
            binding.tvTitle.gravity = this.options.titleGravity
        }

        // The header shows if there is a title or any icon option is set. For example, title ""
        // with no back icon, rightIcon null and centerIcon null gives GONE, but centerIcon -1
        // alone shows an empty header.
        if ((options.title ?: "").isNotEmpty() || options.showBackIcon || options.rightIcon != null || options.centerIcon != null) {
            binding.rlHeader.visibility = View.VISIBLE
        } else {
            binding.rlHeader.visibility = GONE
        }

        // The confirm click handler is still set later, but a GONE view receives no taps.
        if (options.confirmText.isNullOrEmpty()) {
            binding.tvConfirm.visibility = GONE
        } else {
            binding.tvConfirm.visibility = View.VISIBLE
        }
        if (options.content.isNullOrEmpty()) {
            binding.tvContent.visibility = GONE
        } else {
            binding.tvContent.visibility = View.VISIBLE
            binding.tvContent.gravity = this.options.contentGravity
        }
        // INVISIBLE keeps the back icon's space. The check below may turn it into GONE.
        binding.ivcancel.visibility = if (this.options.showBackIcon) {
            VISIBLE
        } else {
            INVISIBLE
        }
        // The cancel button needs both showCancel and a non-empty cancelText. The side-by-side
        // layout checks the same condition.
        if (this.options.showCancel && !options.cancelText.isNullOrEmpty()) {
            binding.tvCancel.visibility = View.VISIBLE
            binding.tvCancel.setNoRepeatClick {
                dismiss()
                listener?.invoke(false)
            }
        } else {
            binding.tvCancel.visibility = GONE
        }
        // Example: rightIcon -1 gives INVISIBLE with no click handler, and rightIcon null also
        // gives INVISIBLE.
        if (this.options.rightIcon != null) {
            if (options.rightIcon != -1) {
                binding.ivRight.setImageResource(options.rightIcon!!)
                binding.ivRight.visibility = VISIBLE
                binding.ivRight.setNoRepeatClick {
                    if (options.rightIconShouldDismissWhenClick == true) dismiss()
                }
            } else {
                binding.ivRight.visibility = INVISIBLE
            }
        } else {
            binding.ivRight.visibility = INVISIBLE
        }

        if (this.options.centerIcon != null) {
            if (options.centerIcon != -1) {
                binding.ivCenter.setImageResource(options.centerIcon!!)
                binding.ivCenter.visibility = VISIBLE
            } else {
                binding.ivCenter.visibility = INVISIBLE
            }
        } else {
            binding.ivCenter.visibility = INVISIBLE
        }

        // When neither corner icon was asked for, both collapse to GONE and take no space.
        // rightIcon -1 counts as asked for, so with it both stay INVISIBLE.
        if (!options.showBackIcon && options.rightIcon == null) {
            binding.ivcancel.visibility = GONE
            binding.ivRight.visibility = GONE
        }

        // Style 0 keeps the layout's constraints and only adds a top margin to cancel. Style 1
        // rebuilds the constraints of both buttons.
        when (this.options.actionStyle) {
            0 -> {
                val cancelParams = binding.tvCancel.layoutParams as ConstraintLayout.LayoutParams
                cancelParams.topMargin = this.context.resources.getDimensionPixelSize(dimen.dp_17)
            }

            1 -> {
                val confirmParams =
                    binding.tvConfirm.layoutParams as ConstraintLayout.LayoutParams
                // The layout's own constraints are cleared first, or they would stay alongside the
                // new ones.
                resetConstraints(confirmParams)
                // When cancel is shown, confirm starts after spaceV. Otherwise it starts at the
                // parent (id 0 is PARENT_ID) and fills the row.
                if (options.showCancel && !options.cancelText.isNullOrEmpty()) {
                    confirmParams.startToEnd = binding.spaceV.id
                } else {
                    confirmParams.startToStart = 0
                }
                confirmParams.endToEnd = 0
                confirmParams.topToTop = 0
                confirmParams.bottomToBottom = 0
                // Setting layoutParams again asks for a new layout, so the changed constraints
                // take effect.
                binding.tvConfirm.layoutParams = confirmParams

                val cancelParams = binding.tvCancel.layoutParams as ConstraintLayout.LayoutParams
                // Cancel is constrained even when it is GONE. Confirm then no longer refers to
                // spaceV.
                resetConstraints(cancelParams)
                cancelParams.startToStart = 0
                cancelParams.endToStart = binding.spaceV.id
                cancelParams.topToTop = 0
                cancelParams.bottomToBottom = 0
                binding.tvCancel.layoutParams = cancelParams
            }
        }

        // Style colors go first so the overrides below can replace them. A null actionStyle still
        // gets the vertical colors, but without the vertical margin.
        setActionButtonColors(this.options.actionStyle ?: 0)
        // Example: confirmBackgroundColor 0 is filtered out, so the style's background stays.
        options.confirmBackgroundColor?.takeIf { it != 0 }?.let {
            binding.tvConfirm.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, it)))
        }
        options.confirmTextColor?.takeIf { it != 0 }?.let {
            binding.tvConfirm.setTextColor(ContextCompat.getColor(context, it))
        }
        options.cancelBackgroundColor?.takeIf { it != 0 }?.let {
            binding.tvCancel.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, it)))
        }
        options.cancelTextColor?.takeIf { it != 0 }?.let {
            binding.tvCancel.setTextColor(ContextCompat.getColor(context, it))
        }

        // The listener is called after dismiss is requested, with true for confirm.
        binding.tvConfirm.setNoRepeatClick {
            dismiss()
            listener?.invoke(true)
        }
        // The back icon dismisses without calling the listener.
        binding.ivcancel.setNoRepeatClick {
            dismiss()
        }
    }


    /**
     * 清除上下左右方向的约束
     */
    fun resetConstraints(params: ConstraintLayout.LayoutParams) {
        // All eight side constraints are set to UNSET. Margins and other constraint kinds are left
        // as they are.
        params.startToStart = ConstraintLayout.LayoutParams.UNSET
        params.startToEnd = ConstraintLayout.LayoutParams.UNSET
        params.endToStart = ConstraintLayout.LayoutParams.UNSET
        params.endToEnd = ConstraintLayout.LayoutParams.UNSET
        params.topToTop = ConstraintLayout.LayoutParams.UNSET
        params.topToBottom = ConstraintLayout.LayoutParams.UNSET
        params.bottomToTop = ConstraintLayout.LayoutParams.UNSET
        params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    companion object {
        /**
         * This builds the popup and shows it straight away. show() returns the custom view passed
         * to asCustom, which is why it can be cast back to ConfirmPopup.
         */
        public fun create(
            context: Context,
            options: Options,
            listener: ((Boolean) -> Unit)? = null
        ): ConfirmPopup {
            return XPopup.Builder(context)
                .isDestroyOnDismiss(options.isDestroyOnDismiss ?: true)
                .dismissOnBackPressed(options.dismissOnBackPressed)
                .dismissOnTouchOutside(options.dismissOnTouchOutside)
                .autoOpenSoftInput(false)
                .isViewMode(true)
                .asCustom(ConfirmPopup(context, options, listener))
                .show() as ConfirmPopup
        }

        // Callers also open the popup under these names.
        fun show(context: Context, options: Options, listener: ((Boolean) -> Unit)? = null) = create(context, options, listener)

        /**
         * This does the same as create. A single button comes from the Options, such as
         * showCancelButton(false) or an empty cancelText.
         */
        fun showSingleButtonPopup(context: Context, options: Options, listener: ((Boolean) -> Unit)? = null) = create(context, options, listener)
    }
}
