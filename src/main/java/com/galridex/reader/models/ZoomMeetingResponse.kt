/*
 * Gson-mapped model of a meeting response, each JSON key held in a nullable field that stays null
 * when the key is absent.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * The property dyteAuthToken is filled from the JSON key mobileParticipantAuthToken, not from a
 * key of its own name.
 */
data class ZoomMeetingResponse(
@SerializedName("meetingId")
    val meetingId: String? = null,
    @SerializedName("meetingPassword")
    val meetingPassword: String? = null,
    @SerializedName("sdkkey")
    val sdkkey: String? = null,
    @SerializedName("sdksecret")
    val sdksecret: String? = null,
    @SerializedName("status")
    val status: Boolean? = null,
    @SerializedName("jwtToken")
    val jwtToken: String? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("mobileParticipantAuthToken")
    val dyteAuthToken: String? = null
)
