/*
 * Rating summary from "total" and "avgRating"; absent keys parse as null.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class CourseRating(
    @SerializedName("total") val total: Int?,
    @SerializedName("avgRating") val avgRating: Int?
)
