/*
 * Serializable control bar settings: the JSON key is_enabled maps to isEnabled, and both fields
 * default to null.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserPresetControlBarTheme(
    @SerialName("is_enabled")
    var isEnabled: Boolean? = null,
    var elements: UserPresetControlBarThemeElements? = null,
)
