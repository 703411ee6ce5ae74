package app.common.rx

import com.base.network.result.ApiResult

/**
 * Any Exception from apiCall comes back as ApiResult.Error instead of being thrown.
 */
suspend fun <T> safeApiCall(apiCall: suspend () -> ApiResult<out T>): ApiResult<out T> {
    return try {
        apiCall()
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
}
