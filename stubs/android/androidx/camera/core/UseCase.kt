// Stand-in for CameraX (androidx.camera.core.UseCase): a use case runs on the stand-in camera once bound.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Size

abstract class UseCase(internal val targetResolution: Size?) {
    /** The camera this use case is bound to, or null when unbound. */
    internal var camera: CameraSelector? = null
    internal open fun onBound() {}
}

/**
 * The camera device stand-in. Its frame is the image file named by the system property
 * `camera.frame`, or else a plain grey frame of the requested size.
 */
internal object StandInCamera {
    fun frame(size: Size?): Bitmap {
        System.getProperty("camera.frame")?.let { path -> BitmapFactory.decodeFile(path)?.let { return it } }
        val frame = Bitmap.createBitmap(size?.width ?: 640, size?.height ?: 480, Bitmap.Config.ARGB_8888)
        frame.eraseColor(Color.GRAY)
        return frame
    }
}
