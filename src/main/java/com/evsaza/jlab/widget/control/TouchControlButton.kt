/*
 * Renders one control-key tile as an inflated layout with a background image, an icon and a
 * function label, and tracks whether the function it shows differs from the device's default
 * mapping. Each update method stores the FunctionData and draws its name and icon. It then asks a
 * vendor-specific checker whether the key's mapping changed, picks the changed or plain
 * background, and records the result in normalState. setEnableStyle later redraws the background
 * from that recorded state, so it reflects whichever update ran last.
 */
package com.evsaza.jlab.widget.control

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.jlab.app.R
import com.jlab.app.R.styleable
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetTouchControlButtonViewBinding
import com.evsaza.jlab.platform.bluetrum.BluetrumKeyManager
import com.evsaza.jlab.platform.realtek.RealtekKeyManager
import com.realsil.sdk.bbpro.control.GestureMapper
import com.realsil.sdk.bbpro.control2.FunctionListBuilder
import com.realsil.sdk.bbpro.control3.FunctionMenu
import com.realsil.sdk.bbpro.gesture.GestureFunctions

class TouchControlButton(
    context: Context,
    attrs: AttributeSet?
) : RelativeLayout(context, attrs) {
    /**
     * 当前按钮绑定的功能
     */
    private var currentFunction: FunctionData? = null

    /**
     * Read-only view of the last FunctionData given to an update method; stays null until an
     * update receives non-null data.
     */
    val currentKeyData
        get() = currentFunction

    /**
     * Declared before the init block so the child views exist when init applies the styled
     * attributes; inflating with attachToRoot true places the layout inside this RelativeLayout.
     */
    private val binding = WidgetTouchControlButtonViewBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.widget_touch_control_button_view, this, true)
    )
    /**
     * When true the tile keeps the plain background whatever the mapping; only init,
     * updateKeyBackground and setEnableStyle read it.
     */
    private var constant = false
    private var normalState = false  // 映射未更改时为 true

    /**
     * Changes only the flag and the enabled state; the background is not redrawn until the next
     * updateKeyBackground or setEnableStyle call.
     */
    fun setConstant(constant: Boolean) {
        this.constant = constant
        isEnabled = !constant
    }

    fun isNormal(): Boolean {
        return this.normalState
    }

    /**
     * The only update that honours constant. A null data leaves everything untouched, while a null
     * device still updates label and icon but skips the background and normalState, which keep
     * their previous values.
     */
    fun updateKeyBackground(
        channel: Int,
        key: Int,
        data: FunctionData?,
        device: DeviceInfo? = null,
        isLeft: Boolean,
        isSupport: Boolean? = false
    ) {
        if(data == null) return
        this.currentFunction = data
        this.binding.functionName.setText(context.getString(data.nameStringId))
        this.binding.icon.setImageResource(data.drawableId)

        if (device == null) return
        if (constant) {
            // Goes through the Int setBackground below, which writes to the background child
            // image, not to this View's own background.
            setBackground(R.drawable.control_button_bg_allr8_nothing)
            normalState = true
        } else {
            if (FunctionMenu.instance.isMappingChanged(
                    channel, key, data.functionCode, device.pid, isLeft, isSupport
                )
            ) {
                setBackground(R.drawable.touch_control_button_bg_changed)
                normalState = false
            } else {
                setBackground(R.drawable.control_button_bg_allr8_disable_ripple)
                normalState = true
            }
        }
    }

    fun updateCustomKey(
        channel: Int,
        key: Int,
        data: FunctionData?,
        device: DeviceInfo? = null,
        isSupport: Boolean? = false
    ) {
        if(data == null) return
        this.currentFunction = data
        this.binding.functionName.setText(context.getString(data.nameStringId))
        this.binding.icon.setImageResource(data.drawableId)

        if (device == null) return
        // Same flow as updateKeyBackground without the constant check or the side flag; isSupport
        // is passed on as given, null included.
        if( FunctionListBuilder.INSTANCE.isKeyMapMismatch(channel, key, data.functionCode, device.pid, isSupport)) {
            this.binding.background.setImageResource(R.drawable.touch_control_button_bg_changed)
            normalState = false
        } else {
            this.binding.background.setImageResource(R.drawable.control_button_bg_allr8_disable_ripple)
            normalState = true
        }
    }

    /**
     * Checks device before data, so with a null device nothing changes, not even the label. Only
     * enabled == true runs the mismatch check; null or false shows the plain background and sets
     * normalState true.
     */
    fun updateGestureKey(
        gesture: String,
        data: FunctionData?,
        device: DeviceInfo? = null,
        enabled: Boolean? = true,
        keyEnabled: Boolean? = true
    ) {
        if(device == null) return
        if(data == null) return
        this.currentFunction = data
        this.binding.functionName.setText(context.getString(data.nameStringId))
        this.binding.icon.setImageResource(data.drawableId)

        if(enabled == true){
            if(GestureMapper.INSTANCE.isGestureMismatch(gesture, data.functionCode, device.pid)) {
                this.binding.background.setImageResource(R.drawable.touch_control_button_bg_changed)
                normalState = false
            } else {
                this.binding.background.setImageResource(R.drawable.control_button_bg_allr8_disable_ripple)
                normalState = true
            }
        } else {
            this.binding.background.setImageResource(R.drawable.control_button_bg_allr8_disable_ripple)
            normalState = true
        }

        // Runs on every call that gets past the null checks; a null keyEnabled disables the view
        // just as false does, and this can override an earlier setConstant.
        isEnabled = keyEnabled == true
    }

    fun updateFunctionKey(
        key: Int,
        data: FunctionData?,
        device: DeviceInfo? = null,
        enabled: Boolean? = true,
        keyEnabled: Boolean? = true
    ) {
        if(device == null) return
        if(data == null) return
        this.currentFunction = data
        this.binding.functionName.setText(context.getString(data.nameStringId))
        this.binding.icon.setImageResource(data.drawableId)

        if(enabled == true){
            if(GestureFunctions.INSTANCE.isGestureAllowed(key, data.functionCode, device.pid)) {
                this.binding.background.setImageResource(R.drawable.touch_control_button_bg_changed)
                normalState = false
            } else {
                this.binding.background.setImageResource(R.drawable.control_button_bg_allr8_disable_ripple)
                normalState = true
            }
        } else {
            this.binding.background.setImageResource(R.drawable.control_button_bg_allr8_disable_ripple)
            normalState = true
        }

        isEnabled = keyEnabled == true
    }

    /**
     * Same flow as updateGestureKey, with the change test made by RealtekKeyManager from channel
     * and key.
     */
    fun updateRealtekKey(
        channel: Int,
        key: Int,
        data: FunctionData?,
        device: DeviceInfo? = null,
        enabled: Boolean? = true,
        keyEnabled: Boolean? = true
    ) {
        if(device == null) return
        if(data == null) return
        this.currentFunction = data
        this.binding.functionName.setText(context.getString(data.nameStringId))
        this.binding.icon.setImageResource(data.drawableId)

        if(enabled == true){
            if(RealtekKeyManager.needsKeyRemap(channel, key, data.functionCode, device.pid)) {
                this.binding.background.setImageResource(R.drawable.touch_control_button_bg_changed)
                normalState = false
            } else {
                this.binding.background.setImageResource(R.drawable.control_button_bg_allr8_disable_ripple)
                normalState = true
            }
        } else {
            this.binding.background.setImageResource(R.drawable.control_button_bg_allr8_disable_ripple)
            normalState = true
        }

        isEnabled = keyEnabled == true
    }

    /**
     * Like updateCustomKey, data is applied before the device check, so a null device leaves the
     * background and normalState from the previous call.
     */
    fun updateBluetrumKey(
        key: Int,
        data: FunctionData?,
        device: DeviceInfo?
    ) {
        if(data == null) return
        this.currentFunction = data
        this.binding.functionName.setText(context.getString(data.nameStringId))
        this.binding.icon.setImageResource(data.drawableId)

        if (device == null) return
        if (BluetrumKeyManager.isHadChanged(key, data.functionCode, device.pid)) {
            this.binding.background.setImageResource(R.drawable.touch_control_button_bg_changed)
            normalState = false
        } else {
            this.binding.background.setImageResource(R.drawable.control_button_bg_allr8_disable_ripple)
            normalState = true
        }
    }


    /**
     * Runs after the property initializers above, so binding is ready. Attributes are read by
     * index from the TouchControlButton styleable; the setters ignore zero or null results, which
     * keeps the layout's own text, icon and color.
     */
    init {
        val array = context.obtainStyledAttributes(attrs, styleable.TouchControlButton)
        this.constant = array.getBoolean(3, false)
        this.setText(array.getString(6))
        this.setIcon(array.getResourceId(1, 0))

        val isIconCenter = array.getBoolean(4, false)
        val layoutParams = this.binding.icon.layoutParams as LayoutParams
        // Centered mode hides the label and moves the icon to the middle; otherwise the label
        // stays visible and the icon is aligned to the end edge.
        if (isIconCenter) {
            this.binding.functionName.visibility = GONE
            layoutParams.removeRule(ALIGN_PARENT_END)
            layoutParams.addRule(CENTER_IN_PARENT)
        } else {
            this.binding.functionName.visibility = VISIBLE
            layoutParams.removeRule(ALIGN_PARENT_END)
            layoutParams.addRule(ALIGN_PARENT_END)
        }

        // A constant tile ignores the background and text-color attributes and starts disabled.
        if(this.constant) {
            this.setBackground(R.drawable.control_button_bg_allr8_nothing)
            this.setTextColor(context.getColor(R.color.button_controls_constant_text_color))
            this.isEnabled = false
        } else {
            this.setBackground(
                array.getResourceId(
                    0,
                    R.drawable.control_button_bg_allr8_disable_ripple
                )
            )
            // With no color attribute the default 0 leaves the label's current color, because
            // setTextColor skips 0.
            this.setTextColor(array.getColor(7, 0))
            this.isEnabled = true
        }

        this.setIconAlpha(array.getFloat(2, 1f))

        array.recycle()
        // Starting as normal means setEnableStyle(true) before any update shows the plain
        // background.
        this.normalState = true
    }

    /**
     * A one-argument Int overload, separate from View.setBackground(Drawable); 0 is treated as no
     * resource and ignored.
     */
    fun setBackground(background: Int) {
        if (background != 0) {
            binding.background.setImageResource(background)
        }
    }

    fun setText(text: CharSequence?) {
        if (text != null) {
            this.binding.functionName.text = text
        }
    }

    private fun setTextColor(color: Int) {
        if (color != 0) {
            this.binding.functionName.setTextColor(color)
        }
    }

    fun setIcon(icon: Int) {
        if (icon != 0) {
            this.binding.icon.setImageResource(icon)
        }
    }

    fun setIconAlpha(alpha: Float) {
        this.binding.icon.alpha = alpha
    }

    /**
     * Constant takes precedence over enable. Enabling restores the background chosen by the last
     * update through normalState and resets alpha to 1; disabling shows a dimmed background at
     * 0.35 alpha. No update method resets alpha, so after setEnableStyle(false) the tile stays
     * dimmed until setEnableStyle(true).
     */
    fun setEnableStyle(enable: Boolean) {
        if(this.constant) {
            this.setBackground(R.drawable.control_button_bg_allr8_nothing)
        } else if(enable) {
            if(isNormal()) {
                this.binding.background.setImageResource(R.drawable.control_button_bg_allr8_disable_ripple)
            } else {
                this.binding.background.setImageResource(R.drawable.touch_control_button_bg_changed)
            }
            this.binding.background.alpha = 1f
        } else {
            this.binding.background.setImageResource(R.drawable.control_button_bg_allr8_normal)
            this.binding.background.alpha = 0.35f
        }
    }
}
