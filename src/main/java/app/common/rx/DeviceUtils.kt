/*
 * Reads the Android ID through App.context, so it needs no Activity but does need App.onCreate to
 * have run.
 */
package app.common.rx

import android.provider.Settings
import com.core.app.App

object DeviceUtils {
    /** The device's Android ID, "" when the system gives none. */
    fun getDeviceId(): String = Settings.Secure.getString(App.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
