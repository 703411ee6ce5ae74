// Stand-in for CameraX (androidx.camera.core.ImageAnalysis): hands the stand-in camera's frame to the analyzer when bound.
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

    override fun onBound() {
        val analyzer = analyzer ?: return
        // The stand-in camera's frame is always upright.
        executor?.execute {
            analyzer.analyze(object : ImageProxy {
                override val imageInfo = object : ImageInfo {
                    override val rotationDegrees = 0
                }
            })
        }
    }

    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    class Builder {
        private var resolution: Size? = null
        fun setTargetResolution(size: Size) = apply { resolution = size }
        fun setTargetRotation(rotation: Int) = this
        fun build() = ImageAnalysis(resolution)
    }
}
