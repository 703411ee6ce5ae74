/*
 * Adapts OnSingleClickListener to RxClickHelper.ClickListener, so callers get throttled clicks
 * through their own interface.
 */
package com.util.tools

import android.view.View
import app.common.rx.RxClickHelper

/**
 * The throttled click of [RxClickHelper] under this screen's name.
 */
object ClickUtils {
    /**
     * A view click reaches onSingleClick only when RxClickHelper lets it through.
     */
    fun setOnSingleClickListener(view: View, listener: OnSingleClickListener) =
        RxClickHelper.debounceClicks(view, object : RxClickHelper.ClickListener {
            override fun onClick() = listener.onSingleClick()
        })

    interface OnSingleClickListener {
        fun onSingleClick()
    }
}
