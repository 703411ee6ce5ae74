/*
 * Stores typed values in one private SharedPreferences file. Writes branch on the runtime type;
 * reads are typed getters with defaults.
 */
package app.common.rx

import android.content.Context
import android.content.SharedPreferences
import com.core.app.App

/**
 * The app's one key-value store (SharedPreferences); the other preference helpers read and write it too.
 */
object KeyValueCache {
    /**
     * The preferences are looked up on every access through App.context, which must already be
     * set.
     */
    private val prefs: SharedPreferences
        get() = App.context.getSharedPreferences("app_cache", Context.MODE_PRIVATE)

    fun put(key: String, value: Any) {
        val editor = prefs.edit()
        // Types without a branch are stored as text; for example, a Double 1.5 is saved as "1.5"
        // and read back only through getString.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply() commits asynchronously and reports no failure.
        editor.apply()
    }

    /**
     * get reads a Boolean with the default false.
     */
    fun get(key: String): Boolean = getBoolean(key)

    fun getBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)

    /**
     * Returns null when the key was never written.
     */
    fun getString(key: String): String? = prefs.getString(key, null)
}
