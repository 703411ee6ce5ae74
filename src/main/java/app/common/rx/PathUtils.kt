/*
 * Resolves a Uri to a filesystem path by delegating to FileUtils.pathOf.
 */
package app.common.rx

import android.content.Context
import android.net.Uri
import common.utils.tools.FileUtils

object PathUtils {
    /** The file path behind a file or media Uri. */
    fun getPath(context: Context, uri: Uri?): String? = FileUtils.pathOf(context, uri)
}
