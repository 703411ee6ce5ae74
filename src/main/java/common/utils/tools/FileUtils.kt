/*
 * Turns paths and URIs into files, bytes and PNG files in the app's cache.
 */
package common.utils.tools

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import com.core.app.App
import common.util.view.BitmapUtils
import java.io.File

object FileUtils {
    fun cacheDir(): File = App.context.cacheDir

    fun toFile(path: String) = File(path)

    /**
     * path must not be null; the !! operator throws for null.
     */
    fun readBytes(path: String?): ByteArray = File(path!!).readBytes()

    /** The file path behind a file: or a media content: [uri]. */
    fun pathOf(context: Context, uri: Uri?): String {
        if (uri?.scheme == ContentResolver.SCHEME_CONTENT) {
            // Asks the media provider for the DATA column; when there is no row or no cursor, it
            // falls back to the URI's path.
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) return it.getString(0)
            }
        }
        // A null uri gives an empty string.
        return uri?.path.orEmpty()
    }

    /** Writes [bitmap] as a PNG (keeping its transparency) to the cache and returns its path; null for no bitmap. */
    fun saveImage(bitmap: Bitmap?, context: Context): String? =
        bitmap?.let { BitmapUtils.writePng(it, File(context.cacheDir, "cutout")) }
}
