/*
 * Holds one profile field definition read from JSON with Gson: its label, key, type, list choices
 * and flags for where the field is used.
 */
package com.galridex.reader.onboarding.mvi.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so a key missing from the JSON stays null.
 * defaultValue and inputType have no SerializedName, so Gson matches them by their field names.
 * The private properties still count in equals and hashCode.
 */
data class UserProfileField(
        @SerializedName("displayName")
        var displayName: String? = null,

        @SerializedName("isEditable")
        val isEditable: Boolean? = null,

        @SerializedName("isPartOfAnalytics")
        private val isPartOfAnalytics: Boolean? = null,

        @SerializedName("isPartOfCheckout")
        var isPartOfCheckout: Boolean? = null,

        @SerializedName("isPartOfMyCourses")
        val isPartOfMyCourses: Boolean? = null,

        @SerializedName("isPartOfSignup")
        var isPartOfSignup: Boolean? = null,

        @SerializedName("isRequired")
        var isRequired: Boolean? = null,

        @SerializedName("key")
        var key: String? = null,

        @SerializedName("listValues")
        var listValues: List<String>? = null,

        @SerializedName("type")
        var type: String? = null,

        var defaultValue: String? = null,

        private var inputType: Int? = null
)
