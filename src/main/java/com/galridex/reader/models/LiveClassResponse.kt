/*
 * Gson target for a live-class reply. The secondsTillLive key is stored in timeToLive, and the
 * nested resource is read from the prefixed galridex:resource key.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class LiveClassResponse(
    @SerializedName("response") val response: Boolean? = null,
    @SerializedName("message") var message: String? = null,
    @SerializedName("mobileParticipantAuthToken") var mobileParticipantAuthToken: String? = "",
    @SerializedName("secondsTillLive") var timeToLive: Long? = 0L,
    @SerializedName("galridex:resource") var resource: LiveClassResource? = null,
    @SerializedName("createdBy") var createdBy: String? = null
)
