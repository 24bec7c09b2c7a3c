/*
 * Gson-parsed category entry; defaultCover reads the JSON key coverUrl, and missing keys stay
 * null.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class HomeCategoryItem(
    @SerializedName("id")
    val id : String?,
    @SerializedName("coverVersion")
    val coverVersion : Int?,
    @SerializedName("coverUrl")
    val defaultCover : String?
)
