package app.watermark.dialog

import com.belnelor.app.camera.CameraCallback

/**
 * Only isEnabled can change; title and watermarks stay fixed after construction.
 */
class WatermarkGroup(title: String, var isEnabled: Boolean, watermarks: List<CameraCallback>) {
    val watermarks: List<CameraCallback>
    val title: String

    init {
        this.title = title
        this.watermarks = watermarks
    }
}
