/*
 * Tells whether a context holds a permission, without asking the user.
 */
package common.permission.helper

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Tells whether the app holds a runtime permission.
 */
class PermissionHelper(private val context: Context) {
    /**
     * Takes a Manifest.permission name; the result is true only for PERMISSION_GRANTED.
     */
    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
