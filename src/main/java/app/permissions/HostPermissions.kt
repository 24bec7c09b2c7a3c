package app.permissions

import io.evbenor.core.network.models.ParticipantPreset
import io.evbenor.core.network.models.UserPresetDataWrapper
import io.evbenor.core.network.models.UserPresetPermissionsModel

/**
 * Holds information about permissions of the host which mostly matters with respect to controlling the host of the
 * participants of a meeting.
 */
data class HostPermissions(
    val canKickParticipant: Boolean,
    val canMuteAudio: Boolean,
    val canMuteVideo: Boolean,
    val canPinParticipant: Boolean,
    val canTriggerRecording: Boolean,

    val canAcceptRequests: Boolean,
    val canAcceptStageRequests: Boolean
) {
    /** Ending the meeting for all removes everyone, so it takes the right to remove participants. */
    fun canEndMeeting(): Boolean = canKickParticipant

    /** Granting media lets a participant onto the stage, so it takes the right to accept stage requests. */
    fun canGrantAudio(): Boolean = canAcceptStageRequests

    fun canGrantVideo(): Boolean = canAcceptStageRequests

    /** Revoking media is muting it. */
    fun canRevokeAudio(): Boolean = canMuteAudio

    fun canRevokeVideo(): Boolean = canMuteVideo

    companion object {
        /**
         * Builds host permissions from a V1 preset.
         */
        fun fromV1(userPresetData: UserPresetDataWrapper): HostPermissions {
            // V1 fields are all nullable. A missing data, preset or permissions block throws
            // IllegalArgumentException, because no host permissions can be built without it.
            val permissions: UserPresetPermissionsModel = userPresetData.data?.preset?.permissions
                ?: throw IllegalArgumentException("not sufficient data to build host permissions from v1 api")

            // In V1 each flag may be null, and a null flag denies the action. So a partial V1
            // preset never grants host control.
            return HostPermissions(
                canKickParticipant = permissions.kickParticipant ?: false,
                canMuteAudio = permissions.canDisableParticipantAudio ?: false,
                canMuteVideo = permissions.canDisableParticipantVideo ?: false,
                canPinParticipant = permissions.pinParticipant ?: false,
                canTriggerRecording = permissions.canRecord ?: false,
                canAcceptRequests = permissions.acceptWaitingRequests ?: false,
                canAcceptStageRequests = permissions.acceptPresentRequests ?: false,
            )
        }

        /**
         * Builds host permissions from a V2 preset.
         */
        fun fromV2(participantPreset: ParticipantPreset): HostPermissions {
            // In V2 the flags are non-null, so they are copied unchanged. Acceptance of stage
            // requests is read from canAcceptProductionRequests.
            val permissions = participantPreset.permissions

            // The V2 field names differ from V1, for example disableParticipantAudio, so the two
            // builders must be kept in step by hand.
            return HostPermissions(
                canKickParticipant = permissions.kickParticipant,
                canMuteAudio = permissions.disableParticipantAudio,
                canMuteVideo = permissions.disableParticipantVideo,
                canPinParticipant = permissions.pinParticipant,
                canTriggerRecording = permissions.canRecord,
                canAcceptRequests = permissions.acceptWaitingRequests,
                canAcceptStageRequests = permissions.canAcceptProductionRequests,
            )
        }
    }
}
