/*
 * Wraps a list of LiveSessionModel entries with a total count and a hasMore flag, all nullable.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class LiveSessionsListResponse(
    @SerializedName("total")
    val total : Int? = null,
    @SerializedName("hasMore")
    val hasMore: Boolean? = null,
    @SerializedName("data")
    val data: ArrayList<LiveSessionModel>? = null
)
