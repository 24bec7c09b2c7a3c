/*
 * Keeps "data" as an untyped JsonArray, leaving each element unparsed.
 */
package com.galridex.reader.models

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

data class ContinueWatchingResponse(
    @SerializedName("data") val data: JsonArray?
)
