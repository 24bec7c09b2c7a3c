package com.galridex.reader.community

import com.google.gson.annotations.SerializedName

/**
 * Body and answer of the mark-as-unread call for one message.
 */
data class MarkUnread(
    @SerializedName("isUnread")
    val isUnread: Boolean? = null
)
