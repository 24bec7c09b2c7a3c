/*
 * Decodes a response with a success flag beside its session data; both keys must be present.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class MeetingSessionDataWrapper(
    val success: Boolean,
    val data: MeetingSessionData,
)
