package com.belnelor.app.camera

import kotlinx.coroutines.delay
import app.common.rx.ToastUtils

suspend fun CameraActivity.saveAlbumCoroutine() {
    showCaptureUi()
    ToastUtils.show("已保存到相册")
    // Waits 500 ms after the toast before the flow step is reset.
    delay(500)
    flowStep = 0
}
