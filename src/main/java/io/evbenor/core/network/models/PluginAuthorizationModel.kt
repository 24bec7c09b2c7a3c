/*
 * Serializable pair of a room name and a peer id, both required strings.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class PluginAuthorizationModel(
    val roomName: String,
    val peerId: String,
)
