/*
 * Carries the result code together with the message of a failed API result.
 */
package core.core.exception

class ApiException(val code: Int, message: String) : Exception(message)
