/*
 * Models a reply that carries a success flag and a notes PDF link.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * pdfUrl reads the JSON key url.
 */
data class DownloadLiveClassNotesResponse(
    @SerializedName("response")
    val response: Boolean,
    @SerializedName("url")
    val pdfUrl: String
)
