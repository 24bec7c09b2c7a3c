/*
 * Gson request body with a free-form filters field and listing parameters, where p defaults to 0,
 * s to 10, scroll to true and sort to a new Sort.
 */
package com.galridex.reader.home.livesessions

import com.google.gson.annotations.SerializedName
import com.galridex.reader.utility.GenUtil

data class LiveSessionApiModel(
    @SerializedName("filters")
    var filters: Any? = null,

    @SerializedName("p")
    var p: Int? = 0,
    @SerializedName("query")
    var query: String? = "",
    @SerializedName("s")
    var s: Int? = 10,
    @SerializedName("scroll")
    val scroll: Boolean? = true,

    @SerializedName("sort")
    var sort: Sort? = Sort(),

    @SerializedName("timeZone")
    val timeZone: String? = GenUtil.getCurrentTimeZone().toString()
)
