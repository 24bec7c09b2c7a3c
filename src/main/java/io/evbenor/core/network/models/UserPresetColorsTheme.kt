/*
 * Serializable user preset colors; every field is optional and defaults to null when absent.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Four color fields keep raw JsonElement values of any JSON shape, while text and videoBackground
 * must be strings.
 */
@Serializable
data class UserPresetColorsTheme(
    var primary: JsonElement? = null,
    var secondary: JsonElement? = null,
    var text: String? = null,
    var background: JsonElement? = null,
    var textPrimary: JsonElement? = null,
    var videoBackground: String? = null,
)
