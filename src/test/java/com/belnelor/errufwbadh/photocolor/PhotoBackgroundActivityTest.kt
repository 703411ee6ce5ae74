/*
 * Checks the background-change screen for ID photos. It starts with a colour, a target size and
 * the path of a cut-out image whose left half is an opaque subject and whose right half is
 * transparent. Picking a colour sets the photo's background. Saving writes a gallery picture that
 * must have exactly the target size and show the chosen colour where the cut-out was transparent.
 * Native graphics mode makes the saved file's real pixels readable.
 */
package com.belnelor.errufwbadh.photocolor

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnelor.errufwbadh.grantCameraAndStorage
import com.belnelor.errufwbadh.idle
import com.belnelor.errufwbadh.layOut
import com.belnelor.errufwbadh.writeImage
import com.belnelor.idphoto.photocolor.bean.ColorBean
import com.belnelor.idphoto.photocolor.bean.ImageSize
import com.lxbc.friendship.photo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoBackgroundActivityTest {
    private val subject = Color.rgb(0x30, 0x20, 0x18)

    /** A cut-out: its left half is the subject, its right half transparent. */
    private fun open(cutOutWidth: Int, cutOutHeight: Int): PhotoBackgroundActivity {
        grantCameraAndStorage()
        val cutOut = Bitmap.createBitmap(cutOutWidth, cutOutHeight, Bitmap.Config.ARGB_8888)
        // Only columns below width / 2 are painted: for a width of 100, columns 0 to 49 hold the
        // subject and 50 to 99 stay fully transparent.
        for (x in 0 until cutOutWidth / 2) for (y in 0 until cutOutHeight) cutOut.setPixel(x, y, subject)
        val intent = Intent(RuntimeEnvironment.getApplication(), PhotoBackgroundActivity::class.java)
            .putExtra("colorBean", ColorBean("#DDE1E7", "灰白", true))
            .putExtra("size", ImageSize(260, 378, "小一寸", "22*32mm", "260*378px", true))
            .putExtra("path", writeImage(cutOut).path)
        return Robolectric.buildActivity(PhotoBackgroundActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun pickColour(activity: PhotoBackgroundActivity, position: Int) {
        val colours = activity.findViewById<RecyclerView>(R.id.ry_color)
        // The colour list is laid out at 1080 by 200 so that the view holder for the chosen
        // position exists.
        layOut(colours, 1080, 200)
        colours.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** Saves and returns the picture written to the gallery. */
    private fun save(activity: PhotoBackgroundActivity): Bitmap {
        activity.findViewById<View>(R.id.tv_sure).performClick()
        idle()
        assertEquals("保存成功", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The last insert recorded by the shadow content resolver is the gallery entry, and its
        // DATA column gives the file path decoded below.
        val insert = shadowOf(activity.contentResolver).insertStatements.last()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        return BitmapFactory.decodeFile(insert.contentValues.getAsString(MediaStore.Images.Media.DATA))
    }

    private fun assertSizedOn(background: Int, saved: Bitmap) {
        assertEquals(260, saved.width)
        assertEquals(378, saved.height)
        // Worked numbers: the saved picture is 260 wide, so x 60 lies in the left half (below
        // 130), where the subject must remain, and x 200 in the formerly transparent right half. y
        // 189 is the vertical middle of 378.
        assertEquals(subject, saved.getPixel(60, 189))
        assertEquals(background, saved.getPixel(200, 189))
    }

    @Test
    fun chosenColourShowsBehindThePhoto() {
        val activity = open(100, 150)
        val photo = activity.findViewById<ImageView>(R.id.iv_photo)
        // Before any pick, the background is the colour passed in the colorBean extra.
        assertEquals(Color.parseColor("#DDE1E7"), (photo.background as ColorDrawable).color)
        pickColour(activity, 2)
        // Position 2 in the list is the colour the assertion expects, and it becomes the only
        // selected entry.
        assertEquals(Color.parseColor("#E23838"), (photo.background as ColorDrawable).color)
        val adapter = activity.findViewById<RecyclerView>(R.id.ry_color).adapter as ColorAdapter
        assertEquals(listOf("红"), adapter.data.filter { it.isSelected }.map { it.name })
    }

    @Test
    fun photoSmallerThanTheSizeIsEnlargedAndCroppedToItExactly() {
        // 100 by 150 is smaller than 260 by 378 in both directions, so the picture has to be
        // enlarged, and the colour picked at position 2 must fill the transparent half.
        val activity = open(100, 150)
        pickColour(activity, 2)
        assertSizedOn(Color.parseColor("#E23838"), save(activity))
    }

    @Test
    fun photoLargerThanTheSizeIsCroppedAndScaledToItExactly() {
        // 600 by 900 is larger than the target in both directions, and with no colour picked, the
        // one from the intent fills the background.
        assertSizedOn(Color.parseColor("#DDE1E7"), save(open(600, 900)))
    }
}
