/*
 * Turns thrown exceptions from a suspending network call into ApiResult values, while letting
 * coroutine cancellation propagate.
 */
package app.common.rx

import com.base.network.result.ApiResult
import kotlinx.coroutines.CancellationException

/**
 * Any Exception from apiCall but a cancellation comes back as ApiResult.Error instead of being thrown.
 */
suspend fun <T> safeApiCall(apiCall: suspend () -> ApiResult<out T>): ApiResult<out T> {
    return try {
        apiCall()
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that a cancelled scope stops instead of reporting an Error.
        throw e
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
}
