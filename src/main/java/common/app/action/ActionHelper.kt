package common.app.action

import android.app.Activity
import androidx.activity.ComponentActivity
import common.permission.core.PermissionUtils

/**
 * The background screen's names for [PermissionUtils]: [checkAction] requests permissions, and [runAction]
 * and [requestAction] are the gate that runs a step at once.
 */
object ActionHelper {
    fun getActionType() = PermissionUtils.storagePermissions()

    fun checkAction(activity: ComponentActivity, permissions: Array<String>, requestCode: Int, block: () -> Unit) =
        PermissionUtils.request(activity, permissions, requestCode, block)

    fun runAction(activity: Activity, block: () -> Unit) = PermissionUtils.runWithPermission(activity, block)

    fun requestAction(activity: Activity, block: () -> Unit) = PermissionUtils.runWithPermission(activity, block)
}
