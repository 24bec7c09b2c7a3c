/*
 * Host profile parsed by Gson and made Parcelable by @Parcelize, so it can travel in a Bundle or
 * Intent extra.
 */
package com.galridex.reader.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Host(
    @SerializedName("bio") val bio: String? = null,
    @SerializedName("designation") val designation: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("profilePicPath") val profilePicPath: String? = null
): Parcelable
