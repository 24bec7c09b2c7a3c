/*
 * Holds a date split into numeric parts read by Gson; since each property is private, values
 * appear only in toString, equals and hashCode.
 */
package com.galridex.reader.onboarding.mvi.models

import com.google.gson.annotations.SerializedName

/**
 * Only time is a Long, which keeps large whole values exact where a Float would round above
 * 16,777,216.
 */
data class LastLoginAt(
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
