/*
 * Gives the photo tests shared Robolectric helpers. They let queued and background work finish,
 * lay out views and sample their pixels, grant the permissions the screens use, and write bitmaps
 * to temporary files that the screens can read back. Drawing-based helpers need views that have
 * already been laid out, which layOut provides.
 */
package com.belnelor.errufwbadh

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main looper until [value] gives non-null (work runs on other threads meanwhile). */
fun <T> waitFor(timeoutMillis: Long = 30_000, value: () -> T?): T {
    // The timeout is turned into an absolute deadline, so it bounds the whole wait however many
    // polls happen; when it passes, check throws IllegalStateException.
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        // Draining first lets results that background work posted back to the main thread become
        // visible to value().
        idle()
        value()?.let { return it }
        check(System.currentTimeMillis() < end) { "timed out" }
        // The short sleep gives the other threads time to make progress between polls.
        Thread.sleep(20)
    }
}

fun grantCameraAndStorage() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
    Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
)

fun layOut(view: View, width: Int = 1080, height: Int = 1920) {
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, width, height)
}

/** The colour at the middle of what [view] draws. */
fun centreColour(view: View): Int {
    // Needs a laid-out view: a zero width or height makes createBitmap throw.
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    return bitmap.getPixel(view.width / 2, view.height / 2)
}

/** The colour at the middle of an ImageView's picture. */
fun pictureCentre(view: ImageView): Int = (view.drawable as BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, it.height / 2) }

/** Writes [bitmap] to a new temporary file. */
fun writeImage(bitmap: Bitmap, format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG): File =
    File.createTempFile("photo", if (format == Bitmap.CompressFormat.PNG) ".png" else ".jpg").apply {
        // Quality 95 only affects JPEG output, since PNG is lossless; the temporary file is left
        // for the caller to use.
        outputStream().use { bitmap.compress(format, 95, it) }
    }
