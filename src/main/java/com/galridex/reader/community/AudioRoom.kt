/*
 * Gson model of an audio room, holding its title, session id, token and creator; each is null when
 * missing from the JSON.
 */
package com.galridex.reader.community

import com.google.gson.annotations.SerializedName

data class AudioRoom(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("roomSessionUuid")
    val roomSessionUuid: String? = null,
    @SerializedName("token")
    val token: String? = null,
    @SerializedName("createdBy")
    val createdBy: Member? = null
)
