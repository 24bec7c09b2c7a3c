/*
 * Gson model of upcoming and live counts, both nullable, defaulting to zero.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class LiveCountItem(
    @SerializedName("upcoming")
    val upcoming : Int?=0,
    @SerializedName("live")
    val live : Int?=0
)
