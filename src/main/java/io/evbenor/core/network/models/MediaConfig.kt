/*
 * Holds two required VideoConfig values, keyed video and screenshare when serialized.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class MediaConfig(
    val video: VideoConfig,
    val screenshare: VideoConfig
)
