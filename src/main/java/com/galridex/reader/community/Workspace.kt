/*
 * Wraps one workspace uuid, which Gson writes under the key "uuid".
 */
package com.galridex.reader.community

import com.google.gson.annotations.SerializedName

data class Workspace(
    @SerializedName("uuid") private val uuid: String?=null,
)
