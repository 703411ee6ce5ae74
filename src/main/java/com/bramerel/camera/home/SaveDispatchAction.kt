/*
 * When invoked, passes a new SaveImageAction for the same activity to runOnMainThread, which picks
 * the view to save.
 */
package com.bramerel.camera.home

import com.belnelor.app.camera.CameraActivity
import common.thread.util.runOnMainThread

/**
 * 通过 runOnMainThread 执行保存逻辑
 */
internal class SaveDispatchAction(
    private val activity: CameraActivity
) : () -> Unit {
    override fun invoke() {
        runOnMainThread(activity, SaveImageAction(activity))
    }
}
