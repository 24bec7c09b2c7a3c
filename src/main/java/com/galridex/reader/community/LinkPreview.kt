package com.galridex.reader.community

import com.google.gson.annotations.SerializedName

/**
 * Payload of the socket's links_preview_updated event: the previews found for one message.
 */
data class LinkPreview(
    @SerializedName("channelUuid")
    val channelUuid: String? = null,
    @SerializedName("messageUuid")
    val messageUuid: String? = null,
    @SerializedName("links")
    val links: List<Link>? = null
)
