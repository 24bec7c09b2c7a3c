/*
 * Wraps the page found under the hyphenated JSON key "sub-home".
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class SubFilterResponse(

    @SerializedName("sub-home")
    val subHome: SubFilterData
)
