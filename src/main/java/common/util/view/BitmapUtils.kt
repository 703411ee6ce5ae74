/*
 * Writes bitmaps to PNG files, reads a photo's EXIF rotation, and rotates a bitmap.
 */
package common.util.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Environment
import androidx.exifinterface.media.ExifInterface
import com.lxbc.friendship.photo.R
import java.io.File

object BitmapUtils {
    /** Writes [bitmap] as a PNG to the public Pictures/<app name> folder and returns its path. */
    fun saveBitmap(bitmap: Bitmap, context: Context): String = writePng(
        bitmap, File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name))
    )

    /** Writes [bitmap] as a PNG to a new file in [dir] and returns its path. */
    fun writePng(bitmap: Bitmap, dir: File): String {
        // createTempFile fails when the folder is missing, so the folder is made first.
        dir.mkdirs()
        // Adds a random part between img_ and .png, so one write never overwrites another.
        val file = File.createTempFile("img_", ".png", dir)
        // PNG is lossless, so the quality of 100 does not change the output.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }

    /** The clockwise rotation that the photo's EXIF orientation asks for, in degrees. */
    fun readDegrees(path: String): Int = ExifInterface(path).rotationDegrees

    fun rotate(bitmap: Bitmap, degrees: Int): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        // Passing readDegrees's result here turns the photo upright; the filter flag smooths the
        // rotated pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
