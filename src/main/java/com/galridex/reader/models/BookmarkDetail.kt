/*
 * Holds only the bookmark record's id, read by Gson from _id.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class BookmarkDetail(@SerializedName("_id")
                          val reportId: String? = null)
