/*
 * Tracks every live activity through the activity lifecycle callbacks, so that a single call can
 * close them all.
 */
package common.util.core

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The session. Sign-in itself is not rebuilt; [onLogout] ends the session by closing every open activity
 * of the app (App registers this to track them).
 */
class LoginManager private constructor() : Application.ActivityLifecycleCallbacks {
    /**
     * Holds each activity from its creation until onActivityDestroyed removes it.
     */
    private val activities = mutableListOf<Activity>()

    fun onLogout() {
        // Iterates a copy, so removals made by onActivityDestroyed cannot change the list in the
        // middle of the loop.
        activities.toList().forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * Only creation and destruction matter for the list; the other callbacks do nothing.
     */
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = LoginManager()

        fun getInstance(): LoginManager = instance
    }
}
