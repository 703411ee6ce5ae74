/*
 * Asks the system media scanner to index one file path, with the MIME type inferred and no
 * completion callback.
 */
package app.common.rx

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

object MediaScanHelper {
    /** Asks the media scanner to index a new file, so that the gallery shows it. */
    fun scanFile(context: Context, file: File) {
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
    }
}
