package com.belnelor.app.camera

import kotlinx.coroutines.delay
import app.common.rx.ToastUtils

suspend fun CameraActivity.saveAlbumCoroutine() {
    initCamera()
    ToastUtils.show("已保存到相册")
    // Waits 500 ms after the toast before finishSave runs.
    delay(500)
    finishSave()
}
