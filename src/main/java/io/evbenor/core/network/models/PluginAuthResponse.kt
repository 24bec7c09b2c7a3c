/*
 * Serializable wrapper whose required data field holds the PluginAuthDataResponse token payload.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class PluginAuthResponse(
    val data: PluginAuthDataResponse,
)
