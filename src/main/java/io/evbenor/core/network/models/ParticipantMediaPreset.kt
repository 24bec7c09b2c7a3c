/*
 * Groups three MediaPreset values, for video, audio and screenshare, into one serializable preset.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class ParticipantMediaPreset(
    val video: MediaPreset,
    val audio: MediaPreset,
    val screenshare: MediaPreset
)
