/*
 * Draws a centred filled circle with a stroked rim, in a colour set from a string.
 */
package com.belnelor.idphoto.photocolor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A filled circle in one colour, with a thin grey rim so that a white circle shows on white.
 */
class CircleColorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rim = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // The rim is 1 dp wide; the density is in pixels, for example 3.0 on a 3x screen.
        strokeWidth = resources.displayMetrics.density
        color = Color.LTGRAY
    }

    /** [color] is "#RRGGBB" (or "#AARRGGBB"). */
    fun setCircleColor(color: String) {
        // Color.parseColor throws IllegalArgumentException for an unparseable string; invalidate
        // schedules a redraw.
        fill.color = Color.parseColor(color)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke is centred on the path, so subtracting its full width keeps the rim inside
        // the view; a 100x80 view at density 2 gives 40 - 2 = 38.
        val radius = minOf(width, height) / 2f - rim.strokeWidth
        canvas.drawCircle(width / 2f, height / 2f, radius, fill)
        // The rim is drawn after the fill so it sits on top of the circle's edge.
        canvas.drawCircle(width / 2f, height / 2f, radius, rim)
    }
}
