/*
 * Decodes a plugins response whose required data key holds the plugin payload.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class MultiplePluginResponse(
    val data: MultiplePluginResponsePlugins,
)
