/*
 * Draws a countdown ring whose radius and stroke come from XML attributes, defaulting to 100 dp
 * and 8 dp. onMeasure asks for room for the whole ring, and onDraw fits the ring inside the actual
 * bounds.
 */
package com.evsaza.jlab.widget.timer.lineartimer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.jlab.app.R

/**
 * Ring of the interval-timer countdown: an arc of preFillAngle degrees in progressColor over a full
 * ring in initialColor, starting at the top.
 */
class LinearTimerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /**
     * Degrees of the progress arc; writers such as LinearTimer and LinearTimerAnimation must call
     * invalidate(), since only onDraw reads it.
     */
    var preFillAngle = 0f
    private var radius: Int
    private val initialPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val oval = RectF()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.LinearTimerView)
        val density = resources.displayMetrics.density
        radius = a.getDimensionPixelSize(R.styleable.LinearTimerView_radius, (100 * density).toInt())
        val stroke = a.getDimension(R.styleable.LinearTimerView_strokeWidth, 8 * density)
        initialPaint.strokeWidth = stroke
        progressPaint.strokeWidth = stroke
        initialPaint.color = a.getColor(R.styleable.LinearTimerView_initialColor, 0xFFD6D6D6.toInt())
        progressPaint.color = a.getColor(R.styleable.LinearTimerView_progressColor, 0xFF2F80ED.toInt())
        preFillAngle = a.getInt(R.styleable.LinearTimerView_preFillPoint, 0).toFloat()
        a.recycle()
    }

    fun setCircleRadiusInPx(radius: Int) {
        this.radius = radius
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Diameter plus one stroke width, half a stroke on each side: radius 200 px with a 16 px
        // stroke asks for 416 px, which resolveSize may shrink.
        val size = (radius * 2 + initialPaint.strokeWidth).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val half = initialPaint.strokeWidth / 2
        val cx = width / 2f
        val cy = height / 2f
        // The radius is capped so the stroke stays inside the view: a 300 px square with a 16 px
        // stroke gives min(200, 150 - 8) = 142.
        val r = minOf(radius.toFloat(), minOf(cx, cy) - half)
        oval.set(cx - r, cy - r, cx + r, cy + r)
        canvas.drawArc(oval, 0f, 360f, false, initialPaint)
        // Start angle 270 is twelve o'clock, and positive sweeps run clockwise.
        canvas.drawArc(oval, 270f, preFillAngle, false, progressPaint)
    }
}
