/*
 * Posts feedback through the API service and wraps the outcome via safeApiCall, so failures come
 * back as ApiResult.Error.
 */
package app.data.feedback.remote

import app.common.rx.safeApiCall
import com.base.network.result.ApiResult
import com.data.bean.FeedbackRequest
import common.network.core.ApiFactory

/** Sends feedback to the app's server: the server's reply message, or the error (a code other than 200 too). */
class FeedbackRemoteSource {
    suspend fun submitFeedback(request: FeedbackRequest): ApiResult<String> = safeApiCall {
        val response = ApiFactory(1).createService().submitFeedback(request)
        // apiData() is called only for its check; its value is discarded, and anything it throws
        // becomes an Error through safeApiCall.
        response.apiData()
        ApiResult.Success(response.message)
    }
}
