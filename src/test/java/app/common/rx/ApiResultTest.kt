/*
 * Tests safeApiCall and ApiResult.apiData.
 */
package app.common.rx

import com.base.network.result.ApiResult as CallResult
import com.network.model.ApiResult
import core.core.exception.ApiException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class ApiResultTest {
    @Test
    fun safeApiCallTurnsAThrowIntoError() = runBlocking {
        val failure = IllegalStateException("down")
        val result = safeApiCall<String> { throw failure }
        // The error wraps the very exception that was thrown.
        assertSame(failure, (result as CallResult.Error).exception)
        // A Success returned by the block passes through unchanged.
        assertEquals(CallResult.Success("ok"), safeApiCall { CallResult.Success("ok") })
    }

    @Test
    fun apiDataReturnsDataOn200AndThrowsOtherwise() {
        assertEquals("body", ApiResult(200, "ok", "body").apiData())
        try {
            ApiResult(500, "server error", "body").apiData()
            // fail() throws AssertionError, which the catch below does not take, so a missing
            // exception fails the test.
            fail()
        } catch (e: ApiException) {
            // The exception carries the result's code and message.
            assertTrue(e.code == 500 && e.message == "server error")
        }
    }
}
