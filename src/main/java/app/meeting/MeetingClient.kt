package app.meeting

import android.os.Handler
import android.os.Looper
import app.callbacks.ConnectionStateListener
import app.callbacks.DataChannelListener
import app.callbacks.LocalMediaListener
import app.callbacks.ParticipantListener
import app.callbacks.PollListener
import app.callbacks.RoomListener
import app.callbacks.StageAccessListener
import app.chat.ui.ChatPresenter
import app.chat.ui.LiveStreamHelper
import app.chat.ui.MeetingMetaAccessor
import app.chat.ui.PluginManager
import app.chat.ui.PollActions
import app.chat.ui.StageSession
import app.resources.MeetingProvider
import app.video2.ConnectionProvider
import app.zendanex.MeetingContainer
import app.zendanex.RecordingController
import app.zendanex.RoomSocketHandler
import chat2.PollController
import app.zendanex.StageStatus
import dyte.room.participants.ContentRequest
import dyte.room.participants.Participant
import dyte.room.participants.RoomParticipantsManager

/**
 * One joined meeting as the meeting screens see it: the local user (recordingModule), the stage
 * session (breakoutModule), the meeting's meta data (pluginModule) and its participants
 * (stageModule), plus the listener lists the screens register with.
 */
class MeetingClient(
    @get:JvmName("recordingModuleValue") val recordingModule: ContentRequest,
    @get:JvmName("breakoutModuleValue") val breakoutModule: StageSession,
    @get:JvmName("pluginModuleValue") val pluginModule: MeetingMetaAccessor,
    @get:JvmName("stageModuleValue") val stageModule: RoomParticipantsManager,
) {
    /** The meeting's polls, which the poll list votes through; whoever sets up the meeting sets it. */
    lateinit var selfModule: PollActions

    /** The meeting's polls, whose changes the poll listeners hear; whoever sets up the meeting sets it. */
    internal var polls: PollController? = null

    /** The meeting chat, which the chat screen lists and sends through; null while the meeting has none. */
    var chat: ChatPresenter? = null

    /** The meeting's plugins, which the plugins sheet lists and activates; null while the meeting has none. */
    var plugins: PluginManager? = null

    /** The meeting's recording, whose state changes the recording listeners hear; whoever sets up the meeting sets it. */
    internal var recording: RecordingController? = null
        set(value) {
            field = value
            recordingListeners.forEach { value?.addListener(it) }
        }

    /** The meeting's livestream, which the livestream toggle starts and stops; whoever sets up the meeting sets it. */
    var liveStream: LiveStreamHelper? = null

    /** The room's livestream changes, which the livestream listeners hear on the main thread; whoever sets up the meeting sets it. */
    internal var liveStreamEvents: RoomSocketHandler? = null

    private val selfListeners = ArrayList<RoomListener>()
    private val stageListeners = ArrayList<StageAccessListener>()
    private val recordingListeners = ArrayList<ConnectionStateListener>()

    /** Passes the local user's audio and video changes on to the self listeners. */
    private val localMediaListener = object : LocalMediaListener {
        override fun onAudioChanged(audioEnabled: Boolean) {
            ArrayList(selfListeners).forEach { it.onAudioChanged(audioEnabled) }
        }

        override fun onVideoChanged(videoEnabled: Boolean) {
            ArrayList(selfListeners).forEach { it.onVideoChanged(videoEnabled) }
        }
    }

    /** The local participant's audio and video changes as the room's self controller tells them (on its thread), passed on to the self listeners on the main thread. */
    internal val selfMediaEvents = object : RoomListener {
        private val main = Handler(Looper.getMainLooper())

        override fun onAudioChanged(enabled: Boolean) {
            main.post { localMediaListener.onAudioChanged(enabled) }
        }

        override fun onVideoChanged(enabled: Boolean) {
            main.post { localMediaListener.onVideoChanged(enabled) }
        }
    }

    /** The stage's events, which come on the room's thread, reach the stage listeners (views, dialogs) on the main thread. */
    private val stageEvents = object : StageAccessListener {
        private val main = Handler(Looper.getMainLooper())

        private fun toListeners(event: StageAccessListener.() -> Unit) {
            main.post { ArrayList(stageListeners).forEach(event) }
        }

        override fun onAccessRequestsReceived(accessRequests: List<Participant>) = toListeners { onAccessRequestsReceived(accessRequests) }
        override fun onAccessRequestsCleared() = toListeners { onAccessRequestsCleared() }
        override fun onAccessRequested(participant: Participant) = toListeners { onAccessRequested(participant) }
        override fun onSpeakerAdded(participant: Participant) = toListeners { onSpeakerAdded(participant) }
        override fun onSpeakerRemoved(participant: Participant) = toListeners { onSpeakerRemoved(participant) }
        override fun onModeratorAdded(participant: Participant) = toListeners { onModeratorAdded(participant) }
        override fun onModeratorRemoved(participant: Participant) = toListeners { onModeratorRemoved(participant) }
        override fun onStageCleared() = toListeners { onStageCleared() }
        override fun onStageStatusChanged(stageStatus: StageStatus) = toListeners { onStageStatusChanged(stageStatus) }
        override fun onStageEnded() = toListeners { onStageEnded() }
        override fun onHandRaised(participant: Participant) = toListeners { onHandRaised(participant) }
        override fun onHandLowered(participant: Participant) = toListeners { onHandLowered(participant) }
    }

    init {
        recordingModule.addUpdateListener(localMediaListener)
        breakoutModule.addListener(stageEvents)
    }

    fun getRecordingModule(): ContentRequest = recordingModule

    fun recordingModule(): ContentRequest = recordingModule

    /** The local participant, as the settings screen reads it. */
    val participant: ContentRequest
        get() = recordingModule

    fun getBreakoutModule(): StageSession = breakoutModule

    fun getPluginModule(): MeetingMetaAccessor = pluginModule

    fun getStageModule(): RoomParticipantsManager = stageModule

    /** A listener added twice is kept once. */
    fun addSelfEventListener(listener: RoomListener) {
        if (!selfListeners.contains(listener)) selfListeners.add(listener)
    }

    fun removeSelfEventListener(listener: RoomListener) {
        selfListeners.remove(listener)
    }

    fun addStageEventListener(listener: StageAccessListener) {
        if (!stageListeners.contains(listener)) stageListeners.add(listener)
    }

    fun removeStageEventListener(listener: StageAccessListener) {
        stageListeners.remove(listener)
    }

    /** The room's participant events, from the participants' controller (on its thread). */
    fun addParticipantEventListener(listener: ParticipantListener) {
        recordingModule.participantController.addListener(listener)
    }

    fun removeParticipantEventListener(listener: ParticipantListener) {
        recordingModule.participantController.removeListener(listener)
    }

    fun addRecordingEventListener(listener: ConnectionStateListener) {
        if (!recordingListeners.contains(listener)) recordingListeners.add(listener)
        recording?.addListener(listener)
    }

    fun removeRecordingEventListener(listener: ConnectionStateListener) {
        recordingListeners.remove(listener)
        recording?.removeListener(listener)
    }

    /** A listener added twice is kept once (the room's handler adds with onPeerLeft and removes with onPeerJoined). */
    fun addLiveStreamEventListener(listener: DataChannelListener) {
        liveStreamEvents?.onPeerJoined(listener)
        liveStreamEvents?.onPeerLeft(listener)
    }

    fun removeLiveStreamEventListener(listener: DataChannelListener) {
        liveStreamEvents?.onPeerJoined(listener)
    }

    fun addPollEventListener(listener: PollListener) {
        polls?.addListener(listener)
    }

    fun removePollEventListener(listener: PollListener) {
        polls?.removeListener(listener)
    }

    /**
     * Leaves the meeting: the local media goes off, the stage is left, and the self listeners hear
     * onRoomLeft.
     */
    fun leaveRoom() {
        recordingModule.disableAudio()
        recordingModule.disableVideo()
        breakoutModule.leaveStage()
        breakoutModule.removeListener(stageEvents)
        recordingModule.removeUpdateListener(localMediaListener)
        ArrayList(selfListeners).forEach { it.onRoomLeft() }
    }

    /**
     * Leaves the room and lets go of the local user's media; then onReleased, or onFailure with
     * what went wrong.
     */
    fun releaseMeeting(onReleased: () -> Unit, onFailure: (Exception) -> Unit) {
        try {
            leaveRoom()
        } catch (e: Exception) {
            onFailure(e)
            return
        }
        onReleased()
    }

    companion object {
        /** The meeting currently set up in MeetingProvider. */
        val instance: MeetingClient
            get() = MeetingProvider.get()
    }
}

/**
 * The joined meeting of the room that [platform] serves: a meeting's container hands itself to the
 * platform the screen gives it (MeetingContainer.connectionProvider), and builds the joined meeting.
 */
fun MeetingClient(platform: ConnectionProvider): MeetingClient = (platform.listener as MeetingContainer).meetingClient()
