/*
 * Holds four lists read from hyphenated JSON keys, which cannot be Kotlin identifiers and so need
 * SerializedName.
 */
package com.galridex.reader.onboarding.mvi.models

import com.google.gson.annotations.SerializedName

/**
 * Elements of archivedCircleMember are typed Any, so Gson builds them as its default map, list,
 * number or string types.
 */
data class From(
    @SerializedName("archived-circle-member")
    private val archivedCircleMember: List<Any>? = null,
    @SerializedName("circle-member")
    private val circleMember: List<String>? = null,
    @SerializedName("org-user")
    private val orgUser: List<String>? = null,
    @SerializedName("wishlist")
    private val wishlist: List<String>? = null
)
