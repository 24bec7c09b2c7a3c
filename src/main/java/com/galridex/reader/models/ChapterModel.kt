/*
 * Gson maps a chapter record, reading id from "_id" and title from the prefixed "galridex:title"
 * key.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * coverVersion and publisher carry no annotation, so their JSON keys must match the property
 * names.
 */
data class ChapterModel(
    @SerializedName("_id") val id: String,
    @SerializedName("galridex:title") val title: String,
    @SerializedName("type") val type: String,
    @SerializedName("coursesDetails") val coursesDetails: List<CourseDetail>,
    val coverVersion: Int,
    val publisher: String
)
