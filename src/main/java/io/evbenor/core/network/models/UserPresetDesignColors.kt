/*
 * Holds the colors of a preset's design: brand and background are string-to-string maps, and each
 * other field is a single string.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails if any key is missing; "text_on_brand" and "video_bg"
 * are the snake_case keys read into textOnBrand and videoBg.
 */
@Serializable
data class UserPresetDesignColors(
    val brand: Map<String, String>,
    val background: Map<String, String>,
    val danger: String,
    val text: String,
    @SerialName("text_on_brand")
    val textOnBrand: String,
    val success: String,
    @SerialName("video_bg")
    val videoBg: String,
    val warning: String,
)
