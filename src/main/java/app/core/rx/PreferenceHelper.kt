package app.core.rx

import app.common.rx.KeyValueCache

/** Reads the app's one key-value store (KeyValueCache). */
class PreferenceHelper private constructor() {
    fun getBoolean(key: String, default: Boolean): Boolean = KeyValueCache.getBoolean(key, default)

    companion object {
        private val instance = PreferenceHelper()

        fun getInstance(): PreferenceHelper = instance
    }
}
