/*
 * Builds a compound view of an icon and a text label from the inflated widget_icon_view layout,
 * and configures it once from XML attributes during init. The iv_mode attribute sets the
 * placement: 1 puts the text after the icon, 2 puts it below, and any other value adds no
 * positioning rules. After construction, the setters change the label and the icon through the
 * shared binding.
 */
package cn.zennelia.base.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import cn.zennelia.base.R
import cn.zennelia.base.databinding.WidgetIconViewBinding
import cn.zennelia.smallestwidthadaptation.`R$dimen` as dimen

/**
 * 带文字的图标View，文字可位于图标的后方或下方
 */
class IconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    /**
     * Set in init before any setter can run, and every public member reads its views through it.
     */
    lateinit var binding: WidgetIconViewBinding

    val textView: TextView
        get() = binding.tvName

    fun setDrawable(drawable: Drawable?) {
        // A null drawable is ignored, so the current icon stays in place rather than being
        // cleared.
        if (drawable != null) {
            binding.ivIcon.setImageDrawable(drawable)
        }
    }

    fun setText(sequence: CharSequence?) {
        binding.tvName.text = sequence
    }

    fun setTextColor(color: Int) {
        binding.tvName.setTextColor(color)
    }

    /**
     * The size is taken as raw pixels, not sp. The XML path passes getDimension output, which is
     * already in pixels.
     */
    fun setTextSize(size: Float) {
        binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    init {
        // Inflating with attachToRoot true adds the children directly to this RelativeLayout,
        // which is what lets the later casts to RelativeLayout.LayoutParams succeed.
        binding = WidgetIconViewBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.widget_icon_view, this, true)
        )
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.IconView)
        setText(attributes.getString(R.styleable.IconView_iv_text))
        setTextColor(
            attributes.getColor(
                R.styleable.IconView_iv_textColor, Color.parseColor("#000000")
            )
        )
        setTextSize(
            attributes.getDimension(
                R.styleable.IconView_iv_textSize, resources.getDimension(dimen.sp_14)
            )
        )
        // Pixel defaults apply when an attribute is absent: a 2 px gap and an 80 by 80 px icon.
        val drawablePadding =
            attributes.getDimensionPixelOffset(R.styleable.IconView_iv_drawablePadding, 2)
        val iconWidth = attributes.getDimensionPixelOffset(R.styleable.IconView_iv_icon_width, 80)
        val iconHeight = attributes.getDimensionPixelOffset(R.styleable.IconView_iv_icon_height, 80)
        val iconDrawable = attributes.getDrawable(R.styleable.IconView_iv_drawable)
        if (iconDrawable != null) {
            binding.ivIcon.setImageDrawable(iconDrawable)
        }
        // Written in place on the inflated icon's params, so any size given in the layout file is
        // overridden.
        binding.ivIcon.layoutParams.width = iconWidth
        binding.ivIcon.layoutParams.height = iconHeight

        // Example: iv_mode=2 with iv_drawablePadding=8px centres the text under the icon with an 8
        // px gap, while mode 0 leaves both views where the layout file puts them.
        when (attributes.getInt(R.styleable.IconView_iv_mode, 0)) {
            1 -> {
                run {
                    val layoutParams =
                        binding.tvName.layoutParams as LayoutParams
                    layoutParams.addRule(RelativeLayout.END_OF, binding.ivIcon.id)
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
                    // The gap goes on the text's left margin, so in left-to-right layouts it sits
                    // between the icon and the text.
                    layoutParams.leftMargin = drawablePadding
                }
                run {
                    val layoutParams =
                        binding.ivIcon.layoutParams as LayoutParams
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
                }
            }

            2 -> {
                run {
                    val layoutParams =
                        binding.tvName.layoutParams as LayoutParams
                    layoutParams.addRule(RelativeLayout.BELOW, binding.ivIcon.id)
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    layoutParams.topMargin = drawablePadding
                }
                run {
                    val layoutParams =
                        binding.ivIcon.layoutParams as LayoutParams
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                }
            }

            else -> {}
        }

        // Recycled last because every value above is read from this TypedArray.
        attributes.recycle()
    }
}
