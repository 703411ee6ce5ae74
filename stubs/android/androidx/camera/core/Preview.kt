// Stand-in for CameraX (androidx.camera.core.Preview): hands the stand-in camera's frame to a surface provider.
package androidx.camera.core

import android.graphics.Bitmap
import android.util.Size

class Preview private constructor(targetResolution: Size?) : UseCase(targetResolution) {
    private var surfaceProvider: SurfaceProvider? = null

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
        if (camera != null) onBound()
    }

    override fun onBound() {
        surfaceProvider?.onSurfaceRequested(StandInCamera.frame(targetResolution))
    }

    /**
     * Receives a Bitmap, whereas a CameraX SurfaceProvider receives a SurfaceRequest to fill.
     */
    fun interface SurfaceProvider {
        fun onSurfaceRequested(frame: Bitmap)
    }

    class Builder {
        private var resolution: Size? = null
        fun setTargetRotation(rotation: Int) = this
        fun setTargetResolution(size: Size) = apply { resolution = size }
        fun build() = Preview(resolution)
    }
}
