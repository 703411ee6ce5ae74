/*
 * Checks and requests runtime permissions, and supplies the permission sets that the camera and
 * storage gates ask for.
 */
package common.permission.core

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/**
 * Runtime permission requests: [request] runs its block at once when every permission is held, else asks
 * the user and runs it once all are granted.
 */
object PermissionUtils {
    fun cameraPermissions() = arrayOf(Manifest.permission.CAMERA)

    fun storagePermissions() =
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun request(activity: ComponentActivity, permissions: Array<String>, requestCode: Int, onGranted: () -> Unit) {
        // With an empty array, all() is true, so onGranted runs at once.
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            onGranted()
            return
        }
        // Declared first so that the result lambda can refer to the launcher it belongs to.
        var launcher: ActivityResultLauncher<Array<String>>? = null
        // Registers a one-off launcher keyed by the request code; it unregisters itself when the
        // result arrives.
        launcher = activity.activityResultRegistry.register(
            "permissions#$requestCode", ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            // onGranted runs only when every permission was granted; any denial ends the request
            // without a call.
            if (permissions.all { result[it] == true }) onGranted()
        }
        launcher.launch(permissions)
    }

    /** The gate before a step of the camera screen: runs [block] at once. */
    fun runWithPermission(activity: Activity, block: () -> Unit) = block()
}
