package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Meeting config of a preset. viewType is the raw view name ("GROUP_CALL", "WEBINAR",
 * "LIVESTREAM"); streamsConfig tells how many videos each platform shows at once.
 */
@Serializable
data class ParticipantPresetConfig(
    @SerialName("view_type") val viewType: String,
    @SerialName("max_video_streams") val streamsConfig: StreamsConfig,
) {
    @Serializable
    data class StreamsConfig(
        val mobile: Int,
        val desktop: Int = mobile,
    )
}
