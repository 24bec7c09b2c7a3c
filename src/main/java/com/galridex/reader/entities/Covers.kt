/*
 * Holds the image and video lists of a cover as parsed by Gson; either list stays null when its
 * key is absent.
 */
package com.galridex.reader.entities

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class Covers(
    @SerializedName("images")
    val images: ArrayList<String>? = null,
    @SerializedName("videos")
    val videos: ArrayList<VideoItem>? = null
)
