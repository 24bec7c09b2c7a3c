/*
 * Gson model for one happeningNow filter entry: an operator and a Boolean value.
 */
package com.galridex.reader.home.livesessions

import com.google.gson.annotations.SerializedName

data class HappeningNow(
    @SerializedName("operator")
    val operator: String? = null,
    @SerializedName("value")
    val value: Boolean? = null
)
