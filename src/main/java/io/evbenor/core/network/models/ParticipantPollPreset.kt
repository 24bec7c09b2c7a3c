/*
 * Serializable preset with three Boolean flags, read from the snake_case keys can_create, can_vote
 * and can_view.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ParticipantPollPreset(
    @SerialName("can_create") val canCreate: Boolean,
    @SerialName("can_vote") val canVote: Boolean,
    @SerialName("can_view") val canView: Boolean
)
