/*
 * A stateless singleton that reads booleans out of KeyValueCache, so it sees whatever other
 * helpers stored under the same keys.
 */
package app.common.rx

/**
 * The camera settings ("camera_mirror" ...), kept in the app's one store, [KeyValueCache].
 */
class CameraPreferences private constructor() {
    fun getBoolean(key: String, default: Boolean) = KeyValueCache.getBoolean(key, default)

    companion object {
        private val instance = CameraPreferences()

        fun getInstance() = instance
    }
}
