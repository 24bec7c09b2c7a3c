/*
 * Gson-parsed labelled group of HomeCategoryItem entries; count is a separate field, never derived
 * from the courses list.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class HomeFeedCategories (
    @SerializedName("count")
    val count : Int?,
    @SerializedName("label")
    val label : String?,
    @SerializedName("courses")
    val courses : ArrayList<HomeCategoryItem>?
)
