package common.ads.helper

import android.Manifest
import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import android.content.pm.PackageManager

/**
 * The camera screen's gates. Ads are not rebuilt: the ad gates are plain stand-ins that show
 * nothing and run the action at once on the main thread. The permission calls are real runtime
 * permission requests.
 */
object AdLoader {

    fun runAfterAd(activity: Activity, action: () -> Unit) = activity.runOnUiThread(action)

    /** Stand-in: the ad placement; there is only one. */
    fun getPlacement(): Int = 0

    fun runAfterPlacementAd(activity: Activity, placement: Int, type: Int, action: () -> Unit) =
        activity.runOnUiThread(action)

    /** The permissions the camera screen needs to take photos. */
    fun getPermissions(): Array<String> = arrayOf(Manifest.permission.CAMERA)

    /**
     * Runs onGranted at once when every permission is held; otherwise asks for the missing ones
     * and runs it once they are all granted. A refusal runs nothing.
     */
    fun requestPermission(activity: Activity, permissions: Array<String>, requestCode: Int, onGranted: () -> Unit) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            onGranted()
            return
        }
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = (activity as ComponentActivity).activityResultRegistry.register(
            "permission_$requestCode", ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            if (result.values.all { it }) onGranted()
        }
        launcher.launch(missing.toTypedArray())
    }
}
