// Stand-in for CameraX (androidx.camera.core.ImageProxy / ImageInfo): one analysed frame.
package androidx.camera.core

/**
 * Offers no planes, size or format, unlike CameraX's ImageProxy.
 */
interface ImageProxy {
    val imageInfo: ImageInfo

    /** Hands the frame back to the camera, which gives the analyzer no other frame until then. */
    fun close()
}

interface ImageInfo {
    val rotationDegrees: Int
}
