/*
 * Serializable holder for the plugin list decoded from a multi-plugin response.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class MultiplePluginResponsePlugins(
    val plugins: List<PluginDataResponse>
)
