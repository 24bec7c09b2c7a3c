package com.galridex.reader.community

import com.google.gson.annotations.SerializedName

/**
 * Payload of the socket's message_deleted event. The socket reuses it for audio_room_ended, with
 * isAudioRoomEnded set locally so subscribers can tell the two apart.
 */
data class MessageDeleted(
    @SerializedName("channelUuid")
    val channelUuid: String? = null,
    @SerializedName("messageUuid")
    val messageUuid: String? = null,
    @SerializedName("rootMessageUuid")
    val rootMessageUuid: String? = null,
    var isAudioRoomEnded: Boolean = false
)
