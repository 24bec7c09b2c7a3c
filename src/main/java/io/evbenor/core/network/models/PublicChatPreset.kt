/*
 * Public chat flags decoded from JSON; only can_send is renamed, while text and files keep their
 * names.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PublicChatPreset(
    @SerialName("can_send") val canSend: Boolean,
    val text: Boolean,
    val files: Boolean,
)
