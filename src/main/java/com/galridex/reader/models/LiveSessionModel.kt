/*
 * Describes one live session as Gson maps it from JSON: its schedule, pricing, hosts, outcomes,
 * testimonials, recording and batch settings, and a nested zoomResource. Start, end, created and
 * modified times stay raw strings, so any parsing or time zone handling happens wherever they are
 * read. Price and mrp are separate Doubles held beside a currency string and an isPaid flag.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, which Gson uses;
 * absent JSON keys then keep these defaults, leaving registrations at 0, userRegistered at false
 * and every other field null.
 */
data class LiveSessionModel(
    @SerializedName("batchLimit")
    val batchLimit: Boolean? = null,
    @SerializedName("recordingEnabled")
    val recordingEnabled: Boolean? = null,
    @SerializedName("batchSize")
    val batchSize: Int? = null,
    @SerializedName("createdBy")
    val createdBy: String? = null,
    @SerializedName("createdDate")
    val createdDate: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("duration")
    val duration: Int? = null,
    @SerializedName("hosts")
    val hosts: ArrayList<Host>? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("isPaid")
    val isPaid: Boolean? = null,
    @SerializedName("modifiedDate")
    val modifiedDate: String? = null,
    @SerializedName("mrp")
    val mrp: Double? = null,
    @SerializedName("orgId")
    val orgId: String? = null,
    @SerializedName("outcomes")
    val outcomes : ArrayList<Outcome>? = null,
    @SerializedName("price")
    val price: Double? = null,
    @SerializedName("registrations")
    val registrations: Int = 0,
    @SerializedName("coverPath")
    val coverPath: String? = null,
    @SerializedName("sessionStatus")
    val sessionStatus: String? = null,
    @SerializedName("startTime")
    val startTime: String? = null,
    @SerializedName("endTime")
    val endTime : String? = null,
    @SerializedName("testimonials")
    val testimonials: ArrayList<Testimonial>? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("currency")
    val currency: String? = null,
    @SerializedName("userRegistered")
    val userRegistered: Boolean? = false,
    @SerializedName("zoomResource")
    val zoomResource: zoomResource? = null,
    @SerializedName("type")
    val type: String? = null
)
