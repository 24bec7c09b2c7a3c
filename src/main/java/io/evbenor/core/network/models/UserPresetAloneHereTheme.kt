/*
 * Module-internal serializable model mapping the JSON key is_enabled to a nullable, mutable flag.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class UserPresetAloneHereTheme(
    @SerialName("is_enabled")
    var isEnabled: Boolean? = null
)
