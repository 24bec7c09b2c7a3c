/*
 * Gson fills this error payload from the JSON keys status, message, error and errorCode, each
 * optional.
 */
package com.community.retrofit

import com.google.gson.annotations.SerializedName

class ErrorBody constructor(
	@field:SerializedName("status") private val status: String? = null,
	@field:SerializedName("message") val message: String? = null,
	@field:SerializedName("error") val error: String? = null,
	@field:SerializedName("errorCode") private val errorCode: Int? = null
)
