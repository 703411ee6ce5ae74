/*
 * Checks that ImageCompressor re-encodes a photo larger than its limit: a noise image over 100 KB
 * is compressed with setMaxSize(100) and level 4, and the file passed to onSuccess must be at most
 * 100 KB and decode as image/jpeg.
 */
package compressor.image.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.belnelor.errufwbadh.waitFor
import com.belnelor.errufwbadh.writeImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageCompressorTest {
    @Test
    fun largePhotoIsReencodedAsAJpegUnderTheLimit() {
        val random = Random(7)
        val noise = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)
        // Seed 7 gives the same noise on every run; OR-ing in 0xFF shl 24 sets alpha to 255, so
        // every pixel is opaque.
        for (x in 0 until 800) for (y in 0 until 800) noise.setPixel(x, y, random.nextInt() or (0xFF shl 24))
        val photo = writeImage(noise)
        assertTrue(photo.length() > 100 * 1024)

        var compressed: File? = null
        ImageCompressor.with(RuntimeEnvironment.getApplication(), photo).apply {
            setMaxSize(100)
            setCompressLevel(4)
            launch(object : CompressListener {
                override fun onStart() {}
                override fun onSuccess(result: File?) {
                    compressed = result
                }
                // Any error fails the test at once, with the cause attached.
                override fun onError(error: Throwable?) = throw AssertionError(error)
            })
        }
        val result = waitFor { compressed }
        assertTrue(result.length() <= 100 * 1024)
        assertEquals("image/jpeg", BitmapFactory.Options().also { BitmapFactory.decodeFile(result.path, it) }.outMimeType)
    }
}
