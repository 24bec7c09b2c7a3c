/*
 * Holds a promo-code response read from JSON by Gson and made Parcelable, so it can be passed in
 * an Intent or Bundle.
 */
package com.galridex.reader.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * All fields are nullable and default to null, covering missing keys.
 */
@Parcelize
data class PromoCodeModel(
        @SerializedName("minOnePromoPresent")
        val minOnePromoPresent: Boolean? = null,

        @SerializedName("bestPromoCode")
        val bestPromoCode: String? = null,

        @SerializedName("applicablePromoCodes")
        val applicablePromoCodes: List<ApplicablePromoCodesItem>? = null,

        @SerializedName("value")
        val value: Double? = null
) : Parcelable
