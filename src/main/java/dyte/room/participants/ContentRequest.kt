package dyte.room.participants

import app.chat.ui.ParticipantFlags
import app.host.control.HostController3
import app.meeting.VideoDevice
import app.permissions.MediaRoomType
import app.permissions.SelfPermissions
import app.room.participants.RequestStatus
import app.zendanex.ParticipantController
import app.zendanex.SelfController
import app.media2.UtmTracker
import app.zendanex.StageStatus
import com.galridex.reader.utility.AppConfig
import models.ParticipantSnapshot

/**
 * The local participant: a participant that also carries the local user's permissions, stage
 * and wait-list status, and turns its own media on and off: through the room's [SelfController]
 * once the meeting has one, before that only recording the state.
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
), UtmTracker {
    /** The permissions new participants are built with, the same as [permissions]. */
    val participantContext: SelfPermissions
        get() = permissions

    /** The id the room's socket knows this participant by. */
    val peerId: String
        get() = id

    /** The stage status the participant holds (its stage), under the name the stage controllers use. */
    var stageStatus: StageStatus
        get() = getStage()
        set(value) = setStage(value)

    /** The room side of the local participant's media, set when the meeting is built. */
    var selfController: SelfController? = null

    var waitlistStatus: WaitlistStatus = WaitlistStatus.NONE

    val audioEnabled: Boolean
        get() = isAudioEnabled

    val videoEnabled: Boolean
        get() = isVideoEnabled

    /** Whether the local user may produce audio under the preset's media permissions. */
    val canProduceAudio: Boolean
        get() = permissions.media.audioPermission == PermissionState.ALLOWED

    fun getSelfParticipantId(): String = id

    /** Who the local participant is (its peer and user ids), as the settings screen's state carries it. */
    val user: ParticipantSnapshot
        get() = ParticipantSnapshot.fromParticipant(this)

    /** Whether the preset lets the local participant send to the meeting chat. */
    val isChatEnabled: Boolean
        get() = permissions.chat.canSend

    /** The local participant's stage as the settings screen reads it: active once accepted onto the stage. */
    @get:JvmName("stageOf")
    val stage: Stage
        get() = Stage(Stage.State(stageStatus == StageStatus.ACCEPTED_TO_JOIN_STAGE))

    class Stage(val state: State) {
        class State(val isActive: Boolean)
    }

    /** Whether the local participant's camera is live (its video is on). */
    val isLive: Boolean
        get() = isVideoEnabled

    /** What the settings screen's active state carries: the app's configuration (nothing reads it). */
    val activeChatId: AppConfig
        get() = AppConfig

    /** Where the local user's own waiting-room request stands. */
    var requestStatus: RequestStatus = RequestStatus.NONE
        private set

    /** The phone's cameras; the first is selected until another is chosen. */
    private val availableVideoDevices: List<VideoDevice> = VideoDevice.DEFAULT_CAMERAS

    private var selectedVideoDevice: VideoDevice? = availableVideoDevices.firstOrNull()

    fun isAudioEnabled(): Boolean = isAudioEnabled

    fun isVideoEnabled(): Boolean = isVideoEnabled

    fun stageStatus(): StageStatus = stageStatus

    fun mediaRoomType(): MediaRoomType = permissions.mediaRoomType

    fun videoDevices(): List<VideoDevice> = availableVideoDevices

    fun selectedVideoDevice(): VideoDevice? = selectedVideoDevice

    /** Only a device from videoDevices() can be selected; any other is ignored. */
    fun selectVideoDevice(device: VideoDevice) {
        if (availableVideoDevices.none { it.id == device.id }) return
        selectedVideoDevice = device
        // the local media session switches its video to that camera
        selfController?.mediaSession?.switchCamera(device.id)
    }

    fun updateRequestStatus(status: RequestStatus) {
        requestStatus = status
    }

    fun updateStatus(status: WaitlistStatus) {
        waitlistStatus = status
    }

    fun enableAudio() {
        selfController?.enableAudio() ?: updateAudioEnabled(true)
    }

    override fun disableAudio() {
        selfController?.disableAudio() ?: updateAudioEnabled(false)
    }

    fun enableVideo() {
        selfController?.enableVideo() ?: updateVideoEnabled(true)
    }

    override fun disableVideo() {
        selfController?.disableVideo() ?: updateVideoEnabled(false)
    }

    override fun stopAudio() {
        disableAudio()
    }

    override fun stopVideo() {
        disableVideo()
    }

    /** A raised hand on the stage is the stage request, which going off stage ends. */
    fun resetHandRaised() {
        if (stageStatus == StageStatus.REQUESTED_TO_JOIN_STAGE) stageStatus = StageStatus.OFF_STAGE
    }

    /** The same stage request, as the access the local user asked for. */
    fun resetAccessRequest() = resetHandRaised()

    /** The local microphone and camera go off. */
    fun resetMedia() {
        disableAudio()
        disableVideo()
    }

    /** Does nothing: the request holds no screen share to stop. */
    override fun stopScreenshare() {
    }
}
