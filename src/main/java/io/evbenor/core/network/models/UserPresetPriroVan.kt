/*
 * Serializable design preset whose snake_case keys map to camelCase properties; none has a
 * default, so decoding fails if any field is missing.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserPresetPriroVan(
    @SerialName("border_radius") val borderRadius: BorderRadiusType,
    @SerialName("border_width") val borderWidth: BorderWidthType,
    @SerialName("spacing_base") val spacingBase: Int,
    val theme: String,
    val colors: UserPresetDesignColors
)
