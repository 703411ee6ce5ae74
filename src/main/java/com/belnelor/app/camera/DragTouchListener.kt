/*
 * Lets a mark view be dragged by moving its left and top margins, clamped so that the view stays
 * inside a maxWidth by maxHeight box. Each clamped position is written into the activity's
 * markMode. Each move reads the current element of the IntRef bounds, so values set after
 * construction take effect.
 */
package com.belnelor.app.camera

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import kotlin.jvm.internal.Ref

class DragTouchListener(
    val maxWidth: Ref.IntRef,
    val maxHeight: Ref.IntRef,
    val activity: CameraActivity
) : View.OnTouchListener {
    /**
     * The last raw screen position. It is set on ACTION_DOWN and advanced on each move, so every
     * move applies only the change since the previous event.
     */
    var lastRawX: Int = 0
    var lastRawY: Int = 0

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastRawX = event.rawX.toInt()
                lastRawY = event.rawY.toInt()
            }

            MotionEvent.ACTION_MOVE -> {
                // Raw coordinates are used because they are screen-based and do not shift as the
                // dragged view itself moves.
                val dx = event.rawX.toInt() - lastRawX
                val dy = event.rawY.toInt() - lastRawY
                lastRawX = event.rawX.toInt()
                lastRawY = event.rawY.toInt()

                val marginLayoutParams = v.layoutParams
                // When the layout params are not MarginLayoutParams, the move is ignored.
                if (marginLayoutParams is ViewGroup.MarginLayoutParams) {
                    val top = marginLayoutParams.topMargin
                    val left = marginLayoutParams.leftMargin
                    // 限制左侧位置
                    if (left + dx < 0) {
                        marginLayoutParams.leftMargin = 0
                    } else if (left + dx > (maxWidth.element - v.getMeasuredWidth())) {
                        marginLayoutParams.leftMargin = (maxWidth.element - v.getMeasuredWidth())
                    } else {
                        marginLayoutParams.leftMargin = (left + dx)
                    }
                    // 限制顶部位置
                    if (top + dy < 0) {
                        marginLayoutParams.topMargin = 0
                    } else if (top + dy > (maxHeight.element - v.getMeasuredHeight())) {
                        marginLayoutParams.topMargin = (maxHeight.element - v.getMeasuredHeight())
                    } else {
                        marginLayoutParams.topMargin = (top + dy)
                    }

                    // The watermark must be non-null while dragging, since !! throws otherwise. The
                    // clamped margins are reported before the layout is applied.
                    activity.markMode!!.x = marginLayoutParams.leftMargin
                    activity.markMode!!.y = marginLayoutParams.topMargin

                    v.setLayoutParams(marginLayoutParams)
                }
            }
        }
        // Returning true consumes ACTION_DOWN; without this, the view would receive no later MOVE
        // events.
        return true
    }

}
