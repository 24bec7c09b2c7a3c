/*
 * Gson-mapped product record holding an optional id, a product type string and a list of
 * ValidityVariant entries.
 */
package com.galridex.reader.entities

import com.google.gson.annotations.SerializedName

data class ProductVariant(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("productType")
    val productType: String? = null,

    @SerializedName("validityVariants")
    val validityVariants: List<ValidityVariant>? = null
)
