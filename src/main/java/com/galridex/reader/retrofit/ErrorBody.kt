package com.galridex.reader.retrofit

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so a JSON error body that omits a key still maps,
 * and callers must handle null from each getter.
 */
class ErrorBody(@SerializedName("status") private val status: String? = null,
                @SerializedName("message") private val message: String? = null,
                @SerializedName("errorCode") private val errorCode: Int? = null,
                @SerializedName("type") private val type: String? = null) {
    fun getMessage(): String? {
        return message
    }

    fun getErrorCode(): Int? {
        return errorCode
    }

    fun getType(): String? {
        return type
    }

}
