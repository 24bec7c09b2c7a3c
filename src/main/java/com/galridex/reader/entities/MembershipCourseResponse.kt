package com.galridex.reader.entities

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

/**
 * The courses that come with a membership, from content/membership/courses/get.
 */
data class MembershipCourseResponse(
    @SerializedName("courses")
    val courses: JsonArray? = null
)
