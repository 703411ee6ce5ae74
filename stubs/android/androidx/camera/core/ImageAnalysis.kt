// Stand-in for CameraX (androidx.camera.core.ImageAnalysis): hands the stand-in camera's frame to the analyzer when bound,
// unless the analyzer still holds (has not closed) the last one.
package androidx.camera.core

import android.util.Size
import java.util.concurrent.Executor

class ImageAnalysis private constructor(targetResolution: Size?) : UseCase(targetResolution) {
    private var executor: Executor? = null
    private var analyzer: Analyzer? = null

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    /** The frame the analyzer holds: until it is closed, no other frame is handed on. */
    @Volatile
    private var heldFrame: ImageProxy? = null

    /**
     * Hands on one frame per bind, whereas CameraX streams frames for as long as the use case is
     * bound.
     */
    override fun onBound() {
        val analyzer = analyzer ?: return
        if (heldFrame != null) return
        // The stand-in camera's frame is always upright.
        val frame = object : ImageProxy {
            override val imageInfo = object : ImageInfo {
                override val rotationDegrees = 0
            }

            override fun close() {
                if (heldFrame === this) heldFrame = null
            }
        }
        heldFrame = frame
        executor?.execute { analyzer.analyze(frame) }
    }

    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    class Builder {
        private var resolution: Size? = null
        fun setTargetResolution(size: Size) = apply { resolution = size }
        /**
         * The rotation is ignored here, unlike CameraX, where it sets the frames' rotationDegrees.
         */
        fun setTargetRotation(rotation: Int) = this
        fun build() = ImageAnalysis(resolution)
    }
}
