/*
 * Wraps one message together with an external entity id, a channel uuid and a channel slug, which
 * Gson fills but only the message is exposed.
 */
package com.galridex.reader.community

import com.google.gson.annotations.SerializedName

data class  MessageModelDetail(
    @SerializedName("message")
    val messageModel : MessageModel?=null,
    @SerializedName("entityExternalId")
    private val entityExternalId: String? = null,
    @SerializedName("channelUuid")
    private val channelUuid: String? = null,
    @SerializedName("channelSlug")
    private val channelSlug: String? = null
)
