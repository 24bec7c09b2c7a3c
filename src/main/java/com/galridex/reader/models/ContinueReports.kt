/*
 * Parsed from an item's "reports" object; missing keys become null.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class ContinueReports(
    @SerializedName("_id") val id: String?,
    @SerializedName("progress") val progress: Int?
)
