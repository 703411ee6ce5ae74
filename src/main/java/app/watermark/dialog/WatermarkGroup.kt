package app.watermark.dialog

import com.belnelor.app.camera.CameraCallback

/**
 * Only enabled can change; title and watermarks stay fixed after construction.
 */
class WatermarkGroup(title: String, var enabled: Boolean, watermarks: List<CameraCallback>) {
    val watermarks: List<CameraCallback>
    val title: String

    init {
        this.title = title
        this.watermarks = watermarks
    }
}
