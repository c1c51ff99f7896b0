/*
 * Sizes a blank view to the bottom system-bar inset. On attach each holder sets an insets listener
 * on the first child of the activity's content frame; that listener writes the bottom inset into
 * every attached holder sharing the child, and onMeasure uses it as height. Detaching drops the
 * listener once no holder still uses that child.
 */
package cn.zennelia.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.blankj.utilcode.util.LogUtils

class BottomSpaceHolder : View {
    @JvmOverloads
    constructor(
        context: Context?, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0, defStyleRes: Int = 0
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    private var bottomInset: Int = 0

    private var insetsTarget: View? = null

    private companion object {
        /**
         * Holders currently attached; shared so one listener can update all holders on the same
         * target.
         */
        private val attached = mutableListOf<BottomSpaceHolder>()
    }

    /**
     * Example: width 40 with AT_MOST 30 gives 30, and with EXACTLY 100 gives 100.
     */
    fun resolveWidth(width: Int, measureSpec: Int): Int {
        var result = width
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        when (specMode) {
            MeasureSpec.AT_MOST -> result = Math.min(width, specSize)
            MeasureSpec.EXACTLY -> result = specSize
            MeasureSpec.UNSPECIFIED -> result = width
        }
        return result
    }

    /**
     * The context must be an AppCompatActivity, or the cast throws.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as AppCompatActivity).window.decorView.findViewById<ViewGroup>(android.R.id.content)
            .getChildAt(0).also {
            insetsTarget = it
            attached.add(this)
            //Listen inset change
            ViewCompat.setOnApplyWindowInsetsListener(it) { _, compat ->
                compat.getInsets(WindowInsetsCompat.Type.systemBars()).run {
                    LogUtils.v("systemBars.bottom :$bottom")
                    attached.filter { h -> h.insetsTarget === it }.forEach { h -> h.bottomInset = bottom }
                }
                compat
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached.remove(this)
        insetsTarget?.let { t ->
            if (attached.none { h -> h.insetsTarget === t }) ViewCompat.setOnApplyWindowInsetsListener(t, null)
        }
        insetsTarget = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = resolveWidth(suggestedMinimumWidth, widthMeasureSpec)
        // Height is the last inset received, and zero before any insets arrive.
        setMeasuredDimension(widthSize, bottomInset)
    }
}
