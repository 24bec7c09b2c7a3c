/*
 * Holds one ICE server entry: a required url, with login fields defaulting to null when absent.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class IceServerData(
    val url: String,
    val username: String? = null,
    val credential: String? = null,
    val credentialType: String? = null,
)
