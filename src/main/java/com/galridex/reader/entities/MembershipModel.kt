package com.galridex.reader.entities

import com.google.gson.annotations.SerializedName

/**
 * The organisation's membership as content/public/membership/get returns it: its plans
 * (subscriptions), the benefit lines shown in the bottom sheet and the plan to highlight.
 */
data class MembershipModel(
    @SerializedName("_id")
    val id: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("coverImageUrl")
    val coverImageUrl: String? = null,

    @SerializedName("benefits")
    val benefits: ArrayList<String> = ArrayList(),

    @SerializedName("subscriptions")
    val subscriptions: List<Subscription>? = null,

    // true for memberships of the first version, which are priced per country rather than by plan
    @SerializedName("memV1")
    val memV1: Boolean = false,

    @SerializedName("currency")
    val currency: String = "",

    // "monthly", "quarterly" or "yearly"
    @SerializedName("recommendedPlan")
    val recommendedPlan: String? = null
)
