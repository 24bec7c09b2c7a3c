/*
 * Parcelable holder for one value whose dotted, colon-separated JSON key needs an explicit
 * @SerializedName.
 */
package com.galridex.reader.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Id(
    @SerializedName("galridex:resource.galridex:filter1") val galridexResourceGalridexFilter1: String? = null
): Parcelable
