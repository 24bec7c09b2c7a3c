/*
 * Gson target for a list reply: a count plus the entity results.
 */
package com.galridex.reader.community

import com.google.gson.annotations.SerializedName

data class EntitiesResponse(
    @SerializedName("count")
    val count: Int? = null,

    @SerializedName("results")
    val results: List<Entity>? = null
)
