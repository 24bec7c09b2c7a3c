/*
 * Wraps the live stream payload that the JSON carries under its top-level data key.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class ActiveLiveStreamResponse(
    val data: LiveStreamData
)
