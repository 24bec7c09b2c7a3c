/*
 * Serializable preset with can_close and can_start flags, plus PluginConfig entries mapped by
 * string key.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ParticipantPluginPreset(
    @SerialName("can_close") val canClose: Boolean,
    @SerialName("can_start") val canStart: Boolean,
    val config: Map<String, PluginConfig>
)
