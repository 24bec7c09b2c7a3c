package dyte.room.participants

import app.chat.ui.MeetingParticipant
import app.chat.ui.ParticipantFlags
import app.host.control.HostController3
import app.zendanex.ParticipantController
import app.permissions.SelfPermissions
import app.zendanex.StageStatus
import app.state.transform.VideoTrack
import io.evbenor.core.VideoView
import kotlinx.coroutines.launch

open class Participant(
    override val id: String,
    @get:JvmName("userIdValue") val userId: String,
    open var name: String,
    private val avatarUrl: String?,
    open val isPresent: Boolean,
    open val role: String?,
    open val flags: ParticipantFlags,
    open val presetName: String,
    participantController: ParticipantController,
    val hostController: HostController3,
    val selfPermissions: SelfPermissions
) : MeetingParticipant(
    id,
    userId,
    name,
    avatarUrl,
    isPresent,
    role,
    flags,
    presetName,
    participantController
) {
    /**
     * Both tracks start null and are assigned from outside, so readers must handle null.
     */
    var primaryTrack: VideoTrack? = null
    var secondaryTrack: VideoTrack? = null

    open fun getVideoView(): VideoView? = participantController.getVideoView(this)

    fun getScreenShareView(): VideoView = participantController.getScreenShareView(this)

    val secondaryTrackOrNull: VideoTrack?
        get() = secondaryTrack


    /**
     * Compares by display name, so this is false with no pinned participant, and anyone sharing
     * the pinned one's display name also reads as pinned.
     */
    val isPinned: Boolean
        get() = participantController.findPinnedParticipant()?.displayName == displayName

    /**
     * Runs later on scope and returns at once; without grant permission nothing is sent and no
     * error is raised.
     */
    open fun requestAudioAccess() {
        scope.launch {
            if (!selfPermissions.host.canGrantAudio())
                return@launch
            hostController.grantAudio(displayName)
        }
    }

    open fun requestVideoAccess() {
        scope.launch {
            if (!selfPermissions.host.canGrantVideo())
                return@launch
            hostController.grantVideo(displayName)
        }
    }

    open fun requestAllAccess() {
        scope.launch {
            if (!selfPermissions.host.canGrantVideo() || !selfPermissions.host.canGrantAudio())
                return@launch
            hostController.grantAllMedia()
        }
    }

    /**
     * Like the grant calls, this is launched on scope and silently skipped when the local user may
     * not revoke.
     */
    open fun revokeAudioAccess() {
        scope.launch {
            if (!selfPermissions.host.canRevokeAudio())
                return@launch
            hostController.revokeAudio(displayName)
        }
    }

    open fun revokeVideoAccess() {
        scope.launch {
            if (!selfPermissions.host.canRevokeVideo())
                return@launch
            hostController.revokeVideo(displayName)
        }
    }

    /**
     * The host's controls on this participant (the participants list's host sheet): each is sent
     * through the host controller on scope and returns at once; the sheet shows only the rows the
     * local user's host permissions allow.
     */
    open fun disableAudio() {
        scope.launch { hostController.muteAudio(id) }
    }

    open fun disableVideo() {
        scope.launch { hostController.muteVideo(id) }
    }

    fun kick() {
        scope.launch { hostController.kickPeer(id) }
    }

    fun pin() {
        scope.launch { hostController.pinPeer(id) }
    }

    fun unpin() {
        scope.launch { hostController.unpinPeer() }
    }

    /** Where this participant stands in the grid; copied along by RoomParticipant.fromParticipant. */
    var order: Int = 0

    /** Records the participant's audio state as the room reports it, and tells the listeners. */
    fun updateAudioEnabled(enabled: Boolean) {
        setAudioEnabled(enabled)
    }

    /** Records the participant's video state as the room reports it, and tells the listeners. */
    fun updateVideoEnabled(enabled: Boolean) {
        setVideoEnabled(enabled)
    }

    fun updateStageStatus(stageStatus: StageStatus) {
        setStage(stageStatus)
    }

    override fun getDisplayName(): String = name

    override fun getAvatarUrl(): String? = avatarUrl

    override fun getRoleName(): String? = role
}
