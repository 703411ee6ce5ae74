// Stand-in for CameraX (androidx.camera.view.PreviewView): shows the stand-in camera's frame.
package androidx.camera.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Sets the frame as the view's background, whereas CameraX renders into a SurfaceView or
     * TextureView.
     */
    val surfaceProvider = Preview.SurfaceProvider { frame -> post { background = BitmapDrawable(resources, frame) } }
}
