/*
 * Decodes an object whose required iceServers array holds IceServerData entries.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class IceServersWrapper(
    val iceServers: List<IceServerData>,
)
