package com.galridex.reader.community

import com.google.gson.annotations.SerializedName

/**
 * Answer of the community activity-status call: whether the user has unread messages or mentions.
 */
data class CommunityUnreadResponce(
    @SerializedName("hasUnreadMessages")
    val hasUnreadMessages: Boolean? = null,
    @SerializedName("hasUnreadMentions")
    val hasUnreadMentions: Boolean? = null
)
