/*
 * Runs a burst capture as a suspend extension on CameraActivity. It loops captureMode times,
 * waiting one second before each shot; with captureMode 5, takePhoto gets indexes 0 to 4, about
 * five seconds in all.
 */
package com.bramerel.camera.home

import android.view.View
import androidx.camera.view.PreviewView
import com.belnelor.app.camera.CameraActivity
import com.lxbc.friendship.photo.R
import kotlinx.coroutines.delay

/**
 * 倒计时循环逻辑
 * 循环 captureMode 次：每秒显示预览并调用 takePhoto
 */
internal suspend fun CameraActivity.runCountDown() {
    for (i in 0 until captureMode) {
        delay(1000)
        findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
        takePhoto(i)
    }
}
