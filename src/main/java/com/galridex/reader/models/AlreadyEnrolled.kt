/*
 * Carries a parsed enrollment check: enrollment and validity flags plus two Long time values, each
 * null when missing.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class AlreadyEnrolled(
    @SerializedName("isEnrolled") val isEnrolled: Boolean? = null,
    @SerializedName("validTill") val validTill: Long? = null,
    @SerializedName("isValid") val isValid: Boolean? = null,
    @SerializedName("timeRemaining") val timeRemaining: Long? = null
)
