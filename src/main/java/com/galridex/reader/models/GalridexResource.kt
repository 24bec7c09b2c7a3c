/*
 * Holds one resource's catalogue data as Gson reads it from JSON keys carrying the "galridex:"
 * prefix, each mapped to a nullable Kotlin property. It is nested inside StoreCourseItem, so any
 * field may be absent and callers need null checks.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * Only allowReviews and hidePackageRibbon have Kotlin defaults, true and false; every other field
 * must be passed explicitly when built in code.
 */
data class GalridexResource(

    @SerializedName("galridex:title")
    val title: String?,

    @SerializedName("galridex:publisher")
    val publisher: String?,

    @SerializedName("galridex:courseUrl")
    val courseUrl: String?,

    @SerializedName("galridex:courseType")
    val courseType: String?,

    @SerializedName("galridex:mrp")
    val mrp: Float?,

    @SerializedName("galridex:allowReviews")
    val allowReviews: Boolean? = true,

    @SerializedName("galridex:shortDescription")
    val shortDescription: String?,

    @SerializedName("galridex:language")
    val language: String?,

    @SerializedName("galridex:productVariants")
    val productVariants: List<GalridexProductVariant>?,

    @SerializedName("galridex:pricingIncludingTaxes")
    val pricingIncludingTaxes: Boolean?,

    @SerializedName("galridex:gstRate")
    val gstRate: Float?,

    @SerializedName("galridex:purchaseType")
    val purchaseType: String?,

    @SerializedName("galridex:coverVersion")
    val coverVersion: Int?,

    @SerializedName("galridex:hidePackageRibbon")
    val hidePackageRibbon: Boolean? = false
)
