package com.belnelor.app.camera

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxbc.friendship.photo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraActivityTest {

    /** Runs the main looper, frames and delays included, until [done] holds (other threads work meanwhile). */
    private fun settle(done: () -> Boolean = { true }) {
        val end = System.currentTimeMillis() + 30_000
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        throw AssertionError("timed out")
    }

    private fun grantCamera() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)

    private fun open(intent: Intent) =
        Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get().also { settle() }

    /** Opens the camera as the template tab does, with [mark] as the chosen watermark. */
    private fun open(mark: CameraCallback? = null) =
        open(Intent(RuntimeEnvironment.getApplication(), CameraActivity::class.java).putExtra("markMode", mark))

    private fun CameraActivity.view(id: Int) = findViewById<View>(id)

    private fun CameraActivity.click(id: Int) {
        view(id).performClick()
        settle()
    }

    private fun CameraActivity.takeSinglePhoto() {
        click(R.id.home_camera_image_take_picture)
        settle { flowStep == 1 && (view(R.id.home_camera_image_show) as ImageView).drawable != null }
    }

    private fun layOut(rv: RecyclerView) = rv.apply {
        measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(3000, MeasureSpec.EXACTLY))
        layout(0, 0, 600, 3000)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun templateTabOpensTheCameraWithTheTappedTemplateDrawnOverThePreview() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, TemplateListFragment()).commitNow()
        val strip = layOut(host.findViewById(R.id.rcv_sub))
        val grid = layOut(host.findViewById(R.id.rcv_water_mark))
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(7, strip.adapter!!.itemCount)
        assertEquals(1, (grid.adapter as StickerAdapter).data.first().type)

        strip.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle()
        val shown = (grid.adapter as StickerAdapter).data
        assertEquals(listOf(19, 20, 21, 22, 23, 24), shown.map { it.type })

        layOut(grid).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(CameraActivity::class.java.name, started.component!!.className)
        assertEquals(20, started.getParcelableExtra<CameraCallback>("markMode")!!.type)

        val camera = open(started)
        val mark = camera.view(R.id.home_camera_mark) as FrameLayout
        assertEquals(1, mark.childCount)
        assertEquals(listOf("工程记录", "我在这里"), texts(mark.getChildAt(0)))
        assertEquals(View.VISIBLE, mark.visibility)
    }

    @Test
    fun shutterTakesAPhotoThatShowsWithItsWatermarkAndOffersRetakeAndUpload() {
        grantCamera()
        val camera = open(CameraCallback(2, false, "春意盎然", -1))
        camera.takeSinglePhoto()

        assertEquals(View.GONE, camera.view(R.id.home_camera_previewView).visibility)
        assertEquals(View.GONE, camera.view(R.id.home_camera_image_take_picture).visibility)
        assertEquals(View.VISIBLE, camera.view(R.id.home_camera_complete_all).visibility)
        assertEquals(View.VISIBLE, camera.view(R.id.home_camera_image_return).visibility)
        assertEquals(View.VISIBLE, camera.view(R.id.home_camera_image_upload).visibility)
        assertEquals(View.VISIBLE, camera.view(R.id.home_camera_mark).visibility)
        assertEquals(1, (camera.view(R.id.home_camera_mark) as FrameLayout).childCount)
        assertEquals("file", camera.imageUri!!.scheme)
    }

    @Test
    fun uploadWritesThePhotoWithItsWatermarkToTheGalleryAndReturnsToShooting() {
        grantCamera()
        val camera = open(CameraCallback(1, false, "好物种草", -1))
        camera.takeSinglePhoto()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val resolver = shadowOf(camera.contentResolver)
        val saved = ByteArrayOutputStream()
        resolver.registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), saved)

        camera.click(R.id.home_camera_image_upload)
        settle { camera.view(R.id.home_camera_image_take_picture).visibility == View.VISIBLE }

        val insert = resolver.insertStatements.last()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("DCIM/Photo", insert.contentValues.getAsString("relative_path"))
        assertEquals("image/jpeg", insert.contentValues.getAsString("mime_type"))
        val photo = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size())
        val mark = (camera.view(R.id.home_camera_mark) as FrameLayout).getChildAt(0)
        // The stand-in camera's frame is plain grey; the watermark's dark panel is drawn over it.
        assertEquals(0x88, Color.red(photo.getPixel(photo.width - 3, 3)), 8f)
        assertTrue(Color.red(photo.getPixel(mark.left + 4, mark.top + 4)) < 0x50)
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, camera.view(R.id.home_camera_previewView).visibility)
        assertEquals(View.GONE, camera.view(R.id.home_camera_complete_all).visibility)
    }

    private fun assertEquals(expected: Int, actual: Int, delta: Float) =
        org.junit.Assert.assertEquals(expected.toFloat(), actual.toFloat(), delta)

    @Test
    fun retakeReturnsToShooting() {
        grantCamera()
        val camera = open()
        camera.takeSinglePhoto()

        camera.click(R.id.home_camera_image_return)

        assertEquals(0, camera.flowStep)
        assertEquals(View.VISIBLE, camera.view(R.id.home_camera_previewView).visibility)
        assertEquals(View.VISIBLE, camera.view(R.id.home_camera_image_take_picture).visibility)
        assertEquals(View.GONE, camera.view(R.id.home_camera_complete_all).visibility)
    }

    @Test
    fun switchFlipsFrontAndBackAndBindsTheCameraAgain() {
        grantCamera()
        val camera = open()
        val frame = camera.view(R.id.home_camera_previewView).background
        assertNotNull(frame)
        assertEquals(CameraSelector.DEFAULT_FRONT_CAMERA, camera.cameraSelector)

        camera.click(R.id.home_camera_image_switch)

        assertEquals(CameraSelector.DEFAULT_BACK_CAMERA, camera.cameraSelector)
        assertNotSame(frame, camera.view(R.id.home_camera_previewView).background)
    }

    @Test
    fun ratioCyclesThreeFourOneOneNineSixteenFullAndResizesThePreview() {
        grantCamera()
        val camera = open()
        val label = camera.view(R.id.home_camera_image_proportion) as TextView
        val preview = camera.view(R.id.home_camera_previewView)
        val width = camera.screenWidth
        assertEquals("3:4", label.text.toString())
        assertEquals((1.3333333333 * width).toInt(), preview.layoutParams.height)

        val seen = (1..4).map {
            Thread.sleep(150) // the button takes one tap per 100 ms
            camera.click(R.id.home_camera_image_proportion)
            label.text.toString() to preview.layoutParams.height
        }

        assertEquals(
            listOf("1:1" to width, "9:16" to (1.7777777777 * width).toInt(), "full" to camera.previewBottomSpace,
                "3:4" to (1.3333333333 * width).toInt()),
            seen
        )
        assertEquals(width, preview.layoutParams.width)
    }

    @Test
    fun backLeavesAtOnceWhenShootingAndRestoresThePreviewFirstAfterAPhoto() {
        grantCamera()
        val idle = open()
        idle.click(R.id.home_camera_image_back)
        assertTrue(idle.isFinishing)

        val shot = open()
        shot.takeSinglePhoto()
        shot.onBackPressed()
        assertTrue(shot.isFinishing)
        assertEquals(0, shot.flowStep)
        settle { shot.view(R.id.home_camera_previewView).visibility == View.VISIBLE }
    }

    @Test
    fun withoutTheCameraPermissionTheShutterAsksForItAndTakesNothing() {
        val camera = open()
        camera.click(R.id.home_camera_image_take_picture)
        settle()

        val request = shadowOf(camera).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        assertEquals(0, camera.flowStep)
        assertNull(camera.imageUri)
        assertEquals(View.GONE, camera.view(R.id.home_camera_complete_all).visibility)
        assertFalse(camera.externalCacheDir!!.listFiles()!!.any { it.name.endsWith(".jpg") })

        val frame = camera.view(R.id.home_camera_previewView).background
        grantCamera()
        camera.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        settle()
        assertNotSame(frame, camera.view(R.id.home_camera_previewView).background)
    }
}
