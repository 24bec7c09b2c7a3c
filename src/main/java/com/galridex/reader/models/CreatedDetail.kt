/*
 * Holds a creation timestamp as both a numeric time and a date string.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * date reads the JSON key $date, and time defaults to 0.
 */
data class CreatedDetail(val time: Long? = 0L, @SerializedName("\$date") val date: String)
