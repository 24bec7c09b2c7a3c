package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A V2 participant preset: its name, the meeting config, the permissions and the UI tokens. Every
 * part is required when decoding.
 */
@Serializable
data class ParticipantPreset(
    val name: String,
    val config: ParticipantPresetConfig,
    val permissions: ParticipantPresetPermission,
    val ui: ParticipantPresetUi,
)

/**
 * The UI part of a preset; designTokens holds the border and colour tokens.
 */
@Serializable
data class ParticipantPresetUi(
    @SerialName("design_tokens") val designTokens: UserPresetPriroVan,
)
