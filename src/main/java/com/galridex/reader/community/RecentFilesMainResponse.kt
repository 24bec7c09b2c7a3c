/*
 * Gson model pairing a count with a list of Assets results; either may be null.
 */
package com.galridex.reader.community

import com.google.gson.annotations.SerializedName

data class RecentFilesMainResponse(
    @SerializedName("count")
    val count: Int? = null,

    @SerializedName("results")
    val results: List<Assets>? = null
) {
    constructor() : this(null, null)
}
