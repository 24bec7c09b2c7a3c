/*
 * Holds one private string read from the JSON key ANDROID.
 */
package com.galridex.reader.onboarding.mvi.models

import com.google.gson.annotations.SerializedName

data class Token(
    @SerializedName("ANDROID")
    private val aNDROID: String? = null
)
