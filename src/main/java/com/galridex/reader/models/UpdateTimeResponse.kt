/*
 * Gson target for a watch-time update reply; the JSON key uploadVideoTime fills currentWatchTime.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class UpdateTimeResponse(
        @SerializedName("response") val response: Boolean? = null,
        @SerializedName("message") var message: String? = null,
        @SerializedName("uploadVideoTime") var currentWatchTime: Double? = 0.0,
        @SerializedName("timeRemaining") var timeRemaining: Int?
)
