/*
 * Describes one store filter read from JSON: category key, display label, curated flag and target
 * URL, each nullable.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class StoreFilters(

    @SerializedName("category")
    val category: String?,

    @SerializedName("label")
    val label: String?,

    @SerializedName("graphyCurated")
    val graphyCurated: Boolean?,

    @SerializedName("url")
    val url: String?
)
