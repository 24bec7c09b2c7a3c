/*
 * Holds a date split into numeric parts read by Gson; all properties are private, so they appear
 * only in toString, equals and hashCode.
 */
package com.galridex.reader.onboarding.mvi.models

import com.google.gson.annotations.SerializedName

/**
 * time alone is a Long, keeping large whole numbers exact that a Float would round past
 * 16,777,216.
 */
data class PasswordChangedAt(
    @SerializedName("date")
    private val date: Float? = null,
    @SerializedName("day")
    private val day: Float? = null,
    @SerializedName("hours")
    private val hours: Float? = null,
    @SerializedName("minutes")
    private val minutes: Float? = null,
    @SerializedName("month")
    private val month: Float? = null,
    @SerializedName("seconds")
    private val seconds: Float? = null,
    @SerializedName("time")
    private val time: Long? = null,
    @SerializedName("timezoneOffset")
    private val timezoneOffset: Float? = null,
    @SerializedName("year")
    private val year: Float? = null
)
