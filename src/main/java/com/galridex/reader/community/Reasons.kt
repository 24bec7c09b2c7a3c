/*
 * Gson model for one entry read from the JSON keys order, reason and uuid.
 */
package com.galridex.reader.community

import com.google.gson.annotations.SerializedName

data class Reasons(
    @SerializedName("order")
    val order: Int? = null,

    @SerializedName("reason")
    val reason: String? = null,

    @SerializedName("uuid")
    val uuid: String? = null
) {
    /**
     * The no-arg constructor leaves all three fields null.
     */
    constructor() : this(null, null, null)
}
