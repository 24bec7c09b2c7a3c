/*
 * Gson envelope exposing the nested OrganizationResponse under the "response" key.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class OrganizationData (
    @SerializedName("response")
    val response: OrganizationResponse?
)
