/*
 * Holds either a Success with an optional body or an ApiError with optional error body and code.
 */
package com.community.retrofit

sealed class NetworkResponse<out T : Any, out U : Any> {
	data class Success<T : Any>(
		val body: T?
	) : NetworkResponse<T, Nothing>()

	data class ApiError(
		val body: ErrorBody?,
		val code: Int
	) : NetworkResponse<Nothing, Nothing>()
}
