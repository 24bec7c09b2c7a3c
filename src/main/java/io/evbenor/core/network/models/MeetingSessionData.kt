/*
 * Serializable meeting session details in which every field falls back to a default when absent.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * When decoding JSON, roomNodeLink is read from either room_node_link or roomNodeLink, and
 * use_hive_media maps to useHive.
 */
@Serializable
data class MeetingSessionData(
    val title: String? = null,
    @JsonNames("room_node_link", "roomNodeLink")
    val roomNodeLink: String? = null,
    @SerialName("use_hive_media")
    val useHive: Boolean? = false
)
