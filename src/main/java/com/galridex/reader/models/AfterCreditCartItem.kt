/*
 * Holds one cart line as Gson reads it from JSON, binding each property to its serialized key and
 * leaving it null when the key is absent. Money amounts and percentages are doubles, while
 * quantity and discount are strings. creditsValue alone is var, so it can change after parsing.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class AfterCreditCartItem(

    @SerializedName("discount") val discount: String? = null,

    @SerializedName("id") val id: String? = null,


    @SerializedName("mrp") val mrp: Double? = null,

    @SerializedName("pgChargesLearnerPercent") val pgChargesLearnerPercent: Double? = null,

    @SerializedName("price") val price: Double? = null,

    @SerializedName("pubId") val pubId: String? = null,

    @SerializedName("pubProductId") val pubProductId: String? = null,

    @SerializedName("quantity") val quantity: String? = null,

    @SerializedName("title") val title: String? = null,

    @SerializedName("type") val type: String? = null,

    @SerializedName("creditsValue") var creditsValue: Double? = null,
)
