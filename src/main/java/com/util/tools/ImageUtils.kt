/*
 * Turns a Base64 string back into a Bitmap.
 */
package com.util.tools

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

object ImageUtils {
    /** Decodes a Base64 image; null for no text or no image. */
    fun decode(base64: String?): Bitmap? {
        // runCatching turns malformed Base64, which Base64.decode rejects by throwing, into a null
        // result.
        val bytes = runCatching { Base64.decode(base64 ?: return null, Base64.DEFAULT) }.getOrNull() ?: return null
        // decodeByteArray returns null when the bytes are not an image format it knows.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
}
