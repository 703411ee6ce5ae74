/*
 * Gates the camera screen's steps: the ad gates hand the action to the UI thread, and the
 * permission gates go to PermissionUtils.
 */
package common.ads.helper

import android.Manifest
import android.app.Activity
import androidx.activity.ComponentActivity
import common.permission.core.PermissionUtils

/**
 * The camera screen's gates. Ads are not rebuilt: the ad gates are plain stand-ins that show
 * nothing and run the action at once on the main thread. The permission calls are real runtime
 * permission requests, made by [PermissionUtils].
 */
object AdLoader {

    /**
     * runOnUiThread runs the action at once when called on the main thread, and otherwise posts it
     * there.
     */
    fun runAfterAd(activity: Activity, action: () -> Unit) = activity.runOnUiThread(action)

    /** Stand-in: the ad placement; there is only one. */
    fun getPlacement(): Int = 0

    /**
     * placement and type do not change what happens; only the action runs.
     */
    fun runAfterPlacementAd(activity: Activity, placement: Int, type: Int, action: () -> Unit) =
        activity.runOnUiThread(action)

    /** The permissions the camera screen needs to take photos. */
    fun getPermissions(): Array<String> = PermissionUtils.cameraPermissions()

    /** The permissions of the camera's location watermark: the camera's and the location's. */
    fun cameraPermissions(): Array<String> =
        getPermissions() + arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * activity must be a ComponentActivity, because PermissionUtils needs its result registry; any
     * other Activity fails the cast.
     */
    fun requestPermission(activity: Activity, permissions: Array<String>, requestCode: Int, onGranted: () -> Unit) =
        PermissionUtils.request(activity as ComponentActivity, permissions, requestCode, onGranted)
}
