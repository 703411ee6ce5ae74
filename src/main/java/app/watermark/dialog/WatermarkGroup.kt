package app.watermark.dialog

import com.belnelor.app.camera.MarkMode

/**
 * Only isEnabled can change; title and watermarks stay fixed after construction.
 */
class WatermarkGroup(title: String, var isEnabled: Boolean, watermarks: List<MarkMode>) {
    val watermarks: List<MarkMode>
    val title: String

    init {
        this.title = title
        this.watermarks = watermarks
    }
}
