/*
 * Extends the Material switch so the thumb and track each take separate colours for the checked,
 * unchecked and disabled states. Colours start from built-in defaults and are overridden from msm_
 * XML attributes. updateColors resolves the current colour by enabled state first and checked
 * state second, then writes single-colour tint lists. When the switch is built with attrs, a
 * checked-change listener calls animateColors, which fades both tints over 300 ms from their
 * present colour to the target. setChecked and setEnabled re-resolve the colours after the base
 * class has updated its state.
 */
package cn.zennelia.base.widget

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.widget.CompoundButton
import cn.zennelia.base.R.styleable
import androidx.appcompat.R
import com.google.android.material.switchmaterial.SwitchMaterial

/**
 * 支持自定义开和关的颜色
 */
class MySwitchMaterial @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.switchStyle
) : SwitchMaterial(context, attrs, defStyleAttr) {

    /**
     * These are ARGB colour ints that also serve as fallbacks when an XML attribute is missing.
     * They can be reassigned at runtime and take effect on the next updateColors or animateColors
     * call.
     */
    var thumbCheckedColor: Int = Color.WHITE
    var thumbUncheckedColor: Int = Color.WHITE
    var thumbDisabledColor: Int = 0xCCFFFFFF.toInt()

    var trackCheckedColor: Int = 0xFF19D5FF.toInt()
    var trackUncheckedColor: Int = 0xFF3B4046.toInt()
    var trackDisabledColor: Int = 0x4DFFFFFF

    init {
        // Without attrs, no tint lists are built and no listener is set, so toggling does not
        // animate. The initial colours are applied after this block.
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(it, styleable.MySwitchMaterial)
            thumbCheckedColor =
                typedArray.getColor(styleable.MySwitchMaterial_msm_thumbCheckedColor, Color.WHITE)
            thumbUncheckedColor = typedArray.getColor(
                styleable.MySwitchMaterial_msm_thumbUncheckedColor, Color.WHITE
            )
            thumbDisabledColor = typedArray.getColor(
                styleable.MySwitchMaterial_msm_thumbDisabledColor, 0xCCFFFFFF.toInt()
            )
            trackCheckedColor = typedArray.getColor(
                styleable.MySwitchMaterial_msm_trackCheckedColor, 0xFF19D5FF.toInt()
            )
            trackUncheckedColor = typedArray.getColor(
                styleable.MySwitchMaterial_msm_trackUncheckedColor, 0xFF3B4046.toInt()
            )
            trackDisabledColor = typedArray.getColor(
                styleable.MySwitchMaterial_msm_trackDisabledColor, 0x4DFFFFFF
            )
            // In a ColorStateList the first matching state set wins, so enabled+checked and
            // enabled+unchecked are tested before the disabled catch-all.
            thumbTintList = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_enabled, android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_checked),
                    intArrayOf(-android.R.attr.state_enabled)
                ), intArrayOf(thumbCheckedColor, thumbUncheckedColor, thumbDisabledColor)
            )
            trackTintList = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_enabled, android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_checked),
                    intArrayOf(-android.R.attr.state_enabled)
                ), intArrayOf(trackCheckedColor, trackUncheckedColor, trackDisabledColor)
            )
            typedArray.recycle()
            updateColors(isChecked)
            // A CompoundButton holds only one such listener, so a later setOnCheckedChangeListener
            // call by a caller replaces this one and toggling stops animating.
            setOnCheckedChangeListener { buttonView, isChecked ->
                onCheckedChanged(buttonView, isChecked)
            }
        }
        updateColors(isChecked)
    }

    private fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        animateColors(isChecked)
    }

    fun animateColors(isChecked: Boolean) {
        // The defaultColor of the single-colour lists written by updateColors or the animators is
        // their only colour, so the fade starts wherever the tint currently is. A null tint falls
        // back to the unchecked colour.
        val thumbColorFrom = thumbTintList?.defaultColor ?: thumbUncheckedColor
        val thumbColorTo = if (!isEnabled) thumbDisabledColor else if (isChecked) thumbCheckedColor else thumbUncheckedColor
        val thumbAnimator = ValueAnimator.ofObject(ArgbEvaluator(), thumbColorFrom, thumbColorTo)
        thumbAnimator.addUpdateListener { updateThumbTint(it) }
        val trackColorFrom = trackTintList?.defaultColor ?: trackUncheckedColor
        val trackColorTo = if (!isEnabled) trackDisabledColor else if (isChecked) trackCheckedColor else trackUncheckedColor
        val trackAnimator = ValueAnimator.ofObject(ArgbEvaluator(), trackColorFrom, trackColorTo)
        trackAnimator.addUpdateListener { updateTrackTint(it) }
        // Both animators share one duration and start together, so the thumb and track change in
        // step.
        thumbAnimator.duration = 300
        trackAnimator.duration = 300
        thumbAnimator.start()
        trackAnimator.start()
    }

    private fun updateThumbTint(animator: ValueAnimator) {
        val color = animator.animatedValue as Int
        // Each frame installs a new single-colour list, which replaces any state-based list set
        // earlier.
        thumbTintList = ColorStateList.valueOf(color)
    }

    private fun updateTrackTint(animator: ValueAnimator) {
        val color = animator.animatedValue as Int
        trackTintList = ColorStateList.valueOf(color)
    }

    fun updateColors(isChecked: Boolean) {
        // Enabled state is checked first, so a disabled switch shows the disabled colours whether
        // or not it is checked. With the defaults, disabled and checked gives a thumb of
        // 0xCCFFFFFF and a track of 0x4DFFFFFF.
        val currentThumbColor = if (isEnabled) {
            if (isChecked) thumbCheckedColor else thumbUncheckedColor
        } else {
            thumbDisabledColor
        }
        val currentTrackColor = if (isEnabled) {
            if (isChecked) trackCheckedColor else trackUncheckedColor
        } else {
            trackDisabledColor
        }
        thumbTintList = ColorStateList.valueOf(currentThumbColor)
        trackTintList = ColorStateList.valueOf(currentTrackColor)
    }

    override fun setChecked(checked: Boolean) {
        // The base call runs first so that isChecked already holds the new value when the colours
        // are resolved.
        super.setChecked(checked)
        updateColors(isChecked)
        invalidate()
    }

    override fun setEnabled(enabled: Boolean) {
        // The single-colour tint lists do not react to state changes, so the disabled colours must
        // be re-resolved here whenever the enabled state changes.
        super.setEnabled(enabled)
        updateColors(isChecked)
        invalidate()
    }

}
