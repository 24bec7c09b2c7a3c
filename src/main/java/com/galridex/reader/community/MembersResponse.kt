package com.galridex.reader.community

import com.google.gson.annotations.SerializedName

/**
 * One page of channel members.
 */
data class MembersResponse(
    @SerializedName("count")
    val count: Int? = null,
    @SerializedName("results")
    val results: ArrayList<Member>? = null
)
