/*
 * Runs each feedback submission in viewModelScope and reduces the ApiResult to a single message
 * string in LiveData.
 */
package com.app.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.feedback.FeedbackLocalSource
import com.base.network.result.ApiResult
import com.data.bean.FeedbackRequest
import kotlinx.coroutines.launch

/** Submits feedback; [getResult] gives one message per submission, the server's reply or the error. */
class FeedbackViewModel(private val localSource: FeedbackLocalSource) : ViewModel() {
    /**
     * Only the ViewModel writes this; the screen gets a read-only LiveData.
     */
    private val result = MutableLiveData<String>()

    fun getResult(): LiveData<String> = result

    fun submitFeedback(request: FeedbackRequest) {
        // The job is cancelled when the ViewModel is cleared, and safeApiCall rethrows that
        // cancellation rather than posting an error.
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so setting value directly is allowed. An
            // error with message "timeout" posts "提交失败：timeout", and a null message is appended as
            // "null".
            result.value = when (val answer = localSource.submitFeedback(request)) {
                is ApiResult.Success -> answer.data
                is ApiResult.Error -> "提交失败：" + answer.exception.message
            }
        }
    }
}
