/*
 * Serializable private chat flags; the snake_case JSON keys can_send and can_receive map onto
 * camelCase properties.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PrivateChatPreset(
    @SerialName("can_send") val canSend: Boolean,
    @SerialName("can_receive") val canReceive: Boolean,
    val text: Boolean,
    val files: Boolean,
)
