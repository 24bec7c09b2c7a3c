/*
 * Serializable model that carries a single token string and is nested as PluginAuthResponse's
 * data.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class PluginAuthDataResponse(
    val token: String
)
