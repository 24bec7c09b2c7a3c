/*
 * Gson-serialized sort order for session requests, defaulting to startTime ascending.
 */
package com.galridex.reader.home.livesessions

import com.google.gson.annotations.SerializedName

data class Sort(
    @SerializedName("field") private val field: String? = "startTime",
    @SerializedName("order") private val order: String? = "ascend"
)
