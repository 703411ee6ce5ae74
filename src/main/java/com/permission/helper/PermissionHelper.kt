/*
 * Narrows PermissionUtils to the picker's needs: the fixed storage pair under request code 2, or
 * any permissions the caller gives.
 */
package com.permission.helper

import androidx.activity.ComponentActivity
import common.permission.core.PermissionUtils

/**
 * The storage permission requests of the photo picker, made by [PermissionUtils].
 */
object PermissionHelper {
    /** The request code of the storage request. */
    const val storageRequestCode = 2

    /**
     * A getter, so each read builds a new array.
     */
    val storagePermissions: Array<String>
        get() = PermissionUtils.storagePermissions()

    /**
     * Runs onGranted at once when every permission is held; otherwise only after the user grants
     * all of them.
     */
    fun requestPermissions(activity: ComponentActivity, permissions: Array<String>, requestCode: Int, onGranted: () -> Unit) =
        PermissionUtils.request(activity, permissions, requestCode, onGranted)

    fun checkStoragePermission(activity: ComponentActivity, block: () -> Unit) =
        PermissionUtils.request(activity, storagePermissions, storageRequestCode, block)
}
