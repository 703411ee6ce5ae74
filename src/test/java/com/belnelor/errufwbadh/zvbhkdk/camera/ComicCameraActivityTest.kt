/*
 * Exercises ComicCameraActivity under Robolectric with native graphics, on the stubbed CameraX
 * whose frame comes from the camera.frame system property. Tests build the activity through start,
 * click its views, and check drawn icon colours, private fields read by reflection, the latest
 * dialog or the next started activity. clearFrame resets the frame property and
 * ApiFactory.testBaseUrl after every test, because both are process-wide and would carry into
 * later tests.
 */
package com.belnelor.errufwbadh.zvbhkdk.camera

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import org.robolectric.RuntimeEnvironment
import com.app.feedback.LocalServerProcess
import common.network.core.ApiFactory
import com.belnelor.errufwbadh.grantCameraAndStorage
import com.belnelor.errufwbadh.idle
import com.belnelor.errufwbadh.photocolor.PhotoBackgroundActivity
import com.belnelor.errufwbadh.pictureCentre
import com.belnelor.errufwbadh.waitFor
import com.belnelor.errufwbadh.writeImage
import com.belnelor.idphoto.photocolor.bean.ColorBean
import com.belnelor.idphoto.photocolor.bean.ImageSize
import com.lxbc.friendship.photo.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ComicCameraActivityTest {
    /**
     * These extras must come through unchanged: the upload test expects #4F98FF and the name 一寸 on
     * the intent for PhotoBackgroundActivity.
     */
    private val colour = ColorBean("#4F98FF", "蓝", true)
    private val size = ImageSize(295, 413, "一寸", "25*35mm", "295*413px", true)

    /**
     * With granted false nothing is granted before setup, so the activity opens without the camera
     * permission, which the flash tests depend on. The idle call after setup runs work the
     * activity posted while starting.
     */
    private fun start(granted: Boolean = true): ComicCameraActivity {
        if (granted) grantCameraAndStorage()
        val intent = Intent(RuntimeEnvironment.getApplication(), ComicCameraActivity::class.java)
            .putExtra("colorBean", colour).putExtra("size", size)
        return Robolectric.buildActivity(ComicCameraActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Reads a private field by name, so renaming imageCapture or cameraSelector in the activity
     * makes getDeclaredField throw NoSuchFieldException here.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> field(activity: ComicCameraActivity, name: String): T =
        ComicCameraActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(activity) as T

    /** A person-like dark shape on a plain light wall, as the camera's frame. */
    private fun personOnAWall() {
        // On the 300 by 400 frame the oval spans x 90 to 210 and y 60 to 210, so point (150, 130)
        // lies inside the dark shape while (5, 5) is wall, and the cut-out checks read exactly
        // those two points.
        val frame = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(frame)
        canvas.drawColor(Color.rgb(0xDD, 0xE1, 0xE7))
        val paint = Paint().apply { color = Color.rgb(0x30, 0x20, 0x18) }
        canvas.drawOval(90f, 60f, 210f, 210f, paint)
        canvas.drawRect(50f, 250f, 250f, 400f, paint)
        // The JPEG's path goes into camera.frame, which StandInCamera decodes for both preview and
        // capture.
        System.setProperty("camera.frame", writeImage(frame, Bitmap.CompressFormat.JPEG).path)
    }

    @After
    fun clearFrame() {
        System.clearProperty("camera.frame")
        ApiFactory.testBaseUrl = null
    }

    @Test
    fun controlsToggleFlashSwitchCameraOpenHelpAndGoBack() {
        val camera = start()
        val light = camera.findViewById<ImageView>(R.id.iv_light)
        // Alpha 0 at the icon's centre means the flash is off; one click must turn that point
        // yellow and set FLASH_MODE_ON on the capture use case.
        assertEquals(0, Color.alpha(pictureCentre(light)))
        light.performClick()
        idle()
        assertEquals(Color.rgb(0xFF, 0xD5, 0x00), pictureCentre(light))
        assertEquals(ImageCapture.FLASH_MODE_ON, field<ImageCapture>(camera, "imageCapture").flashMode)

        assertEquals(CameraSelector.DEFAULT_FRONT_CAMERA, field(camera, "cameraSelector"))
        camera.findViewById<View>(R.id.tv_switch_camera).performClick()
        idle()
        assertEquals(CameraSelector.DEFAULT_BACK_CAMERA, field(camera, "cameraSelector"))

        camera.findViewById<View>(R.id.iv_what).performClick()
        idle()
        assertEquals("拍摄说明", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        camera.findViewById<View>(R.id.tv_back).performClick()
        assertTrue(camera.isFinishing)
    }

    @Test
    fun flashWaitsUntilTheUserGrantsTheCamera() {
        val camera = start(granted = false)
        val light = camera.findViewById<ImageView>(R.id.iv_light)
        light.performClick()
        idle()
        assertEquals(0, Color.alpha(pictureCentre(light)))
        val request = shadowOf(camera).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // Robolectric does not call back on its own, so the grant is recorded on the shadow
        // application and the result is handed to the activity by hand.
        camera.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertEquals(Color.rgb(0xFF, 0xD5, 0x00), pictureCentre(light))
    }

    @Test
    fun interruptedPermissionRequestLeavesTheFlashOff() {
        val camera = start(granted = false)
        val light = camera.findViewById<ImageView>(R.id.iv_light)
        light.performClick()
        // Empty permission and result arrays model a request that was cut short; the flash must
        // stay off.
        camera.onRequestPermissionsResult(shadowOf(camera).lastRequestedPermission.requestCode, emptyArray(), IntArray(0))
        idle()
        assertEquals(0, Color.alpha(pictureCentre(light)))
    }

    @Test
    fun photoIsCutOutByTheServerAndOpensTheBackgroundScreen() {
        ApiFactory.testBaseUrl = LocalServerProcess.shared.baseUrl
        personOnAWall()
        val camera = start()
        camera.findViewById<View>(R.id.iv_take_picture).performClick()
        val next = waitFor { shadowOf(camera).nextStartedActivity }
        assertEquals(PhotoBackgroundActivity::class.java.name, next.component!!.className)
        assertEquals("#4F98FF", next.getParcelableExtra<ColorBean>("colorBean")!!.color)
        assertEquals("一寸", next.getParcelableExtra<ImageSize>("size")!!.name)
        val cutOut = BitmapFactory.decodeFile(next.getStringExtra("path"))
        assertEquals(0, Color.alpha(cutOut.getPixel(5, 5)))
        assertEquals(255, Color.alpha(cutOut.getPixel(150, 130)))
        assertTrue(camera.isFinishing)
    }

    @Test
    fun failedUploadShowsTheFailureDialog() {
        // A port from LocalServerProcess.freePort on the local host serves as the base URL, and
        // the test expects the upload there to fail, with no activity started and the camera left
        // open.
        ApiFactory.testBaseUrl = "http://127.0.0.1:${LocalServerProcess.freePort()}/"
        val camera = start()
        camera.findViewById<View>(R.id.iv_take_picture).performClick()
        // takeIf yields null unless the latest dialog carries the 处理失败 title, so another dialog is
        // not taken for the failure.
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.findViewById<TextView>(R.id.tv_title)?.text == "处理失败" } }
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(camera).nextStartedActivity)
        assertFalse(camera.isFinishing)
    }
}
