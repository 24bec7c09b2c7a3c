/*
 * Gson-mapped record for a video entry whose path, videoId, status, upload link and thumbnail are
 * nullable strings defaulting to null.
 */
package com.galridex.reader.entities

import com.google.gson.annotations.SerializedName

data class VideoItem(

	@field:SerializedName("path")
	val path: String? = null,

	@field:SerializedName("videoId")
	val videoId: String? = null,

	@field:SerializedName("status")
	val status: String? = null,

	@field:SerializedName("uploadLink")
	val uploadLink: String? = null,

	@field:SerializedName("thumbnail")
	val thumbnail: String? = null
)
