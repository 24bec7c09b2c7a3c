/*
 * Models the outer JSON body for version one, whose data key holds a wrapper that nests the
 * session.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class MeetingSessionDataResponseV1(
    val data: MeetingSessionDataWrapperV1,
)
