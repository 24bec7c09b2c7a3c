/*
 * Holds a message-list payload that Gson maps from the annotated JSON keys: a count, a results
 * list and one channel, message and workspace, each null when unset.
 */
package com.galridex.reader.community

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class MessageMainResponse (
    @SerializedName("count")
    val count : Int?=null,
    @SerializedName("results")
    val results: ArrayList<MessageModel>? = null,
    @SerializedName("channel")
    val channel: ChannelModel?=null,
    @SerializedName("message")
    val message: MessageModel?= null,
    @SerializedName("workspace")
    private val workspace: Workspace? = null,
)
