/*
 * Reads the distribution channel from the manifest's meta-data.
 */
package common.util.core

import android.content.Context
import android.content.pm.PackageManager

/**
 * The result is also empty when CHANNEL is not a string value, because Bundle.getString then
 * returns null.
 */
object ChannelUtils {
    /** The distribution channel: the manifest's CHANNEL meta-data, "" when absent. */
    fun getChannel(context: Context): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.getString("CHANNEL") ?: ""
}
