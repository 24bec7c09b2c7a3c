/*
 * Gson maps JSON whose "androidOptions" key may be absent, leaving null.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class OrganizationResponse(
        @SerializedName("androidOptions") val androidOptions: AndroidOptionsData?
)
