package dyte.io.uikit.screens

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.callbacks.RoomListener
import app.callbacks.StageAccessListener
import app.meeting.MeetingClient
import app.resources.MeetingProvider
import app.video2.VideoUtilsProvider
import app.zendanex.MeetingContainer
import app.zendanex.StageStatus
import dyte.room.participants.MeetingType
import dyte.room.participants.VideoScaleType
import dyte.room.participants.WaitlistStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Drives DyteMeetingActivity: which screen the meeting shows, whether it is busy, and whether the
 * local user should be asked to join the webinar stage. The meeting comes from MeetingProvider.
 */
class MeetingViewModel : ViewModel() {

    /** The screen the meeting activity shows. */
    sealed class MeetingViewState {
        object Idle : MeetingViewState()
        object Default : MeetingViewState()
        object Loading : MeetingViewState()
        object GroupCall : MeetingViewState()
        object GroupCallStarted : MeetingViewState()
        object Webinar : MeetingViewState()
        object MeetingStarted : MeetingViewState()
        object Waiting : MeetingViewState()
        object Rejected : MeetingViewState()
        object JoinWaitList : MeetingViewState()
        object JoinWaitListAccepted : MeetingViewState()
        object Ended : MeetingViewState()
        class Error(val exception: Exception) : MeetingViewState()
    }

    private val meeting: MeetingClient by lazy { MeetingProvider.meetingClient() }
    private val viewState = MutableLiveData<MeetingViewState>(MeetingViewState.Idle)
    private val loading = MutableLiveData(false)
    private val joinWebinarStage = MutableLiveData(false)
    private val events = MutableSharedFlow<Fragment>(extraBufferCapacity = 1)
    private var started = false
    private var container: MeetingContainer? = null
    private var joined = false

    private val roomListener = object : RoomListener {
        override fun onRoomJoined() {
            viewState.postValue(screenForMeetingType())
        }

        override fun onRoomLeft() {
            // a meeting joined from its token lets go of its room too
            container?.leave()
            viewState.postValue(MeetingViewState.Ended)
        }

        override fun onRoomEnded() {
            viewState.postValue(MeetingViewState.Ended)
        }
    }

    private val stageListener = object : StageAccessListener {
        override fun onStageStatusChanged(stageStatus: StageStatus) {
            // the webinar screen offers the join itself (WebinarFragment), once accepted
            joinWebinarStage.postValue(stageStatus == StageStatus.ACCEPTED_TO_JOIN_STAGE && meeting.pluginModule.meetingType != MeetingType.WEBINAR)
        }
    }

    fun viewState(): LiveData<MeetingViewState> = viewState

    fun isLoading(): LiveData<Boolean> = loading

    fun showJoinWebinarStage(): LiveData<Boolean> = joinWebinarStage

    /** Fragments to place into the activity's container, outside the state screens. */
    fun events(): Flow<Fragment> = events

    fun meetingClient(): MeetingClient = meeting

    private fun screenForMeetingType(): MeetingViewState {
        return when (meeting.pluginModule.meetingType) {
            MeetingType.WEBINAR -> MeetingViewState.Webinar
            MeetingType.GROUP_CALL -> MeetingViewState.GroupCall
            else -> MeetingViewState.Default
        }
    }

    /**
     * Starts listening to the meeting and shows its screen; a second call does nothing. A meeting
     * that cannot be had shows the error screen. A meeting joined from its token runs on the
     * [activity]'s platform.
     */
    fun start(authToken: String? = null, activity: Activity? = null) {
        if (started) return
        started = true
        viewState.value = MeetingViewState.Loading
        if (authToken != null) {
            join(authToken, activity)
            return
        }
        try {
            meeting.addSelfEventListener(roomListener)
            meeting.addStageEventListener(stageListener)
            viewState.value = screenForMeetingType()
        } catch (e: Exception) {
            viewState.value = MeetingViewState.Error(e)
        }
    }

    /**
     * Leaves the meeting, then onReleased (onFailure with what went wrong). A meeting still joining
     * from its token has only its room's socket to let go of.
     */
    fun releaseMeeting(onReleased: () -> Unit, onFailure: (Exception) -> Unit) {
        val joining = container?.takeIf { !joined } ?: return meeting.releaseMeeting(onReleased, onFailure)
        joining.leave()
        onReleased()
    }

    /** The meeting joining from its participant token, while there is one. */
    internal fun joiningMeeting(): MeetingContainer? = container

    /**
     * Joins the meeting that the participant token names: the participant and its preset, the room,
     * the room's socket, then the room itself. A refused token, a room that can't be had or a join
     * that fails shows the error screen; the waiting room shows its waiting screen.
     */
    private fun join(authToken: String, activity: Activity?) {
        val meeting = MeetingContainer(authToken, viewModelScope)
        container = meeting
        // the screen's platform, on which the meeting chat, the plugins and the permission request run
        if (activity != null) meeting.connectionProvider = VideoUtilsProvider(activity, VideoScaleType.SCALE_ASPECT_FIT)
        viewModelScope.launch {
            try {
                meeting.loadParticipant()
                meeting.loadRoom()
                meeting.connectSocket()
                // the room answers later for a waiting guest: admitted, it joins; turned away, it fails
                meeting.joinRoom(
                    onJoined = { viewModelScope.launch { showJoined(meeting) } },
                    onFailure = { error ->
                        viewModelScope.launch {
                            val rejected = meeting.stateController?.selfParticipant?.waitlistStatus == WaitlistStatus.REJECTED
                            viewState.value = if (rejected) MeetingViewState.Rejected else MeetingViewState.Error(error)
                        }
                    },
                )
                if (meeting.isWaiting()) viewState.value = MeetingViewState.Waiting
            } catch (e: Exception) {
                viewState.value = MeetingViewState.Error(e)
            }
        }
    }

    /** The joined meeting goes to the meeting's screens. */
    private fun showJoined(meeting: MeetingContainer) {
        MeetingProvider.set(meeting.meetingClient())
        this.meeting.addSelfEventListener(roomListener)
        this.meeting.addStageEventListener(stageListener)
        joined = true
        viewState.value = screenForMeetingType()
    }

    override fun onCleared() {
        if (started && (container == null || joined)) {
            meeting.removeSelfEventListener(roomListener)
            meeting.removeStageEventListener(stageListener)
        }
        super.onCleared()
    }
}
