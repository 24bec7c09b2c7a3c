/*
 * Gson model holding a count, a success flag and a list of Reasons; all nullable.
 */
package com.galridex.reader.community

import com.google.gson.annotations.SerializedName

data class UGCResponseModel(
    @SerializedName("count")
    val count: Int? = null,

    @SerializedName("success")
    val success: Boolean? = null,

    @SerializedName("results")
    val results: List<Reasons>? = null
) {
    constructor() : this(null, null, null)
}
