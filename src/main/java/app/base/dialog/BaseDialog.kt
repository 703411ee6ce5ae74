/*
 * Assembles the dialog's content by hand during onCreate. An optional header, the inflated layout
 * and an optional footer are stacked in a vertical LinearLayout. The window is then sized to a
 * share of the screen width, and setUpViews is called last. Subclasses supply only the layout, the
 * optional views, the ratio and their view set-up.
 */
package app.base.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * A dialog built from getLayoutId(), with an optional header above and footer below it, as wide as
 * getWidthRatio() of the screen. setUpViews runs once the views exist.
 */
abstract class BaseDialog(context: Activity) : Dialog(context) {

    abstract fun setUpViews()

    abstract fun getLayoutId(): Int

    open fun getHeaderView(): View? = null

    open fun getFooterView(): View? = null

    open fun getWidthRatio(): Float = 0.8f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        getHeaderView()?.let { content.addView(it) }
        // The layout is inflated against content so it gets LinearLayout params, but attachToRoot
        // is false because addView attaches it here.
        content.addView(layoutInflater.inflate(getLayoutId(), content, false))
        getFooterView()?.let { content.addView(it) }
        setContentView(content)
        // The window is sized after setContentView; for example, 1080 px times 0.8 gives 864 px
        // wide, while the height wraps the content.
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * getWidthRatio()).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // This runs last, so findViewById can reach the header, layout and footer views.
        setUpViews()
    }
}
