/*
 * Decodes a response envelope holding a success flag and the created participant.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateParticipantResponseWrapper(
    val success: Boolean,
    val data: CreateParticipantResponse,
)
