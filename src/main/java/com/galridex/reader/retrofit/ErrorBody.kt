package com.galridex.reader.retrofit

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so a JSON error body that omits a key still maps,
 * and callers must handle null from each getter. Kotlin callers read the fields as properties too; the
 * properties' JVM getters are renamed so the getX functions keep their names.
 */
class ErrorBody(@SerializedName("status") private val status: String? = null,
                @SerializedName("message") @get:JvmName("message") val message: String? = null,
                @SerializedName("errorCode") @get:JvmName("errorCode") val errorCode: Int? = null,
                @SerializedName("type") @get:JvmName("type") val type: String? = null) {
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
