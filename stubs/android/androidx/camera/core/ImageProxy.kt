// Stand-in for CameraX (androidx.camera.core.ImageProxy / ImageInfo): one analysed frame.
package androidx.camera.core

interface ImageProxy {
    val imageInfo: ImageInfo
}

interface ImageInfo {
    val rotationDegrees: Int
}
