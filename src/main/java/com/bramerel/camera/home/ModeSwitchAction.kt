/*
 * Used as a no-argument callback: invoking it hands runOnExecutor the activity, defaultExecutor(),
 * the value 2 and a new ModeSwitchUiAction.
 */
package com.bramerel.camera.home

import com.belnelor.app.camera.CameraActivity
import common.thread.util.defaultExecutor
import common.thread.util.runOnExecutor

/**
 * 通过 runOnExecutor 执行模式切换（见 ModeSwitchUiAction）
 */
internal class ModeSwitchAction(
    private val activity: CameraActivity
) : () -> Unit {
    override fun invoke() {
        runOnExecutor(activity, defaultExecutor(), 2, ModeSwitchUiAction(activity))
    }
}
