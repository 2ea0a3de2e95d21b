/*
 * Draws a faint full-circle track and, over it, a round-capped arc whose sweep is progress as a
 * share of maxProgress. Both setters store their value and request a redraw.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring that fills clockwise from the top as progress goes from 0 to maxProgress.
 */
class CircleProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    var progress: Float = 0f
        private set
    var maxProgress: Int = 100
        private set
    /**
     * The stroke is 3 dp, converted to pixels by screen density.
     */
    private val stroke = 3f * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        color = Color.parseColor("#33FFFFFF")
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#FFE066")
    }
    private val oval = RectF()

    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    fun setMaxProgress(maxProgress: Int) {
        this.maxProgress = maxProgress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = stroke / 2
        // The oval is inset by half the stroke, so the stroke's outer edge meets the view's edge
        // instead of being cut off.
        oval.set(half, half, width - half, height - half)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        // With a zero or negative max, only the track is drawn.
        if (maxProgress > 0) {
            // For example, progress 30 of 120 sweeps 90 degrees from the top; progress 150 is
            // clamped to a full 360.
            val sweep = 360f * (progress / maxProgress).coerceIn(0f, 1f)
            canvas.drawArc(oval, -90f, sweep, false, progressPaint)
        }
    }
}
