/*
 * IP lookup result parsed by Gson; each field is a nullable String with a null default, so partial
 * responses still parse.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class IPInfo(
    @SerializedName("country") val country: String? = null,
    @SerializedName("loc") val loc: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("org") val org: String? = null,
    @SerializedName("timezone") val timezone: String? = null,
    @SerializedName("ip") val ip: String? = null,
    @SerializedName("postal") val postal: String? = null,
    @SerializedName("readme") val readme: String? = null,
    @SerializedName("region") val region: String? = null
)
