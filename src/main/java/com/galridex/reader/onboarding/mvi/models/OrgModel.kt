/*
 * Wraps the userProfileFields list parsed from JSON; being a var, callers may replace it.
 */
package com.galridex.reader.onboarding.mvi.models

import com.google.gson.annotations.SerializedName

data class OrgModel(
    @SerializedName("userProfileFields")
    var userProfileFields: ArrayList<UserProfileField>? = null
)
