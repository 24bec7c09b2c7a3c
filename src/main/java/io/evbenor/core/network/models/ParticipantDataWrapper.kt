/*
 * Serializable pairing of a participant with its preset; decoding needs both keys present.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class ParticipantDataWrapper(
    val participant: ParticipantData,
    val preset: ParticipantPreset
)
