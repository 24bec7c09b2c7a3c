package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

/**
 * One plugin of the meeting API's plugin list, with what a plugin host is created from.
 */
@Serializable
data class PluginDataResponse(
    val id: String,
    val name: String,
    val description: String,
    val picture: String,
    val private: Boolean,
    val staggered: Boolean,
    val baseURL: String,
)
