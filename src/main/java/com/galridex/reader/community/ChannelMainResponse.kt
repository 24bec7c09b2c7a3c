package com.galridex.reader.community

import com.google.gson.annotations.SerializedName

/**
 * Channels of one entity, as the community channel list returns them.
 */
data class ChannelMainResponse(
    @SerializedName("count")
    val count: Int? = null,
    @SerializedName("results")
    val results: ArrayList<ChannelModel>? = null
)
