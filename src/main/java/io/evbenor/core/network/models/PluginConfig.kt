/*
 * Serializable config mapping the access_control key to accessControl, which defaults to
 * FULL_ACCESS when the key is absent.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PluginConfig(
    @SerialName("access_control")
    val accessControl: String = "FULL_ACCESS"
)
