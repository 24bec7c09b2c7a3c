/*
 * Serializable wrapper carrying exactly one required ParticipantData under the JSON key user.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class UserDataWrapperV1(
    val user: ParticipantData
)
