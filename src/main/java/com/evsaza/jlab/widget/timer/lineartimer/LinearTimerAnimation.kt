package com.evsaza.jlab.widget.timer.lineartimer

import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Fills a LinearTimerView from its current preFillAngle to endAngle over the animation's duration;
 * listener, when given, hears the animation's start and end.
 */
class LinearTimerAnimation(
    private val view: LinearTimerView,
    private val endAngle: Int,
    listener: AnimationListener?
) : Animation() {
    private val startAngle = view.preFillAngle

    init {
        setAnimationListener(listener)
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        view.preFillAngle = startAngle + (endAngle - startAngle) * interpolatedTime
        view.invalidate()
    }
}
