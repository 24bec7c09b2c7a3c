/*
 * Holds one product variant read from JSON by Gson: its type, id and list of validity variants.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class GalridexProductVariant(
    @SerializedName("productType") val productType: String?,
    @SerializedName("id") val id: String?,
    @SerializedName("validityVariants") val validityVariants: List<ValidityVariants>
)
