/*
 * Forwards each call to the given CameraActivity's startLocating, so the action can be passed as a
 * callback.
 */
package com.belnelor.app.camera

/**
 * Wraps startLocating as a function value so it can be passed as a callback.
 */
class StartLocatingAction(private val activity: CameraActivity) : () -> Unit {

    override fun invoke() {
        activity.startLocating()
    }

}
