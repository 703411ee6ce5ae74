// Stand-in for CameraX (androidx.camera.lifecycle.ProcessCameraProvider): binds use cases to the stand-in camera.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {
    private val bound = mutableListOf<UseCase>()

    /**
     * Ignores the owner's lifecycle and returns no Camera, unlike CameraX, which ties the use
     * cases to that lifecycle and returns the Camera.
     */
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase?) {
        for (useCase in useCases.filterNotNull()) {
            useCase.camera = selector
            bound.add(useCase)
            useCase.onBound()
        }
    }

    fun unbindAll() {
        bound.forEach { it.camera = null }
        bound.clear()
    }

    companion object {
        private val instance = ProcessCameraProvider()

        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Futures.immediateFuture(instance)
    }
}
