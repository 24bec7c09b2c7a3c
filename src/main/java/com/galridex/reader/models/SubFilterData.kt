/*
 * Holds one page of sub-filter results: raw JSON items kept unparsed, plus total count, page size
 * and offset.
 */
package com.galridex.reader.models

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

data class SubFilterData(

    @SerializedName("data")
    val data: JsonArray?,

    @SerializedName("total")
    val total: Int,

    @SerializedName("limit")
    val limit: Int,

    @SerializedName("skip")
    val skip: Int
)
