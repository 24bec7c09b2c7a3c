package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these by reflection, so a missing "_id" or "galridex:title" leaves null in a non-null
 * field.
 */
data class PackageModel(@SerializedName("_id") val id:String,
                        @SerializedName("galridex:title") val title:String,
                        val coverVersion:Int,val publisher:String)
