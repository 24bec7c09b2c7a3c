/*
 * Gson-mapped user record carrying only an optional url string.
 */
package com.galridex.reader.entities

import com.google.gson.annotations.SerializedName

data class User(@SerializedName("url") val url: String? = null)
