/*
 * Gson-serialized filter entry selecting past or non-past sessions by operator and boolean value.
 */
package com.galridex.reader.home.livesessions

import com.google.gson.annotations.SerializedName

data class PastSession(
    @SerializedName("operator") private val operator: String? = null,
    @SerializedName("value") private val value: Boolean? = null
)
