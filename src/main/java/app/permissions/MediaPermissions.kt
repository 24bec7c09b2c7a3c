/*
 * Turns a V1 or V2 preset into what the local user may send, each kind of media as a
 * PermissionState. fromV1 maps each optional flag to ALLOWED only when it is true, while fromV2
 * converts the preset's strings directly. Video is built by VideoPermissions.
 */
package app.permissions

import dyte.room.participants.PermissionState
import io.evbenor.core.network.models.ParticipantPreset
import io.evbenor.core.network.models.UserPresetDataWrapper
import io.evbenor.core.network.models.UserPresetPermissionsModel

/**
 * Holds information about the media that the local-user is allowed to send.
 */
data class MediaPermissions(
    val video: VideoPermissions,
    val audioPermission: PermissionState,
    val screenshare: PermissionState,
) {
    /**
     * Set once when the object is built, so any state other than ALLOWED gives false.
     */
    val videoAllowed: Boolean = video.permission == PermissionState.ALLOWED

    val audioAllowed: Boolean = audioPermission == PermissionState.ALLOWED

    companion object {
        /**
         * Creates media permissions from a V1 preset
         */
        fun fromV1(userPresetData: UserPresetDataWrapper): MediaPermissions {
            // Missing data, preset or permissions throws rather than falling back to denied
            // defaults.
            val permissions: UserPresetPermissionsModel = userPresetData.data?.preset?.permissions
                ?: throw IllegalArgumentException("not sufficient data to build media permissions from v1 api")

            // Comparing with true makes a null produce block or null flag count as NOT_ALLOWED.
            val audioPermission = if (permissions.produce?.audio == true) PermissionState.ALLOWED else PermissionState.NOT_ALLOWED
            val screenSharePermission = if (permissions.produce?.screenshare?.allow == true) PermissionState.ALLOWED else PermissionState.NOT_ALLOWED

            return MediaPermissions(
                video = VideoPermissions.fromV1Data(userPresetData),
                audioPermission = audioPermission,
                screenshare = screenSharePermission
            )
        }


        /**
         * Creates media permissions from a V2 preset
         */
        fun fromV2(participantPreset: ParticipantPreset): MediaPermissions {
            // valueOf throws IllegalArgumentException when the string is not exactly an enum
            // constant name.
            return MediaPermissions(
                video = VideoPermissions.fromParticipantPreset(participantPreset),
                audioPermission = PermissionState.valueOf(participantPreset.permissions.media.audio.canProduce),
                screenshare = PermissionState.valueOf(participantPreset.permissions.media.screenshare.canProduce),
            )
        }
    }

}
