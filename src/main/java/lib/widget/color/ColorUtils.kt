/*
 * Sets a TextView's text colour.
 */
package lib.widget.color

import android.widget.TextView

object ColorUtils {
    /**
     * color is an ARGB value, not a resource id.
     */
    fun setTextColor(view: TextView, color: Int) = view.setTextColor(color)
}
