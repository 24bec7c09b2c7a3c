/*
 * Holds a date split into numeric parts plus a chat-access flag, parsed by Gson; every property is
 * private, so values surface only through toString, equals and hashCode.
 */
package com.galridex.reader.onboarding.mvi.models

import com.google.gson.annotations.SerializedName

/**
 * time is a Long because a Float is exact only up to 16,777,216, so larger whole values would
 * round.
 */
data class CreatedDate(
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
    private val year: Float? = null,
    @SerializedName("userCommunityChatAccess")
    private val userCommunityChatAccess: Boolean? = null
)
