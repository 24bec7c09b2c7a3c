package app.zendanex

import app.callbacks.RoomListener
import app.media2.MediaController2
import dyte.room.participants.ContentRequest
import dyte.room.participants.PermissionState
import dyte.room.participants.WaitlistStatus
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Consumer
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The one [SelfController]: the local participant ([ContentRequest]) in the room. What it may
 * produce comes from its preset's media permissions; turning its audio or video on or off records
 * the state, tells the local listeners and, once the room is joined, shares or pauses the track
 * through the media controller, whose producer state the room passes on to the others. With the
 * device's media (the screen's provider), the local media session does that in the room instead:
 * it takes the device's tracks and sends them on its own transports, and shares the screen.
 */
internal class SelfParticipantController(
    controllerContainer: MeetingServices,
    private val self: ContentRequest,
) : BaseController(controllerContainer), SelfController {

    private val listeners = CopyOnWriteArrayList<RoomListener>()
    private var roomJoined = false
    private var screenShareInitializing = false
    private var screenShareEnabled = false

    private val mediaController: MediaController2
        get() = controllerContainer.sfuUtils as MediaController2

    /** The local participant's media session, on the device's media; none without it. */
    private var mediaSession: media.MediaController? = null

    /** The media session's set-up in the room (its device and transports), which its toggles wait for. */
    private var sessionSetUp: Job? = null

    /** The session's toggles, one at a time: a mute waits for the unmute before it to have its producer. */
    private val sessionToggles = Mutex()

    init {
        self.selfController = this
    }

    fun addListener(listener: RoomListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: RoomListener) {
        listeners.remove(listener)
    }

    override fun getSelfParticipant(): ContentRequest = self

    override fun isRoomJoined(): Boolean = roomJoined

    override fun setRoomJoined(joined: Boolean) {
        roomJoined = joined
        // once in the room, the media session sets up its device and its transports
        val session = mediaSession
        if (joined && session != null) sessionSetUp = coroutineScope.launch {
            session.init()
            session.setupTransports(null)
        }
    }

    override fun getMediaSession(): media.MediaController? = mediaSession

    fun setMediaSession(session: media.MediaController) {
        mediaSession = session
    }

    override fun canJoinRoom(): Boolean = self.waitlistStatus != WaitlistStatus.REJECTED

    override fun canEnableAudio(): Boolean = canProduceAudio()

    override fun canProduceAudio(): Boolean = self.canProduceAudio

    override fun canProduceVideo(): Boolean = self.permissions.media.video.permission == PermissionState.ALLOWED

    override fun isVideoPermitted(): Boolean = canProduceVideo()

    override fun hasAudioPermission(): Boolean = canProduceAudio()

    override fun hasVideoPermission(): Boolean = canProduceVideo()

    override fun getCanUseMic(): Boolean = hasAudioPermission()

    override fun getCanUseCamera(): Boolean = hasVideoPermission()

    /**
     * In the room, the media session (when there is one) runs [toggle] once its transports are set up, one toggle at a
     * time; false when there is no session to run it.
     */
    private fun throughSession(toggle: suspend media.MediaController.() -> Unit): Boolean {
        val session = mediaSession
        if (!roomJoined || session == null) return false
        coroutineScope.launch {
            sessionSetUp?.join()
            sessionToggles.withLock { session.toggle() }
        }
        return true
    }

    override fun enableAudio() {
        if (!canProduceAudio()) return
        // in the room, the media session (when there is one) turns the device's microphone on and shares it
        if (throughSession { unmuteSelfAudio() }) return
        self.updateAudioEnabled(true)
        notifyListeners { it.onAudioChanged(true) }
        if (!roomJoined) return
        coroutineScope.launch {
            mediaController.shareMic(controllerContainer.platformProvider.mediaUtils().getAudioTrack())
        }
    }

    override fun disableAudio() {
        if (throughSession { muteSelfAudio() }) return
        self.updateAudioEnabled(false)
        notifyListeners { it.onAudioChanged(false) }
        if (!roomJoined) return
        coroutineScope.launch { mediaController.muteSelfAudio() }
    }

    override fun enableVideo() {
        if (!canProduceVideo()) return
        if (throughSession { unmuteSelfVideo() }) return
        self.updateVideoEnabled(true)
        notifyListeners { it.onVideoChanged(true) }
        if (!roomJoined) return
        coroutineScope.launch {
            mediaController.shareCam(controllerContainer.platformProvider.mediaUtils().getVideoTrack())
        }
    }

    override fun disableVideo() {
        if (throughSession { muteSelfVideo() }) return
        self.updateVideoEnabled(false)
        notifyListeners { it.onVideoChanged(false) }
        if (!roomJoined) return
        coroutineScope.launch { mediaController.muteSelfVideo() }
    }

    override fun disableScreenshare() {
        screenShareEnabled = false
        screenShareInitializing = false
    }

    override fun isScreenShareInitializing(): Boolean = screenShareInitializing

    override fun setScreenShareInitializing(initializing: Boolean) {
        screenShareInitializing = initializing
    }

    override fun getScreenShareEnabled(): Boolean = screenShareEnabled

    override fun setScreenShareEnabled(enabled: Boolean) {
        screenShareEnabled = enabled
    }

    override fun notifyListeners(event: Consumer<RoomListener>) {
        for (listener in listeners) event.accept(listener)
    }
}
