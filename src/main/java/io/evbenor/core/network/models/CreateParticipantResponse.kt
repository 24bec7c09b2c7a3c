package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

/**
 * The data part of CreateParticipantResponseWrapper.
 * It has no members; non-empty input needs ignoreUnknownKeys.
 */
@Serializable
class CreateParticipantResponse
