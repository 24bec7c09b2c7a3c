package com.galridex.reader.retrofit

/**
 * Sealed class for handling http responses.
 *
 * [Success]                                    -> Http response with a successful response code
 * [ApiError]                                   -> Http response with an unsuccessful response code, or a failure in reaching the server
 */

sealed class NetworkResponse<out T : Any, out U: Any> {
    /**
     * Success response with body
     */

    data class Success<T: Any>(val body: T?) : NetworkResponse<T, Nothing>()

    /**
     * Failure response with body
     */
    data class ApiError<U:Any>(val body: ErrorBody?, val code: Int) : NetworkResponse<Nothing, U>()
}
