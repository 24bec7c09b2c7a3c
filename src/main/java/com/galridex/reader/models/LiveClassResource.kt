package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * Keys carry the "galridex:" prefix, so renaming a property leaves parsing intact but dropping the
 * annotation breaks it.
 */
data class LiveClassResource(
    @SerializedName("galridex:type") var type: String? = null,
    @SerializedName("galridex:title") var title: String? = null,
    @SerializedName("galridex:streamUrl") var streamUrl: String? = null,
    @SerializedName("galridex:courseAssetType") var courseAssetType: String? = null,
    @SerializedName("galridex:preClassMessage") var preClassMessage: String? = null,
    @SerializedName("galridex:postClassMessage") var postClassMessage: String? = null,
    @SerializedName("galridex:start") var start: Long? = null,
    @SerializedName("galridex:isLive") var isLive: Boolean? = false,
    @SerializedName("galridex:streamEnded") var streamEnded: Boolean? = false,
    @SerializedName("galridex:whiteboardPDFLink") var whiteboardPDFLink: String? = null,
    @SerializedName("galridex:chatEnabled") var chatEnabled: Boolean? = null,
    @SerializedName("galridex:privateChatEnabled") var privateChatEnabled: Boolean? = null
)
