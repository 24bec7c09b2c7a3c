package com.galridex.reader.community

import com.google.gson.annotations.SerializedName

/**
 * One page of the user's bookmarked messages. count is the number of bookmarks, which the
 * community screen adds to its unread total.
 */
data class MessageBookMarkMessageResponse(
    @SerializedName("count")
    val count: Int = 0,
    @SerializedName("results")
    val results: ArrayList<BookMark> = arrayListOf()
) {
    /**
     * A bookmark: the message with the entity and channel it was posted in.
     */
    data class BookMark(
        @SerializedName("message")
        val message: MessageModel? = null,
        @SerializedName("entity")
        val entity: Entity? = null,
        @SerializedName("channel")
        val channel: ChannelModel? = null
    )
}
