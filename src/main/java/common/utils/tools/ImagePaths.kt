package common.utils.tools

import android.graphics.Bitmap
import com.util.tools.ImageUtils

object ImagePaths {
    /** The image the server answered with (Base64), see [ImageUtils.decode]. */
    fun fileName(result: String?): Bitmap? = ImageUtils.decode(result)
}
