// Stand-in for CameraX (androidx.camera.core.AspectRatio): the two preview ratios.
package androidx.camera.core

object AspectRatio {
    const val RATIO_4_3 = 0
    const val RATIO_16_9 = 1
}
