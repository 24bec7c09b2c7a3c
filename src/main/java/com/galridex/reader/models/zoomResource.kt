/*
 * Gson-mapped model of a session's live, recording and join state; every field is nullable and
 * defaults to null, so a reply that omits a key gives null there instead of failing to parse.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can call
 * before setting fields; recordingVersion is an Int, so a fractional value for that key makes
 * parsing throw.
 */
data class zoomResource(@SerializedName("isLive") val isLive: Boolean? = null,
                        @SerializedName("meetingEnded") val meetingEnded: Boolean? = null,
                        @SerializedName("meetingEndedAt") val meetingEndedAt: String? = null,
                        @SerializedName("meetingStartedAt") val meetingStartedAt: String? = null,
                        @SerializedName("recordingCompleted") val recordingCompleted: Boolean? = null,
                        @SerializedName("recordingId") val recordingId: String? = null,
                        @SerializedName("recordingUnderProgress") val recordingUnderProgress: Boolean? = null,
                        @SerializedName("whiteboardPDFLink") val whiteboardPDFLink: String? = null,
                        @SerializedName("recordingVersion") val recordingVersion: Int? = null,
                        @SerializedName("zoomJoinUrl") val zoomJoinUrl: String? = null,
                        @SerializedName("zoomMeetingId") val zoomMeetingId: String? = null,
                        @SerializedName("zoomPassword") val zoomPassword: String? = null,
                        @SerializedName("zoomStartUrl") val zoomStartUrl: String? = null)
