/*
 * Reads facts about the app from the package manager.
 */
package common.util.core

import com.core.app.App

/**
 * A null versionName becomes the empty string.
 */
object AppInfo {
    /** The app's versionName from its manifest. */
    fun versionName(): String = App.context.packageManager.getPackageInfo(App.context.packageName, 0).versionName ?: ""
}
