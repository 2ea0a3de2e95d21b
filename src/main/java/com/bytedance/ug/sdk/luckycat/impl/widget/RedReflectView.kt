/*
 * Each draw clips to a rounded rectangle and paints one strip, a third of the view wide, with a
 * gradient from transparent to half-white and back to transparent. Progress sets the strip's
 * position, and nothing is drawn outside the strip.
 */
package com.bytedance.ug.sdk.luckycat.impl.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/**
 * A light band that sweeps across a rounded area as progress goes from 0 to 1.
 */
class RedReflectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var roundRadius = 0f
    private var progress = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clip = Path()
    private val rect = RectF()

    fun setRoundRadius(radius: Float) {
        roundRadius = radius
        invalidate()
    }

    fun setProgress(progress: Float) {
        // Unlike setRoundRadius, this does not call invalidate, so the band moves only when the
        // view is next drawn; callers that animate progress must trigger the redraw themselves.
        this.progress = progress
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // At exactly 0 or 1 the band would sit fully outside the view, so nothing is drawn; a view
        // with zero width is skipped too.
        if (progress <= 0f || progress >= 1f || width == 0) return
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        clip.reset()
        clip.addRoundRect(rect, roundRadius, roundRadius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)
        val band = width / 3f
        // The band travels from just off the left edge to just off the right edge. With width 300
        // the band is 100 wide, and progress 0.5 gives x = -100 + 400 × 0.5 = 100, so it covers
        // 100 to 200.
        val x = -band + (width + band) * progress
        paint.shader = LinearGradient(x, 0f, x + band, 0f,
            intArrayOf(Color.TRANSPARENT, Color.parseColor("#88FFFFFF"), Color.TRANSPARENT), null, Shader.TileMode.CLAMP)
        canvas.drawRect(x, 0f, x + band, height.toFloat(), paint)
        canvas.restore()
    }
}
