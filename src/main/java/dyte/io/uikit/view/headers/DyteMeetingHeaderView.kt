/*
 * A header bar that inflates a fixed layout of meeting sub-views, gives each of them the same
 * MeetingClient in bind, and itself controls only the switch-camera button and the grid
 * paginator's visibility. Construction inflates the layout and caches the children, so bind can
 * only run after that. bind registers three listeners whose callbacks re-check visibility.
 * onDetachedFromWindow removes those same listeners and drops the meeting reference. Design tokens
 * go to the base class first, then to four of the sub-views.
 */
package dyte.io.uikit.view.headers

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import app.meeting.MeetingClient
import dyte.room.participants.MeetingType
import dyte.room.participants.RoomParticipantsManager
import dyte.io.uikit.R
import dyte.io.uikit.view.DyteClockView
import dyte.io.uikit.view.DyteGridPaginatorView
import dyte.io.uikit.view.DyteLiveStreamIndicator
import dyte.io.uikit.view.DyteMeetingTitleView
import dyte.io.uikit.view.DyteParticipantCountView
import dyte.io.uikit.view.DyteRecordingIndicator
import app.callbacks.ParticipantListener
import app.callbacks.RoomListener
import app.callbacks.StageAccessListener
import app.permissions.MediaRoomType
import app.zendanex.StageStatus
import app.theme.ComponentStyle
import utils.ViewUtils

class DyteMeetingHeaderView : DyteHeaderView {

    private lateinit var liveStreamIndicator: DyteLiveStreamIndicator
    private lateinit var meetingTitleView: DyteMeetingTitleView
    private lateinit var meetingClockView: DyteClockView
    private lateinit var switchCameraImageView: ImageView
    private lateinit var recordingIndicator: DyteRecordingIndicator
    private lateinit var paginator: DyteGridPaginatorView
    private lateinit var participantCountView: DyteParticipantCountView
    /**
     * Null before bind and after detach; the listener callbacks and switchCamera read it through a
     * null check, so an event that arrives after detach does nothing.
     */
    private var meeting: MeetingClient? = null

