/*
 * Tests PhotoPickerActivity as ComicCameraActivity opens it: init seeds the shadow content
 * resolver with a two-row cursor of image paths under the external images URI, which the picker
 * lists. openFromTheCamera clicks tv_photo on a camera screen carrying red and 大一寸 extras, and
 * returns the camera with the intent it started for result; each test builds the picker from that
 * intent. The tests check that at most one photo is marked, that confirming none shows a toast,
 * and that confirming one uploads it and finishes both screens.
 */
package com.belnelor.errufwbadh.zvbhkdk.camera

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.feedback.LocalServerProcess
import common.network.core.ApiFactory
import com.belnelor.errufwbadh.grantCameraAndStorage
import com.belnelor.errufwbadh.idle
import com.belnelor.errufwbadh.layOut
import com.belnelor.errufwbadh.photocolor.PhotoBackgroundActivity
import com.belnelor.errufwbadh.pictureCentre
import com.belnelor.errufwbadh.waitFor
import com.belnelor.errufwbadh.writeImage
import com.belnelor.idphoto.photocolor.bean.ColorBean
import com.belnelor.idphoto.photocolor.bean.ImageSize
import com.lxbc.friendship.photo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoPickerActivityTest {
    private val checked = Color.rgb(0x2F, 0x7C, 0xF6)

    /**
     * Kept as a field so a test can check that the picker closes it after loading.
     */
    private val cursor = RoboCursor()

    init {
        grantCameraAndStorage()
        val photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(0xEE, 0xEE, 0xEE)) }
        // Two rows for the same 120 by 160 light grey image, the second written as JPEG; each row
        // holds only the file path.
        val rows = listOf(writeImage(photo), writeImage(photo, Bitmap.CompressFormat.JPEG)).map { arrayOf<Any>(it.path) }
        cursor.apply {
            setColumnNames(listOf(MediaStore.Images.Media.DATA))
            setResults(rows.toTypedArray())
        }
        // Queries of the external images URI return this cursor, whose only column is DATA.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor)
    }

    private fun openFromTheCamera(): Pair<ComicCameraActivity, Intent> {
        val intent = Intent(RuntimeEnvironment.getApplication(), ComicCameraActivity::class.java)
            .putExtra("colorBean", ColorBean("#E23838", "红", true))
            .putExtra("size", ImageSize(390, 567, "大一寸", "33*48mm", "390*567px", true))
        val camera = Robolectric.buildActivity(ComicCameraActivity::class.java, intent).setup().get()
        idle()
        camera.findViewById<View>(R.id.tv_photo).performClick()
        idle()
        val started = shadowOf(camera).nextStartedActivityForResult
        // The camera starts the picker for result with code 999; the upload test replies to the
        // camera with that intent so that it closes.
        assertEquals(999, started.requestCode)
        return camera to started.intent
    }

    /**
     * A view holder exists only for a laid-out item, so the grid is laid out before the click, and
     * again after it so that the marks read next reflect the click.
     */
    private fun tapMark(grid: RecyclerView, position: Int) {
        layOut(grid)
        grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.iv_select).performClick()
        idle()
        layOut(grid)
    }

    private fun mark(grid: RecyclerView, position: Int) =
        pictureCentre(grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<ImageView>(R.id.iv_select))

    @Test
    fun onlyOnePhotoIsPickedAtATimeAndNoneGivesANotice() {
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, openFromTheCamera().second).setup().get()
        idle()
        val grid = picker.findViewById<RecyclerView>(R.id.rv)
        assertEquals(2, grid.adapter!!.itemCount)
        assertTrue(cursor.isClosed)
        // Marking 1 after 0 leaves only 1 checked, and tapping 1 again clears it, so no photo is
        // picked when tv_sure is pressed.
        tapMark(grid, 0)
        tapMark(grid, 1)
        assertEquals(checked, mark(grid, 1))
        assertTrue(mark(grid, 0) != checked)
        tapMark(grid, 1)
        assertTrue(mark(grid, 1) != checked)
        picker.findViewById<View>(R.id.tv_sure).performClick()
        idle()
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pickedPhotoIsCutOutAndOpensTheBackgroundScreenClosingTheCamera() {
        ApiFactory.testBaseUrl = LocalServerProcess.shared.baseUrl
        val (camera, intent) = openFromTheCamera()
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, intent).setup().get()
        idle()
        tapMark(picker.findViewById(R.id.rv), 1)
        picker.findViewById<View>(R.id.tv_sure).performClick()
        // takeIf yields null for any next started activity other than PhotoBackgroundActivity.
        val next = waitFor { shadowOf(picker).nextStartedActivity?.takeIf { it.component!!.className == PhotoBackgroundActivity::class.java.name } }
        assertEquals("#E23838", next.getParcelableExtra<ColorBean>("colorBean")!!.color)
        assertEquals("大一寸", next.getParcelableExtra<ImageSize>("size")!!.name)
        assertNotNull(android.graphics.BitmapFactory.decodeFile(next.getStringExtra("path")))
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)

        // The two activities are built separately, so the picker's result is handed to the camera
        // by hand; on RESULT_OK the camera finishes.
        shadowOf(camera).receiveResult(intent, Activity.RESULT_OK, Intent())
        assertTrue(camera.isFinishing)
    }
}
