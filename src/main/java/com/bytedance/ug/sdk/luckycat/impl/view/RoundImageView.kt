/*
 * Clips the image that ImageView draws to a rounded rectangle the size of the view, then strokes a
 * border inside the same shape. Setting any of the three properties requests a redraw.
 */
package com.bytedance.ug.sdk.luckycat.impl.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An ImageView drawn with rounded corners and an optional border. cornerRadius 0 (the default)
 * rounds to a circle on the shorter side; borderWidth 0 draws no border.
 */
class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    var cornerRadius: Int = 0
        set(value) { field = value; invalidate() }
    var borderColor: Int = 0
        set(value) { field = value; invalidate() }
    var borderWidth: Int = 0
        set(value) { field = value; invalidate() }

    private val clip = Path()
    private val rect = RectF()
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    override fun onDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        // With radius 0, a 200 by 100 view gets radius 50, so the short sides become full
        // semicircles.
        val radius = if (cornerRadius > 0) cornerRadius.toFloat() else minOf(width, height) / 2f
        clip.reset()
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW)
        val save = canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        // The clip is removed before the border is drawn, so only the image is clipped.
        canvas.restoreToCount(save)
        if (borderWidth > 0) {
            val half = borderWidth / 2f
            // Insetting by half the stroke keeps the whole stroke inside the view. Width 4 moves
            // the edges in by 2 and draws at radius 48 against a clip radius of 50, which follows
            // the clip's curve. The rect is reset at the start of each draw.
            rect.inset(half, half)
            borderPaint.color = borderColor
            borderPaint.strokeWidth = borderWidth.toFloat()
            canvas.drawRoundRect(rect, radius - half, radius - half, borderPaint)
        }
    }
}
