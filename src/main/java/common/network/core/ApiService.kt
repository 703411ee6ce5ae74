/*
 * Declares the server's POST endpoints for Retrofit; request bodies go out and results come back
 * as JSON.
 */
package common.network.core

import com.data.bean.FeedbackRequest
import com.model.bean.ConfigInfo
import com.model.bean.VersionRequest
import com.network.model.ApiResult
import retrofit2.http.Body
import retrofit2.http.POST

/** The app's server calls. */
interface ApiService {
    /**
     * Suspends until the reply arrives, so it must be called from a coroutine.
     */
    @POST("api/config")
    suspend fun checkVersion(@Body request: VersionRequest): ApiResult<ConfigInfo>

    @POST("api/feedback")
    suspend fun submitFeedback(@Body request: FeedbackRequest): ApiResult<Any>
}
