package com.network.model

import core.core.exception.ApiException

/**
 * A code of 200 with no payload makes apiData return null without throwing.
 */
data class ApiResult<T> (
    val code: Int,
    val message: String,
    var data: T?
) {
    // Returns the payload, or throws when the response code is not 200
    fun apiData(): T? {
        if (code != 200) {
            throw ApiException(code, message)
        } else return data
    }
}
