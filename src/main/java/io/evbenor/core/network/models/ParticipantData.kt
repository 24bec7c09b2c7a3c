/*
 * Serializable participant record in which only name and picture may be absent, defaulting to
 * null; the other fields are required.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class ParticipantData(
    val id: String,
    val name: String? = null,
    @JsonNames("custom_participant_id", "clientSpecificId")
    val clientSpecificId: String,
    @JsonNames("organization_id", "organizationId")
    val organizationId: String,
    val picture: String? = null
)
