// Stand-in for CameraX (androidx.camera.core.ImageCaptureException): a failed capture.
package androidx.camera.core

/**
 * Carries no error code, unlike CameraX's ImageCaptureException, which also reports an
 * imageCaptureError.
 */
class ImageCaptureException(message: String, cause: Throwable? = null) : Exception(message, cause)
