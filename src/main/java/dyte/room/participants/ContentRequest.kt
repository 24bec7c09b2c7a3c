package dyte.room.participants

import app.chat.ui.ParticipantFlags
import app.host.control.HostController3
import app.permissions.SelfPermissions
import app.zendanex.ParticipantController
import app.zendanex.StageStatus

/**
 * The local participant: a participant that also carries the local user's permissions, stage
 * and wait-list status, and turns its own media on and off. This build has no camera or
 * microphone, so the media calls only record the state and tell the listeners.
 */
open class ContentRequest(
    id: String,
    userId: String,
    name: String,
    val picture: String?,
    val isHost: Boolean,
    val clientSpecificId: String,
    flags: ParticipantFlags,
    presetName: String,
    participantController: ParticipantController,
    hostController: HostController3,
    val permissions: SelfPermissions
) : Participant(
    id,
    userId,
    name,
    picture,
    isHost,
    clientSpecificId,
    flags,
    presetName,
    participantController,
    hostController,
    permissions
) {
    /** The permissions new participants are built with, the same as [permissions]. */
    val participantContext: SelfPermissions
        get() = permissions

    /** The id the room's socket knows this participant by. */
    val peerId: String
        get() = id

    var stageStatus: StageStatus = StageStatus.OFF_STAGE

    var waitlistStatus: WaitlistStatus = WaitlistStatus.NONE

    val audioEnabled: Boolean
        get() = isAudioEnabled

    val videoEnabled: Boolean
        get() = isVideoEnabled

    /** Whether the local user may produce audio under the preset's media permissions. */
    val canProduceAudio: Boolean
        get() = permissions.media.audioPermission == PermissionState.ALLOWED

    fun getSelfParticipantId(): String = id

    fun updateStatus(status: WaitlistStatus) {
        waitlistStatus = status
    }

    fun enableAudio() {
        updateAudioEnabled(true)
    }

    fun disableAudio() {
        updateAudioEnabled(false)
    }

    fun enableVideo() {
        updateVideoEnabled(true)
    }

    fun disableVideo() {
        updateVideoEnabled(false)
    }

    fun stopAudio() {
        disableAudio()
    }

    fun stopVideo() {
        disableVideo()
    }

    /** There is no screen share to stop in this build. */
    fun stopScreenshare() {
    }
}
