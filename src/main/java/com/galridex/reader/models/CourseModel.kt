/*
 * Gson maps a course, taking id from "_id" and title from "galridex:title"; other keys match
 * property names.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class CourseModel(
    @SerializedName("_id") val id: String,
    @SerializedName("galridex:title") val title: String,
    val packageDetails: List<PackageDetail>,
    val publisher: String,
    val coverVersion: Int
)
