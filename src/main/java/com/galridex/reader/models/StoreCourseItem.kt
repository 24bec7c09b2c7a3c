/*
 * Represents one store listing: its "_id", the nested GalridexResource, whether a sample exists,
 * and its CourseRating.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class StoreCourseItem(

    @SerializedName("_id")
    val id: String?,

    @SerializedName("galridex:resource")
    val resource: GalridexResource?,

    @SerializedName("sampleAvailable")
    val sampleAvailable: Boolean? = false,

    @SerializedName("rating")
    val rating: CourseRating?
)
