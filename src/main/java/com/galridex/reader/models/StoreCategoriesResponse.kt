/*
 * Wraps the JSON "response" array as a list of ContinueWatchingItem entries.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class StoreCategoriesResponse(
    @SerializedName("response")
    val response: ArrayList<ContinueWatchingItem>
)
