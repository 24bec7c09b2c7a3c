/*
 * Carries a plugin's configuration, decoded from serialized data by kotlinx.serialization.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

/**
 * Only views and contentScript have defaults, so input without those keys decodes to an empty map
 * and null.
 */
@Serializable
data class PluginConfigResponse(
    val name: String,
    val pluginId: String,
    val version: String,
    val description: String,
    val author: String?,
    val repository: String?,
    val tags: Array<String>,
    val picture: String,
    val url: String?,
    val files: PluginFiles,
    val views: Map<String, PluginView> = emptyMap(),
    val contentScript: String? = null
)
