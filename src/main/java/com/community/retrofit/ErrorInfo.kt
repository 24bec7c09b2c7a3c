/*
 * Takes code, body and body message from an ApiError; any other response leaves all three null.
 */
package com.community.retrofit

class ErrorInfo {
	var errorMessage: String? = null
	var errorCode: Int? = null
	var errorBody: ErrorBody? = null
		private set

	constructor()

	constructor(error: NetworkResponse<*, *>) {
		if (error is NetworkResponse.ApiError) {
			errorBody = error.body
			errorCode = error.code
			errorMessage = error.body?.message
		}
	}
}
