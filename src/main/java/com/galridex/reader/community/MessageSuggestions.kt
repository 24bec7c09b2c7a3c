/*
 * Holds suggested message strings from Gson, plus a private user_active flag that defaults to
 * false.
 */
package com.galridex.reader.community

import com.google.gson.annotations.SerializedName

data class MessageSuggestions (
    @SerializedName("suggestions")
    val suggestions: List<String>? = null,
    @SerializedName("user_active")
    private val userActive : Boolean?=false
)
