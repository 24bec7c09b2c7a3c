/*
 * Gson model pairing a message with a block flag; isBlock is true unless it is set otherwise.
 */
package com.galridex.reader.community

import com.google.gson.annotations.SerializedName

data class BlockUnBlockUser(
    @SerializedName("MessageModel")
    var messageModel: MessageModel? = null,
    @SerializedName("isBlock")
    var isBlock: Boolean = true
)
