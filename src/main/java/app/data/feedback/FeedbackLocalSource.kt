/*
 * Forwards feedback submissions to FeedbackRemoteSource and returns its ApiResult unchanged; it
 * keeps no local data.
 */
package app.data.feedback

import app.data.feedback.remote.FeedbackRemoteSource
import com.data.bean.FeedbackRequest

/** The feedback source the view model uses: submissions go to the server. */
class FeedbackLocalSource(private val remote: FeedbackRemoteSource) {
    suspend fun submitFeedback(request: FeedbackRequest) = remote.submitFeedback(request)
}
