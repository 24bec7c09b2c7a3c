/*
 * Device details that Gson writes under the annotated keys; platform is "android" unless another
 * value is given.
 */
package com.galridex.reader.community

import com.google.gson.annotations.SerializedName

data class UserInfo(
    @SerializedName("deviceId") private val deviceId: String? = null,
    @SerializedName("fcmToken") private val fcmToken: String? = null,
    @SerializedName("platform") private val platform: String = "android",
)
