/*
 * Gson-mapped wallet figures (credits, monetary value, balance) plus the cart items after credits;
 * every property is mutable and defaults to null.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class Wallet (

    @SerializedName("creditsApplicable")
    var creditsApplicable : Double? = null,

    @SerializedName("creditsValue")
    var creditsValue : Double? = null,

    @SerializedName("monetaryValue")
    var monetaryValue : Double? = null,

    @SerializedName("walletBalance")
    var walletBalance : Double? = null,

    @SerializedName("afterCreditCartItems")
    var afterCreditCartItems : List<AfterCreditCartItem>? = null
)
