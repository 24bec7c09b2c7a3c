/*
 * Gson model wrapping a nullable list of URL strings under the key urls.
 */
package com.galridex.reader.community

import com.google.gson.annotations.SerializedName

data class RequestLinkPreview(
    @SerializedName("urls")
    val urls: List<String>? = null
) {
    constructor() : this(null)
}
