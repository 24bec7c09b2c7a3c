package app.permissions

import app.meeting.permissions.V1PresetMapper
import app.meeting.permissions.V2PresetMapper
import dyte.room.participants.PermissionState
import io.evbenor.core.network.models.ParticipantPreset
import io.evbenor.core.network.models.UserPresetPermissionsModel

/**
 * This data class holds some miscellaneous permissions which do not fit in the boat
 * of other domain specific data classes in terms of basic choosing of fields.
 */
data class MiscellaneousPermissions(
    val canEditDisplayName: Boolean,
    val hiddenParticipant: Boolean,
    val isRecorder: Boolean,
    val recorderType: RecorderType,

    val canSpotlight: Boolean,

    val isStreamView: Boolean,
    val media: PermissionState
) {
    companion object {
        /**
         * Tries to build the permissions from a V1 preset.
         */
        fun fromV1(v1PresetPermissions: UserPresetPermissionsModel): MiscellaneousPermissions {
            // The mapping is left to the V1PresetMapper. Unlike the other V1 builders, this one
            // takes the permissions model directly, not the wrapper.
            return V1PresetMapper(v1PresetPermissions).toPermissions()
        }

        fun fromV2(v2Preset: ParticipantPreset): MiscellaneousPermissions {
            // The mapping is left to the V2PresetMapper, which reads the whole participant preset.
            return V2PresetMapper(v2Preset).toPermissions()
        }
    }
}
