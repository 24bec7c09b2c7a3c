/*
 * Builds a video permission record (allowed state, quality label, frame rate) from either of two
 * preset shapes, falling back to "720p" and 30 where the source gives none.
 */
package app.permissions

import dyte.room.participants.PermissionState
import io.evbenor.core.network.models.ParticipantPreset
import io.evbenor.core.network.models.UserPresetDataWrapper

data class VideoPermissions(
    val permission: PermissionState,
    val quality: String,
    val frameRate: Int
) {
    companion object {
        /**
         * Throws IllegalArgumentException if data, preset or permissions is null. A null produce
         * or video block only yields NOT_ALLOWED, "720p" and 30.
         */
        fun fromV1Data(userPresetData: UserPresetDataWrapper): VideoPermissions {
            return userPresetData.data?.preset?.permissions?.let {
                val videoPermission = if (it.produce?.video?.allow == true) PermissionState.ALLOWED else PermissionState.NOT_ALLOWED
                val videoQuality = it.produce?.video?.quality ?: "720p"
                val videoFrameRate = it.produce?.video?.frameRate ?: 30
                VideoPermissions(
                    videoPermission, videoQuality, videoFrameRate
                )
            } ?: throw IllegalArgumentException("not sufficient data to build video permissions from v1 api")
        }

        fun fromParticipantPreset(participantPreset: ParticipantPreset): VideoPermissions {
            // canProduce must exactly match a PermissionState name, or valueOf throws. Quality and
            // frame rate are always the fixed defaults here.
            return participantPreset.permissions.media.video.let {
                VideoPermissions(
                    PermissionState.valueOf(it.canProduce),
                    "720p",
                    30
                )
            }
        }
    }
}
