/*
 * Gson maps the JSON key "response" to response; scenesUrl uses its field name; both are nullable.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class SceneCommunityResponse(@SerializedName("response") val response: Boolean? = null,
       val scenesUrl: String? = null)
