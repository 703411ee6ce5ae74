/*
 * Locates the shared DCIM folder on external storage.
 */
package common.util.storage

import android.os.Environment
import java.io.File

/**
 * Returns the path only; it does not create the folder.
 */
object AppDirs {
    /** The shared camera folder (DCIM), where the gallery looks for photos. */
    fun externalDir(): File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
}
