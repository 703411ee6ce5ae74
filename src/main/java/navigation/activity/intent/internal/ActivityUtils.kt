package navigation.activity.intent.internal

import android.app.Activity
import android.content.Context
import org.jetbrains.anko.internals.AnkoInternals

object ActivityUtils {
    /** Starts [activity] with the [params] as extras. */
    fun startActivityWith(context: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) =
        AnkoInternals.internalStartActivity(context, activity, params)
}
