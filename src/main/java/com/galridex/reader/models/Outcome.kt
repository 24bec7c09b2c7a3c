/*
 * Gson fills description, icon and title from same-named JSON keys; any missing key stays null.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class Outcome (
  @SerializedName("description") val description : String? = null,
  @SerializedName("icon") val icon : String? = null,
  @SerializedName("title") val title : String? = null
)
