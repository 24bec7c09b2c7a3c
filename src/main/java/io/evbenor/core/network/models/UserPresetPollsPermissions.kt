/*
 * Holds poll permission flags decoded from JSON keys written in snake_case, such as can_create.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each flag defaults to null, so a missing key still decodes.
 */
@Serializable
data class UserPresetPollsPermissions(
    @SerialName("can_create")
    val canCreate: Boolean? = null,
    @SerialName("can_vote")
    val canVote: Boolean? = null,
    @SerialName("can_view")
    val canView: Boolean? = null,
)
