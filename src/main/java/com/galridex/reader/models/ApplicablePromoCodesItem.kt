package com.galridex.reader.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One promo code that applies to the order: discountedAmount is the price after the code,
 * discountValue the percentage off, capped at maxDiscountValue. Absent keys stay null.
 */
@Parcelize
data class ApplicablePromoCodesItem(
        @SerializedName("code")
        val code: String? = null,

        @SerializedName("discountedAmount")
        val discountedAmount: Double? = null,

        @SerializedName("discountValue")
        val discountValue: Double? = null,

        @SerializedName("maxDiscountValue")
        val maxDiscountValue: Double? = null
) : Parcelable
