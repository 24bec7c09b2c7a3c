/*
 * Serializable pair of mutable strings, a URL and its suggested position.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class PluginView(
    var url: String,
    var suggestedPosition: String,
)
