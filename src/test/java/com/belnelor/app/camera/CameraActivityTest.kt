/*
 * Tests the camera screen and the template list that opens it, using native graphics so that saved
 * bitmaps have real pixels to inspect. open builds CameraActivity from an intent that may carry a
 * MarkMode under markMode. settle advances the main looper in small steps of looper time, while
 * real time passes for worker threads, until a condition holds. The extension helpers read view
 * visibility, the resource behind a button's top icon and the overlay child. upload captures the
 * JPEG written to the gallery so that its pixels can be checked. Most tests grant the camera
 * permission first, because without it the shutter only asks for permission.
 */
package com.belnelor.app.camera

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.rx.KeyValueCache
import app.common.rx.LocationHelper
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
import java.io.File
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraActivityTest {

    /** Runs the main looper, frames and delays included, [step] ms at a time until [done] holds (other threads work meanwhile). */
    private fun settle(step: Long = 50, done: () -> Boolean = { true }) {
        // The deadline is wall-clock time, not looper time, because the awaited work may run on
        // background threads.
        val end = System.currentTimeMillis() + 30_000
        do {
            // idleFor moves the looper clock forward by step ms and runs the delayed posts and
            // frames due in that window; the sleep below then gives other threads real time to
            // post results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            if (done()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        throw AssertionError("timed out")
    }

    private fun grantCamera() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)

    private fun open(intent: Intent) =
        Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get().also { settle() }

    /** Opens the camera as the template tab does, with [mark] as the chosen watermark. */
    private fun open(mark: MarkMode? = null) =
        open(Intent(RuntimeEnvironment.getApplication(), CameraActivity::class.java).putExtra("markMode", mark))

    private fun CameraActivity.view(id: Int) = findViewById<View>(id)

    /**
     * One Boolean per id, in the order given, so that tests can compare against a literal list.
     */
    private fun CameraActivity.shown(vararg ids: Int) = ids.map { view(it).visibility == View.VISIBLE }

    /** The resource the button's top icon was loaded from. */
    private fun CameraActivity.icon(id: Int) = shadowOf((view(id) as TextView).compoundDrawables[1]).createdFromResId

    /**
     * The first child of the frame-show layout, or null when it has none, as the jigsaw test
     * expects after leaving that mode.
     */
    private val CameraActivity.overlay get() = (view(R.id.home_camera_frame_show) as FrameLayout).getChildAt(0)

    /** Taps upload and returns the photo written to the gallery once shooting is back. */
    private fun CameraActivity.upload(): Bitmap {
        // The external storage state must read as mounted, or the photo is not written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val saved = ByteArrayOutputStream()
        // The first gallery row inserted is expected at id 1; registering that URI captures the
        // bytes written to it.
        shadowOf(contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), saved)
        click(R.id.home_camera_image_upload)
        // Saving is asynchronous, so the shutter becoming visible again is the signal that the
        // write has finished.
        settle { view(R.id.home_camera_image_take_picture).visibility == View.VISIBLE }
        return BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size())
    }

    /** Picks grid [mode] from the grid button's popup. */
    private fun CameraActivity.chooseGrid(mode: Int) {
        click(R.id.home_camera_image_palaces)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // The option is looked up by name, so mode n selects ctv_watermark_option_n in the popup.
        popup.contentView.findViewById<View>(resources.getIdentifier("ctv_watermark_option_$mode", "id", packageName)).performClick()
        settle()
    }

    private fun CameraActivity.click(id: Int) {
        view(id).performClick()
        settle()
    }

    private fun CameraActivity.takeSinglePhoto() {
        click(R.id.home_camera_image_take_picture)
        // flowStep 1 together with a drawable in the image view is the sign that the captured
        // photo is on screen.
        settle { flowStep == 1 && (view(R.id.home_camera_image_show) as ImageView).drawable != null }
    }

    private fun layOut(rv: RecyclerView) = rv.apply {
        // A fixed 600 by 3000 layout binds the view holders that the tests click by position.
        measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(3000, MeasureSpec.EXACTLY))
        layout(0, 0, 600, 3000)
    }

    /**
     * Collects the text of every TextView depth-first in child order, so expected lists follow the
     * order of the layout.
     */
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
        // The template grid has three columns, the strip has seven entries, and the first tab's
        // first sticker has type 1.
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(7, strip.adapter!!.itemCount)
        assertEquals(1, (grid.adapter as StickerAdapter).data.first().type)

        // Tapping the second strip entry replaces the grid data with types 19 to 24.
        strip.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle()
        val shown = (grid.adapter as StickerAdapter).data
        assertEquals(listOf(19, 20, 21, 22, 23, 24), shown.map { it.type })

        // Laid out again so the new data gets bound holders; position 1 holds type 20, which must
        // become the markMode extra.
        layOut(grid).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(CameraActivity::class.java.name, started.component!!.className)
        assertEquals(20, started.getParcelableExtra<MarkMode>("markMode")!!.type)

        // Replays the started intent so the camera draws that template, whose texts are checked in
        // layout order.
        val camera = open(started)
        val mark = camera.view(R.id.home_camera_mark) as FrameLayout
        assertEquals(1, mark.childCount)
        assertEquals(listOf("工程记录", "我在这里"), texts(mark.getChildAt(0)))
        assertEquals(View.VISIBLE, mark.visibility)
    }

    @Test
    fun shutterTakesAPhotoThatShowsWithItsWatermarkAndOffersRetakeAndUpload() {
        grantCamera()
        val camera = open(MarkMode(2, false, "春意盎然", -1))
        camera.takeSinglePhoto()

        // After a shot the preview and the shutter hide, while the completion bar, retake, upload
        // and the mark show; imageUri must point at a file.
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
        val camera = open(MarkMode(1, false, "好物种草", -1))
        camera.takeSinglePhoto()

        val photo = camera.upload()

        // The last insert is the gallery row: external images, relative path DCIM/Photo, JPEG
        // type.
        val insert = shadowOf(camera.contentResolver).insertStatements.last()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("DCIM/Photo", insert.contentValues.getAsString("relative_path"))
        assertEquals("image/jpeg", insert.contentValues.getAsString("mime_type"))
        val mark = (camera.view(R.id.home_camera_mark) as FrameLayout).getChildAt(0)
        // The stand-in camera's frame is plain grey; the watermark's dark panel is drawn over it.
        assertEquals(0x88, Color.red(photo.getPixel(photo.width - 3, 3)), 8f)
        // A pixel four in from the mark's top-left corner must be dark, with red below 0x50, which
        // shows that the mark was drawn into the saved bitmap at its on-screen place.
        assertTrue(Color.red(photo.getPixel(mark.left + 4, mark.top + 4)) < 0x50)
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, camera.view(R.id.home_camera_previewView).visibility)
        assertEquals(View.GONE, camera.view(R.id.home_camera_complete_all).visibility)
    }

    /**
     * Compares two Ints as floats with a tolerance, so a pixel channel passes if it is within
     * delta of the expected value, for example 0x88 ± 8.
     */
    private fun assertEquals(expected: Int, actual: Int, delta: Float) =
        org.junit.Assert.assertEquals(expected.toFloat(), actual.toFloat(), delta)

    @Test
    fun retakeReturnsToShooting() {
        grantCamera()
        val camera = open()
        camera.takeSinglePhoto()

        camera.click(R.id.home_camera_image_return)

        // Retake resets flowStep to 0 and brings back the preview and the shutter.
        assertEquals(0, camera.flowStep)
        assertEquals(View.VISIBLE, camera.view(R.id.home_camera_previewView).visibility)
        assertEquals(View.VISIBLE, camera.view(R.id.home_camera_image_take_picture).visibility)
        assertEquals(View.GONE, camera.view(R.id.home_camera_complete_all).visibility)
    }

    @Test
    fun switchFlipsFrontAndBackAndBindsTheCameraAgain() {
        grantCamera()
        val camera = open()
        // A different background object after the switch is taken as the sign that the camera was
        // bound again.
        val frame = camera.view(R.id.home_camera_previewView).background
        assertNotNull(frame)
        // The front camera is the starting choice.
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
        // Worked numbers for a 1080 px wide screen: 3:4 gives a height of 1439, since 1.3333333333
        // × 1080 truncates to 1439. 1:1 gives 1080, and 9:16 gives 1919. full uses
        // previewBottomSpace, and the next tap wraps back to 3:4.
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
        // Only the height changes between ratios; the width stays at the screen width.
        assertEquals(width, preview.layoutParams.width)
    }

    @Test
    fun backLeavesAtOnceWhenShootingAndRestoresThePreviewFirstAfterAPhoto() {
        grantCamera()
        val idle = open()
        // Back while shooting finishes the screen at once.
        idle.click(R.id.home_camera_image_back)
        assertTrue(idle.isFinishing)

        val shot = open()
        shot.takeSinglePhoto()
        // After a photo, back still finishes the screen and resets flowStep to 0; the preview only
        // becomes visible again later, so settle waits for it.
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

        // Without the permission, the shutter must request CAMERA alone and change nothing:
        // flowStep stays 0, there is no imageUri, no completion bar and no jpg in the external
        // cache folder.
        val request = shadowOf(camera).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        assertEquals(0, camera.flowStep)
        assertNull(camera.imageUri)
        assertEquals(View.GONE, camera.view(R.id.home_camera_complete_all).visibility)
        assertFalse(camera.externalCacheDir!!.listFiles()!!.any { it.name.endsWith(".jpg") })

        val frame = camera.view(R.id.home_camera_previewView).background
        grantCamera()
        // Delivering the grant by hand must make the activity bind the camera, which shows as a
        // new preview background.
        camera.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        settle()
        assertNotSame(frame, camera.view(R.id.home_camera_previewView).background)
    }

    @Test
    fun jigsawSwitchesToGridOneAndTheReturnButtonLeavesIt() {
        grantCamera()
        val camera = open(MarkMode(1, false, "好物种草", -1))
        // In jigsaw mode only the first two of these views are shown; leaving the mode must show
        // exactly the other four.
        val grid = intArrayOf(R.id.home_camera_image_palaces, R.id.home_camera_jigsaw_return, R.id.home_camera_image_continuous,
            R.id.ll_shuiyin, R.id.ll_weizhi, R.id.home_camera_mark)

        camera.click(R.id.home_camera_image_jigsaw)
        // Entering jigsaw sets layout 1, switches both button icons and puts the watertype_3
        // overlay over the preview.
        assertTrue(camera.isJigsawMode)
        assertEquals(1, camera.layoutMode)
        assertEquals(listOf(R.mipmap.camera_jigsaw_on, R.mipmap.camera_palaces_1),
            listOf(camera.icon(R.id.home_camera_image_jigsaw), camera.icon(R.id.home_camera_image_palaces)))
        assertEquals(listOf(true, true, false, false, false, false), camera.shown(*grid))
        assertEquals(R.id.home_camera_watertype_3, camera.overlay.id)

        camera.click(R.id.home_camera_jigsaw_return)
        // Leaving returns layoutMode to 0, resets the jigsaw icon and removes the overlay, so
        // overlay is null.
        assertFalse(camera.isJigsawMode)
        assertEquals(0, camera.layoutMode)
        assertEquals(R.mipmap.camera_palaces_1, camera.icon(R.id.home_camera_image_jigsaw))
        assertEquals(listOf(false, false, true, true, true, true), camera.shown(*grid))
        assertNull(camera.overlay)
    }

    @Test
    fun gridButtonOpensThePopupWithTheModeCheckedAndAppliesThePickedLayout() {
        grantCamera()
        val camera = open()
        camera.click(R.id.home_camera_image_jigsaw)
        camera.click(R.id.home_camera_image_palaces)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        // The popup checks the option for the current layoutMode, which is 1 after entering
        // jigsaw.
        assertTrue(popup.contentView.findViewById<CheckedTextView>(R.id.ctv_watermark_option_1).isChecked)

        popup.contentView.findViewById<View>(R.id.ctv_watermark_option_3).performClick()
        settle()

        assertFalse(popup.isShowing)
        assertEquals(3, camera.layoutMode)
        assertEquals(R.mipmap.camera_palaces_3, camera.icon(R.id.home_camera_image_palaces))
        assertEquals(R.id.home_camera_watertype1_bottom, camera.overlay.id)
        val preview = camera.view(R.id.home_camera_previewView).layoutParams
        // Layout 3 halves the preview's width and keeps its full height; for example, a 1080 by
        // 1440 previewSize gives 540 by 1440.
        assertEquals(camera.previewSize.width / 2 to camera.previewSize.height, preview.width to preview.height)
    }

    @Test
    fun gridShotsFillTheCellsInOrderAndUploadSavesTheCollageAndGoesBackToTheFirstCell() {
        grantCamera()
        val camera = open()
        camera.click(R.id.home_camera_image_jigsaw)
        camera.chooseGrid(2)
        // The live params object, so reading gravity and topMargin after each shot shows where the
        // preview moved.
        val preview = camera.previewLayoutParams!!
        val half = camera.previewSize.height / 2
        val cells = listOf(R.id.home_camera_image_double_blank_2, R.id.home_camera_image_double_blank_3,
            R.id.home_camera_image_double_blank_4, R.id.home_camera_image_double_blank_5)

        // Each shot fills the current cell and moves the preview to the next empty one; the
        // recorded pairs are the positions after each shot.
        val next = cells.map { cell ->
            Thread.sleep(1000) // the shutter takes one tap a second
            camera.click(R.id.home_camera_image_take_picture)
            settle { camera.inflatedView!!.findViewById<ImageView>(cell).drawable != null }
            preview.gravity to preview.topMargin
        }

        // top-left is filled first, then top-right, bottom-left, bottom-right; then back to the top-left
        assertEquals(listOf(Gravity.TOP or Gravity.END to 0, Gravity.START to half, Gravity.END to half,
            Gravity.TOP or Gravity.START to 0), next)
        // After the fourth cell is filled, the preview and the shutter hide and only upload is
        // offered.
        assertEquals(listOf(false, false, true), camera.shown(R.id.home_camera_previewView,
            R.id.home_camera_image_take_picture, R.id.home_camera_image_upload))

        val collage = camera.upload()
        // The collage is saved at the overlay's size. The pixel three quarters across and just
        // below half height lies in the bottom-right cell and must be near grey 0x88.
        assertEquals(camera.overlay.width to camera.overlay.height, collage.width to collage.height)
        assertEquals(0x88, Color.red(collage.getPixel(collage.width * 3 / 4, half + 4)), 8f)
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
        // After upload, single capture is set and the preview moves back to the top-left cell.
        assertEquals(1, camera.captureMode)
        assertEquals(Gravity.TOP or Gravity.START to 0, preview.gravity to preview.topMargin)
        assertEquals(View.VISIBLE, camera.view(R.id.home_camera_previewView).visibility)
    }

    @Test
    fun burstButtonCyclesOneFiveTenAndTheTipsCloseGoesBackToOne() {
        grantCamera()
        val camera = open()
        val tip = camera.view(R.id.home_camera_tip_continuous_model) as TextView
        val seen = (1..4).map {
            Thread.sleep(550) // the button takes one tap per 500 ms
            camera.click(R.id.home_camera_image_continuous)
            // Each tap cycles captureMode through 1, 5 and 10 and back to 1, changing the icon and
            // the tip text; in single mode the tip text is empty.
            Triple(camera.captureMode, camera.icon(R.id.home_camera_image_continuous), tip.text.toString())
        }
        assertEquals(listOf(Triple(5, R.mipmap.camera_burst_5, "5张连拍模式"), Triple(10, R.mipmap.camera_burst_10, "10张连拍模式"),
            Triple(1, R.mipmap.camera_single, ""), Triple(5, R.mipmap.camera_burst_5, "5张连拍模式")), seen)
        // While burst mode is on, its tip shows and ll_shuiyin and ll_weizhi are hidden.
        assertEquals(listOf(true, false, false), camera.shown(R.id.home_camera_tip_continuous, R.id.ll_shuiyin, R.id.ll_weizhi))

        camera.click(R.id.home_camera_tip_close)
        // Closing the tip drops back to single capture and brings both rows back.
        assertEquals(1, camera.captureMode)
        assertEquals(R.mipmap.camera_single, camera.icon(R.id.home_camera_image_continuous))
        assertEquals(listOf(false, true, true), camera.shown(R.id.home_camera_tip_continuous, R.id.ll_shuiyin, R.id.ll_weizhi))
    }

    /**
     * Paths announced through media-scanner broadcasts, which are the photos a burst has saved.
     */
    private fun scanned() = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
        .filter { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }.map { File(it.data!!.path!!) }

    /**
     * One tap on the burst button selects 5 shots; the shutter then puts flowStep at 2 and shows
     * cancel in place of the shutter.
     */
    private fun startFiveShotBurst(): CameraActivity = open().apply {
        click(R.id.home_camera_image_continuous)
        click(R.id.home_camera_image_take_picture)
        assertEquals(2, flowStep)
        assertEquals(listOf(false, true), shown(R.id.home_camera_image_take_picture, R.id.home_camera_image_cancel))
    }

    @Test
    fun burstCountsDownFiveSecondsThenTakesFivePhotosIntoTheAppFolderAndScansThem() {
        grantCamera()
        val camera = startFiveShotBurst()
        val chronometer = camera.view(R.id.home_camera_chronometer) as TextView
        settle(500) { chronometer.visibility == View.VISIBLE }
        // During the countdown the chronometer shows a value from 1 to 5, and nothing has been
        // scanned yet.
        assertTrue(chronometer.text.toString().toInt() in 1..5)
        assertTrue(scanned().isEmpty())

        settle(500) { camera.flowStep == 0 }

        val photos = scanned()
        assertEquals(5, photos.toSet().size)
        // Five distinct, non-empty files, all in filePath, once the burst ends with flowStep back
        // at 0.
        assertTrue(photos.all { it.parent == camera.filePath && it.length() > 0 })
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(true, false, false, true), camera.shown(R.id.home_camera_image_take_picture,
            R.id.home_camera_image_cancel, R.id.home_camera_chronometer, R.id.home_camera_tip_continuous))
    }

    @Test
    fun cancelStopsARunningBurstAndKeepsItsPhotosAndBackDuringACountdownStopsIt() {
        grantCamera()
        val camera = startFiveShotBurst()
        // Cancels only after at least two photos are in, so some are kept and some are never
        // taken.
        settle(200) { scanned().size >= 2 }
        camera.click(R.id.home_camera_image_cancel)
        settle(500) { camera.flowStep == 0 }
        val taken = scanned()
        // Eight more seconds of looper and real time with an unchanged list show that no shot
        // fires after cancel, while the photos already taken stay.
        settle(8000)
        assertEquals(taken, scanned())
        assertTrue(taken.size < 5 && taken.all { it.length() > 0 })
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(true, false), camera.shown(R.id.home_camera_image_take_picture, R.id.home_camera_image_cancel))

        val left = startFiveShotBurst()
        // Back during a new countdown finishes the screen, and no further files are scanned
        // afterwards.
        left.onBackPressed()
        assertTrue(left.isFinishing)
        settle(8000)
        assertEquals(taken, scanned())
    }

    @Test
    fun watermarkRowOpensThePickerWithTheMarkChosenAndClearOrPickRedrawsTheMark() {
        val camera = open(MarkMode(5, false, "工作打卡", -1))
        val mark = camera.view(R.id.home_camera_mark) as FrameLayout
        camera.click(R.id.ll_shuiyin)
        val dialog = camera.stickerPicker!!
        val grid = dialog.findViewById<RecyclerView>(R.id.recycler_view)!!
        assertTrue(dialog.isShowing)
        // The picker marks exactly one item as selected, the one whose type matches the mark the
        // camera opened with, 5.
        assertEquals(listOf(5), (grid.adapter as MultiItemAdapter).data.filter { it.isSelected }.map { it.type })

        dialog.findViewById<View>(R.id.iv_off)!!.performClick()
        settle()
        // iv_off clears markMode to null and removes the mark view from its frame.
        assertNull(camera.markMode)
        assertEquals(0, mark.childCount)

        layOut(grid).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle()
        // Picking position 1, type 2, closes the dialog and redraws the mark with that template's
        // texts.
        assertFalse(dialog.isShowing)
        assertEquals(2, camera.markMode!!.type)
        assertEquals(listOf("春意盎然", "我在这里"), texts(mark.getChildAt(0)))
    }

    @Test
    fun theMarkFollowsTheFingerInsideThePreviewAndKeepsItsPlaceForTheNextRedraw() {
        val camera = open(MarkMode(1, false, "好物种草", -1))
        val preview = camera.view(R.id.home_camera_previewView).layoutParams
        fun mark() = (camera.view(R.id.home_camera_mark) as FrameLayout).getChildAt(0)
        val start = mark().layoutParams as ViewGroup.MarginLayoutParams
        val (x, y) = start.leftMargin to start.topMargin
        fun drag(vararg to: Int): Pair<Int, Int> {
            val view = mark()
            // A DOWN at 100,100 followed by a MOVE offset by the given amounts; the mark's margins
            // should shift by the same offset.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100f + to[0], 100f + to[1], 0))
            return (view.layoutParams as ViewGroup.MarginLayoutParams).let { it.leftMargin to it.topMargin }
        }

        assertEquals(x + 30 to y - 40, drag(30, -40))
        // Worked example: starting at x,y, a drag of 30,-40 gives x+30,y-40. Huge drags clamp to
        // 0,0 and to the preview size minus the mark's measured size.
        assertEquals(0 to 0, drag(-5000, -5000))
        assertEquals(preview.width - mark().measuredWidth to preview.height - mark().measuredHeight, drag(5000, 5000))
        drag(-20, -30)
        val kept = camera.markMode!!.x to camera.markMode!!.y
        // The last drag moved 20 left and 30 up from the bottom-right limit, and that position
        // must be stored in markMode's x and y.
        assertEquals(preview.width - mark().measuredWidth - 20 to preview.height - mark().measuredHeight - 30, kept)

        camera.layoutMarkView()
        // Laying the mark out again puts it back at the stored position.
        assertEquals(kept, (mark().layoutParams as ViewGroup.MarginLayoutParams).let { it.leftMargin to it.topMargin })
    }

    @Test
    fun locationRowShowsTheCityInTheMarkOrTellsWhyThereIsNone() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)
        val camera = open(MarkMode(2, false, "春意盎然", -1))
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        val network = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        fun locate(): String? {
            ShadowToast.reset()
            // Each locate call resets toasts, starts locating, waits for ll_weizhi_nom to show
            // again and returns the latest toast.
            camera.startLocating()
            settle { camera.view(R.id.ll_weizhi_nom).visibility == View.VISIBLE }
            return ShadowToast.getTextOfLatestToast()
        }

        assertEquals("定位失败", locate()) // no fix yet
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        assertEquals("请打开系统定位开关", locate())
        network.setDefaultNetworkActive(false)
        // With both GPS and the network off, the connect-network message wins, so the network
        // state decides first.
        assertEquals("请连接网络", locate())

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.99; longitude = 116.48; time = 1 })
        val client = LocationHelper.instance.mLocationClient
        // Reads the geocoder field inside LocationHelper's client by reflection, so that its
        // shadow can return one fixed address.
        val geocoder = client.javaClass.getDeclaredField("geocoder").apply { isAccessible = true }.get(client) as Geocoder
        shadowOf(geocoder).setFromLocation(listOf(Address(Locale.CHINA).apply {
            adminArea = "北京市"; locality = "北京市"; subLocality = "朝阳区"; premises = "望京SOHO"; postalCode = "100102"
        }))
        camera.view(R.id.ll_weizhi_nom).performClick()
        // Tapping the row hides it and shows the progress bar until locating finishes.
        assertEquals(listOf(false, true), camera.shown(R.id.ll_weizhi_nom, R.id.pb_weizhi_progress))
        settle { camera.view(R.id.ll_weizhi_nom).visibility == View.VISIBLE }

        // The cached text is a city field, a middle dot and the premises value; subLocality and
        // postalCode are not part of it.
        assertEquals("北京市·望京SOHO", KeyValueCache.getString("location_city_aoiname"))
        val mark = camera.view(R.id.home_camera_mark) as FrameLayout
        assertEquals(listOf("春意盎然", "北京市·望京SOHO"), texts(mark.getChildAt(0)))
        assertEquals(View.GONE, camera.view(R.id.pb_weizhi_progress).visibility)
    }
}
