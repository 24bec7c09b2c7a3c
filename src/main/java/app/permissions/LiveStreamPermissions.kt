package app.permissions

import io.evbenor.core.network.models.ParticipantPreset
import io.evbenor.core.network.models.UserPresetDataWrapper

/**
 * Holds permissions regarding live streaming
 */
data class LiveStreamPermissions(
    val canLiveStream: Boolean
) {
    /**
     * Both builders return a value and never throw. This holds even for V1, which has no live
     * stream flag.
     */
    companion object {
        /**
         * Tries creating live stream permissions from a V1 preset
         */
        fun fromV1(userPresetData: UserPresetDataWrapper): LiveStreamPermissions {
            // live streaming is not supported in preset V1
            return LiveStreamPermissions(
                canLiveStream = false
            )
        }

        /**
         * Creates live stream permissions from a V2 preset
         */
        fun fromV2(participantPreset: ParticipantPreset): LiveStreamPermissions {
            // Only V2 presets can grant live streaming. Any V1 user gets canLiveStream false.
            return LiveStreamPermissions(
                canLiveStream = participantPreset.permissions.canLiveStream
            )
        }
    }
}
