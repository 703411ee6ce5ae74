/*
 * Empties the app's cache folder through one shared instance.
 */
package common.util.core

import com.core.app.App

/** The files cached for the current user; cleared on logout. */
class CacheUtils private constructor() {
    fun clear() {
        // Deletes each entry but keeps cacheDir itself; a null listing deletes nothing.
        App.context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    companion object {
        private val instance = CacheUtils()

        fun instance(): CacheUtils = instance
    }
}
