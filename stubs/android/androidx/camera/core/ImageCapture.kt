// Stand-in for CameraX (androidx.camera.core.ImageCapture): takePicture writes the stand-in camera's frame as a JPEG.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.util.Size
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executor

class ImageCapture private constructor(targetResolution: Size?, var flashMode: Int, var targetRotation: Int) :
    UseCase(targetResolution) {

    /** Captures one frame into the output file on [executor]; fails when no camera is bound. */
    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        val bound = camera
        executor.execute {
            try {
                if (bound == null) throw ImageCaptureException("Not bound to a camera")
                // Flash mode and target rotation play no part in the shot, whereas CameraX fires
                // the flash and rotates or tags the image by them.
                var frame = StandInCamera.frame(targetResolution)
                if (options.metadata.isReversedHorizontal) {
                    val mirror = Matrix().apply { postScale(-1f, 1f) }
                    frame = Bitmap.createBitmap(frame, 0, 0, frame.width, frame.height, mirror, true)
                }
                FileOutputStream(options.file).use { frame.compress(Bitmap.CompressFormat.JPEG, 95, it) }
                callback.onImageSaved(OutputFileResults(Uri.fromFile(options.file)))
            } catch (e: ImageCaptureException) {
                callback.onError(e)
            } catch (e: Exception) {
                callback.onError(ImageCaptureException("Could not write ${options.file}", e))
            }
        }
    }

    class Metadata {
        var isReversedHorizontal = false
    }

    class OutputFileOptions private constructor(val file: File, val metadata: Metadata) {
        class Builder(private val file: File) {
            private var metadata = Metadata()
            fun setMetadata(metadata: Metadata) = apply { this.metadata = metadata }
            fun build() = OutputFileOptions(file, metadata)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(output: OutputFileResults)
        fun onError(exc: ImageCaptureException)
    }

    class Builder {
        private var resolution: Size? = null
        private var flashMode = FLASH_MODE_OFF
        private var rotation = 0
        /**
         * The mode is ignored here, unlike CameraX, where it trades capture latency against image
         * quality.
         */
        fun setCaptureMode(mode: Int) = this
        fun setFlashMode(mode: Int) = apply { flashMode = mode }
        fun setTargetRotation(rotation: Int) = apply { this.rotation = rotation }
        fun setTargetResolution(size: Size) = apply { resolution = size }
        fun build() = ImageCapture(resolution, flashMode, rotation)
    }

    companion object {
        const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
    }
}
