/*
 * Maps one creator record from JSON through Gson. The _id property mirrors the key "_id" exactly,
 * and each field stays null when its key is missing.
 */
package com.galridex.reader.entities

import com.google.gson.annotations.SerializedName

data class CreatorsInfo(

    @SerializedName("_id") val _id : String? = null,
    @SerializedName("orgId") val orgId : String? = null,
    @SerializedName("name") val name : String? = null,
    @SerializedName("imagePath") val imagePath : String? = null,
    @SerializedName("imageVersion") val imageVersion : Int? = null,
    @SerializedName("aboutCreator") val aboutCreator : String? = null
)
