/*
 * Checks the CAMERA permission on each invocation, then either switches the camera or asks
 * runWithPermission to request access.
 */
package com.bramerel.camera.home

import android.Manifest
import com.belnelor.app.camera.CameraActivity
import common.permission.helper.PermissionHelper

/**
 * 有相机权限时调用 switchCamera，否则请求权限
 */
internal class SwitchCameraAction(
    private val activity: CameraActivity
) : () -> Unit {
    override fun invoke() {
        if (PermissionHelper(activity).hasPermission(Manifest.permission.CAMERA)) {
            activity.switchCamera()
        } else {
            // Without CAMERA permission, switchCamera is not called here; only the request is
            // made.
            activity.runWithPermission(0, true)
        }
    }
}
