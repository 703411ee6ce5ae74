/*
 * Compresses an image file on a background thread and reports through CompressListener. The
 * settings are made first with setMaxSize and setCompressLevel, then launch starts the work;
 * onStart runs on the caller's thread, and onSuccess or onError comes later on the main thread.
 */
package compressor.image.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

/**
 * Re-encodes an image as a JPEG in the cache, lowering the quality and then the size until the file is
 * under [setMaxSize]. It works on its own thread and calls the listener on the main thread.
 */
class ImageCompressor private constructor(private val context: Context, private val file: File) {
    private var maxSizeKb = 0
    /**
     * This is the value used when setCompressLevel is not called; level 4 also gives 80.
     */
    private var quality = 80

    /** The largest result in KB; 0 for no limit. */
    fun setMaxSize(kb: Int) {
        maxSizeKb = kb
    }

    /** Each level lowers the first JPEG quality tried by 5 from 100. */
    fun setCompressLevel(level: Int) {
        // Levels from 0 to 20 give qualities from 100 down to 0.
        quality = 100 - 5 * level
    }

    fun putGear(gear: Int) = setCompressLevel(gear)

    fun launch(listener: CompressListener) {
        listener.onStart()
        val main = Handler(Looper.getMainLooper())
        thread {
            try {
                val result = compress()
                main.post { listener.onSuccess(result) }
            } catch (e: Exception) {
                main.post { listener.onError(e) }
            }
        }
    }

    private fun compress(): File {
        // A file that BitmapFactory cannot read reaches onError through this exception.
        var bitmap = BitmapFactory.decodeFile(file.path) ?: throw IOException("Not an image: $file")
        // nanoTime keeps the names of results from different runs apart.
        val out = File(context.cacheDir, "compressed_${System.nanoTime()}.jpg")
        var q = quality
        while (true) {
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, q, it) }
            // Stops when the file is under the limit, when there is no limit, or once the width
            // drops below 16 pixels, so the loop always ends.
            if (maxSizeKb <= 0 || out.length() <= maxSizeKb * 1024L || bitmap.width < 16) return out
            // Quality drops first: starting from 80, the attempts are 80, 70, 60, 50 and 40, and
            // after that each pass scales the image to three quarters of its size.
            if (q > 40) {
                q -= 10
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width * 3 / 4, bitmap.height * 3 / 4, true)
            }
        }
    }

    companion object {
        fun with(context: Context, file: File) = ImageCompressor(context, file)

        /**
         * Same as with; both only construct the compressor.
         */
        fun compress(context: Context, file: File) = ImageCompressor(context, file)
    }
}

interface CompressListener {
    fun onStart()
    fun onSuccess(result: File?)
    fun onError(error: Throwable?)
}

/** The listener as a class to extend. */
abstract class OnCompressListener : CompressListener
