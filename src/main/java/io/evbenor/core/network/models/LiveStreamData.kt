/*
 * Deserializes a JSON object whose playback_url field becomes the url property.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class LiveStreamData(@SerialName("playback_url") val url: String)
