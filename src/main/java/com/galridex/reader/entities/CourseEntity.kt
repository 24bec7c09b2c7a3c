/*
 * Describes one course record as parsed from JSON by Gson. Each property is bound to its JSON key
 * through @SerializedName, so a Kotlin property can be renamed freely while the annotation string
 * must still match the payload key exactly. Nested arrays and objects are parsed into their own
 * entity types.
 */
package com.galridex.reader.entities

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key that is missing or sent as null leaves
 * the field null, and callers must null-check before use. Because all parameters have defaults,
 * Kotlin also emits a no-argument constructor that Gson can use. The prices mrp and price are
 * whole numbers, while courseCredits and courseCreditsPercent are held as text.
 */
data class CourseEntity(

    @SerializedName("allowDiscussions")
    val allowDiscussions: Boolean? = null,

    @SerializedName("availableForAndroid")
    val availableForAndroid: Boolean? = null,

    @SerializedName("availableForIOS")
    val availableForIOS: Boolean? = null,

    @SerializedName("availableForMembership")
    val availableForMembership: Boolean? = null,

    @SerializedName("availableForPrivate")
    val availableForPrivate: Boolean? = null,

    @SerializedName("courseCredits")
    val courseCredits: String? = null,

    @SerializedName("courseCreditsPercent")
    val courseCreditsPercent: String? = null,

    @SerializedName("courses")
    val courses: List<Course>? = null,

    @SerializedName("creators")
    val creators: List<String>? = null,

    @SerializedName("creatorsInfo")
    val creatorsInfo: List<CreatorsInfo>? = null,

    @SerializedName("enrolledLearners")
    val enrolledLearners: EnrolledLearners? = null,

    @SerializedName("hasLiveClasses")
    val hasLiveClasses: Boolean? = null,

    @SerializedName("hasLiveTests")
    val hasLiveTests: Boolean? = null,

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("isPublished")
    val isPublished: Boolean? = null,

    @SerializedName("isRecurSubscription")
    val isRecurSubscription: Boolean? = null,

    @SerializedName("items")
    val items: List<Item>? = null,

    @SerializedName("mrp")
    val mrp: Int? = null,

    @SerializedName("price")
    val price: Int? = null,

    @SerializedName("productVariants")
    val productVariants: List<ProductVariant>? = null,

    @SerializedName("publisher")
    val publisher: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("type")
    val type: String? = null,

    @SerializedName("validityType")
    val validityType: String? = null
)
