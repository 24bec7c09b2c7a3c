/*
 * Top-level home feed payload that Gson fills, nesting store courses, category groups and store
 * filters, with every field nullable.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class HomeFeedResponse(
    @SerializedName("cloudFrontDomain")
    val cloudFrontDomain: String?,
    @SerializedName("courseCount")
    val courseCount: Int?,
    @SerializedName("courses")
    val courses: List<StoreCourseItem>?,
    @SerializedName("categories")
    val categories : List<HomeFeedCategories>?,
    @SerializedName("storeFilters")
    val storeFilters: List<StoreFilters>?
)
