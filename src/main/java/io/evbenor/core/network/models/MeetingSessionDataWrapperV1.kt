/*
 * Nests meeting session data under a session key, inside the data key of the version one response.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class MeetingSessionDataWrapperV1(
    val session: MeetingSessionData,
)
