package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * The organisation's androidOptions block: whether the blog is shown, and where ("sidebar").
 * Absent keys stay null.
 */
data class AndroidOptionsData(
        @SerializedName("blog") val blog: Boolean? = null,
        @SerializedName("blogLocation") val blogLocation: String? = null
)
