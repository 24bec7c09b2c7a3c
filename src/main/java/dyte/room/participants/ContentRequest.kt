package dyte.room.participants

import app.chat.ui.ParticipantFlags
import app.host.control.HostController3
import app.meeting.VideoDevice
import app.permissions.MediaRoomType
import app.permissions.SelfPermissions
import app.room.participants.RequestStatus
import app.zendanex.ParticipantController
import app.zendanex.StageStatus

/**
 * The local user: the participant this client joined the meeting as. Besides the participant data
 * it holds the local media switches, the camera choice, the own permissions and the own waitlist
 * and waiting-request status.
 */
open class ContentRequest(
    id: String,
    userId: String,
    name: String,
    picture: String?,
    isHost: Boolean,
    clientSpecificId: String,
    flags: ParticipantFlags,
    presetName: String,
    participantController: ParticipantController,
    hostController: HostController3,
    val participantContext: SelfPermissions,
    private val availableVideoDevices: List<VideoDevice> = VideoDevice.DEFAULT_CAMERAS,
) : Participant(
    id, userId, name, picture, isHost, clientSpecificId, flags, presetName,
    participantController, hostController, participantContext,
) {
    /** The own permissions, the same object as participantContext. */
    val permissions: SelfPermissions
        get() = participantContext

    val isHost: Boolean
        get() = isPresent

    val audioEnabled: Boolean
        get() = isAudioEnabled

    /** Audio may be produced when the preset allows it. */
    val canProduceAudio: Boolean
        get() = participantContext.media.audioAllowed

    val canProduceVideo: Boolean
        get() = participantContext.media.videoAllowed

    val stageStatus: StageStatus
        get() = getStage()

    var waitlistStatus: WaitlistStatus = WaitlistStatus.NONE
        private set

    var requestStatus: RequestStatus = RequestStatus.NONE
        private set

    private var selectedVideoDevice: VideoDevice? = availableVideoDevices.firstOrNull()

    fun isVideoEnabled(): Boolean = isVideoEnabled

    fun isAudioEnabled(): Boolean = isAudioEnabled

    /** Turning audio on is skipped when the preset does not allow producing audio. */
    fun enableAudio() {
        if (!canProduceAudio) return
        setAudioEnabled(true)
    }

    fun disableAudio() {
        setAudioEnabled(false)
    }

    /** Turning video on is skipped when the preset does not allow producing video. */
    fun enableVideo() {
        if (!canProduceVideo) return
        setVideoEnabled(true)
    }

    fun disableVideo() {
        setVideoEnabled(false)
    }

    fun stageStatus(): StageStatus = getStage()

    fun mediaRoomType(): MediaRoomType = participantContext.mediaRoomType

    fun videoDevices(): List<VideoDevice> = availableVideoDevices

    fun selectedVideoDevice(): VideoDevice? = selectedVideoDevice

    /** Only a device from videoDevices() can be selected; any other is ignored. */
    fun selectVideoDevice(device: VideoDevice) {
        if (availableVideoDevices.none { it.id == device.id }) return
        selectedVideoDevice = device
    }

    fun updateStatus(status: WaitlistStatus) {
        waitlistStatus = status
    }

    fun updateRequestStatus(status: RequestStatus) {
        requestStatus = status
    }
}
