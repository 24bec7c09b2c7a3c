/*
 * Internal serializable header theme: the JSON key is_enabled maps to isEnabled, and both fields
 * are null when their keys are absent.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class UserPresetHeaderTheme(
    @SerialName("is_enabled") var isEnabled: Boolean? = null,
    var elements: UserPresetHeaderThemeElements? = null
)