    constructor(context: Context) : super(context) {
        // called when creating view programmatically
        readStyleAttributes(null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // called when using this view in xml
        readStyleAttributes(attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // called when style in xml
        readStyleAttributes(attrs, defStyleAttr, 0)
    }

    /**
     * Only the title, recording indicator, participant count and clock receive the tokens; the
     * live stream indicator, paginator and switch-camera icon are not restyled here.
     */
    override fun updateDesignTokens(designTokens: ComponentStyle) {
        // sub-views use these design tokens to change their style
        super.updateDesignTokens(designTokens)
        meetingTitleView.updateDesignTokens(designTokens)
        recordingIndicator.applyTokens(designTokens)
        participantCountView.updateDesignTokens(designTokens)
        meetingClockView.updateDesignTokens(designTokens)
    }

    /**
     * Every lateinit child field is assigned here, so each constructor calls this before any other
     * method can touch them.
     */
    private fun readStyleAttributes(attrs: AttributeSet?, defStyleAttr: Int, defStyle: Int) {
        inflate(context, R.layout.view_dyte_meeting_header, this)
        liveStreamIndicator = findViewById(R.id.dytelivestreamindicator_dyte_header)
        meetingTitleView = findViewById(R.id.dytemeetingtitletextview_dyte_header)
        meetingClockView = findViewById(R.id.dyteclockview_dyte_header)
        switchCameraImageView = findViewById(R.id.imageview_dyte_header_switch_camera)
        recordingIndicator = findViewById(R.id.dyterecordingindicator_dyte_header)
        paginator = findViewById(R.id.dytegridpaginatorview_dyte_header)
        participantCountView = findViewById(R.id.dyteparticipantcountview_dyte_header)
    }

    fun bind(meeting: MeetingClient) {
        // start listening and update bindings
        this.meeting = meeting
        meeting?.addSelfEventListener(meetingListener)
        this.meeting?.addParticipantEventListener(participantsListener)
        this.meeting?.addStageEventListener(stageListener)
        bindSwitchCamera(meeting)
        meetingTitleView.bind(meeting)
        participantCountView.bind(meeting)
        recordingIndicator.setMeeting(meeting)
        meetingClockView.bind(meeting)
        paginator.bind(meeting)
        liveStreamIndicator.bind(meeting)
        // Paginator visibility is computed once here and again on every participant list callback,
        // but not on stage status changes.
        updatePaginatorVisibility()
    }

    private fun bindSwitchCamera(meeting: MeetingClient) {
        switchCameraImageView.setOnClickListener {
            switchCamera()
        }

        refreshSwitchCamera(meeting)
    }

    /**
     * Example: with devices [front, back] and front selected, back is chosen; with back selected,
     * front is chosen. If the only device is the selected one, no candidate exists and the
     * selection is unchanged.
     */
    private fun switchCamera() {
        meeting?.let { meeting ->
            // pick the first camera that is not the currently selected one
            val currentlySelectedCamera = meeting.recordingModule.selectedVideoDevice()
            val nextCamera = meeting.recordingModule.videoDevices().firstOrNull {
                it.id != currentlySelectedCamera?.id
            }

            if (nextCamera != null) {
                meeting.recordingModule.selectVideoDevice(nextCamera)
            }
        }
    }

    /**
     * The button shows only while the user is on stage with video enabled; any other combination
     * hides it.
     */
    private fun refreshSwitchCamera(meeting: MeetingClient) {
        val stageStatus = meeting.recordingModule.stageStatus()

        if (stageStatus == StageStatus.ON_STAGE &&
            meeting.recordingModule.isVideoEnabled()) {

            switchCameraImageView.visibility = View.VISIBLE
        } else {
            // GONE is set only from VISIBLE, so an INVISIBLE state set elsewhere is left as it is.
            if (switchCameraImageView.visibility == View.VISIBLE) {
                switchCameraImageView.visibility = View.GONE
            }
        }
    }

    /**
     * A webinar in a HIVE media room always shows the paginator. Otherwise it shows only when
     * selfStatusCount is exactly 1; a count of 0 or 2, a missing stageModule or a null meeting
     * hides it.
     */
    private fun updatePaginatorVisibility() {
        val mediaRoomType = meeting?.recordingModule?.mediaRoomType()

        if (
            mediaRoomType == MediaRoomType.HIVE &&
            meeting?.pluginModule?.meetingType == MeetingType.WEBINAR) {
            ViewUtils.show(paginator)
            return;
        }

        meeting?.stageModule?.let {
            if (it.selfStatusCount != 1) {
                ViewUtils.hide(paginator)
            } else {
                ViewUtils.show(paginator)
            }
        } ?: ViewUtils.hide(paginator)
    }

    private val participantsListener = object: ParticipantListener {
        override fun onParticipantList(participants: RoomParticipantsManager) {
            updatePaginatorVisibility()
        }
    }

    private val meetingListener = object: RoomListener {
        // Audio changes also trigger a refresh, although the result depends only on stage status
        // and the video flag.
        override fun onAudioChanged(enabled: Boolean) {
            meeting?.let {
                refreshSwitchCamera(it)
            }
        }

        // Keeps the switch-camera button in step when the user's own video is turned on or off.
        override fun onVideoChanged(enabled: Boolean) {
            meeting?.let {
                refreshSwitchCamera(it)
            }
        }
    }

    private val stageListener = object : StageAccessListener {
        // The stageStatus argument is not used; refreshSwitchCamera reads the status from
        // recordingModule again.
        override fun onStageStatusChanged(stageStatus: StageStatus) {
            meeting?.let {
                refreshSwitchCamera(it)
            }
        }
    }

    /**
     * The listeners are removed before the meeting is nulled because removal needs the reference.
     * The click listener is cleared so a tap after detach no longer calls switchCamera.
     */
    override fun onDetachedFromWindow() {
        // remove listeners and release the meeting instance
        this.meeting?.removeSelfEventListener(meetingListener)
        this.meeting?.removeParticipantEventListener(participantsListener)
        this.meeting?.removeStageEventListener(stageListener)
        this.meeting = null
        switchCameraImageView.setOnClickListener(null)
        super.onDetachedFromWindow()
    }
}
