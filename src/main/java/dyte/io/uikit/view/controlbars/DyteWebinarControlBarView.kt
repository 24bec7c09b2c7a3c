/*
 * A webinar control bar that inflates a row of mic, camera, stage, more and leave buttons, each
 * with a spacer to its right, and shows or hides the mic, camera and stage toggles to match the
 * meeting. attachMeeting stores the client, registers a stage listener and evaluates each toggle
 * once; after that, stage status changes drive updateStageStatus. Showing a toggle attaches the
 * meeting to its button and makes the button and its spacer VISIBLE, while hiding detaches it and
 * sets both GONE. detachMeeting, also run when the view leaves its window, unregisters the
 * listener and clears the stored client, so later events change nothing.
 */
package dyte.io.uikit.view.controlbars

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Space
import app.callbacks.StageAccessListener
import app.zendanex.StageStatus
import app.meeting.MeetingClient
import app.resources.IdRes
import app.resources.LayoutRes
import dyte.io.uikit.view.controlbarbuttons.DyteCameraToggleButton
import dyte.io.uikit.view.controlbarbuttons.DyteLeaveButton
import dyte.io.uikit.view.controlbarbuttons.DyteMicToggleButton
import dyte.io.uikit.view.controlbarbuttons.DyteMoreToggleButton
import dyte.io.uikit.view.controlbarbuttons.webinarstagetogglebutton.DyteWebinarStageToggleButton
import dyte.room.participants.MeetingType
import textutil.PolicyChecks

/**
 * Every constructor runs initView, so all lateinit views are bound before any other method can
 * touch them.
 */
class DyteWebinarControlBarView : DyteControlBarView {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(attrs, defStyleAttr)
    }

    private lateinit var micToggleButton: DyteMicToggleButton
    private lateinit var cameraToggleButton: DyteCameraToggleButton
    private lateinit var webinarStageToggleButton: DyteWebinarStageToggleButton
    /**
     * Nullable and only handed out by getMoreToggleButton; none of the toggle logic here shows or
     * hides it.
     */
    private var moreToggleButton: DyteMoreToggleButton? = null
    private lateinit var leaveButton: DyteLeaveButton

    private lateinit var micToggleRightSpace: Space
    private lateinit var cameraToggleRightSpace: Space
    private lateinit var moreToggleRightSpace: Space
    private lateinit var webinarStageToggleRightSpace: Space

    /**
     * Set by attachMeeting and cleared by detachMeeting; the stage listener returns early while it
     * is null.
     */
    private var meeting: MeetingClient? = null

    /**
     * One instance lives as long as the view, so removeStageEventListener is given the same object
     * that addStageEventListener received.
     */
    private val stageListener = WebinarStageListener()

    // Re-evaluates the toggles whenever the local stage status changes
    private inner class WebinarStageListener : StageAccessListener {
        override fun onStageStatusChanged(stageStatus: StageStatus) {
            super.onStageStatusChanged(stageStatus)
            val meetingClient = meeting ?: return
            updateStageStatus(stageStatus, meetingClient)
        }
    }

    /**
     * The meeting is attached before the button is made visible, so the button is already bound
     * when it appears.
     */
    private fun showCameraToggle(meetingClient: MeetingClient) {
        cameraToggleButton.attachMeeting(meetingClient)
        showCameraToggleViews()
    }

    private fun showMicToggle(meetingClient: MeetingClient){
        micToggleButton.attachMeeting(meetingClient)
        showMicToggleViews()
    }

    private fun showWebinarStageToggle(meetingClient: MeetingClient){
        webinarStageToggleButton.attachMeeting(meetingClient)
        showWebinarStageToggleViews()
    }

    private fun hideCameraToggle() {
        cameraToggleButton.detachMeeting()
        hideCameraToggleViews()
    }

    private fun hideMicToggle() {
        micToggleButton.detachMeeting()
        hideMicToggleViews()
    }

    private fun hideWebinarStageToggle(){
        webinarStageToggleButton.detachMeeting()
        hideWebinarStageToggleViews()
    }

    /**
     * The mic, camera and stage update helpers share one shape: the matching predicate picks show
     * (attach and VISIBLE) or hide (detach and GONE).
     */
    private fun updateCameraToggle(meetingClient: MeetingClient){
        if (isCameraEnabled(meetingClient)) {
            showCameraToggle(meetingClient)
        } else {
            hideCameraToggle()
        }
    }

    private fun updateMicToggle(meetingClient: MeetingClient){
        if (isMicEnabled(meetingClient)) {
            showMicToggle(meetingClient)
        } else {
            hideMicToggle()
        }
    }

    private fun updateWebinarStageToggle(meetingClient: MeetingClient){
        if (isWebinarStageEnabled(meetingClient)) {
            showWebinarStageToggle(meetingClient)
        } else {
            hideWebinarStageToggle()
        }
    }

    private fun hideCameraToggleViews() {
        cameraToggleButton.visibility = View.GONE
        cameraToggleRightSpace.visibility = View.GONE
    }

    private fun hideMicToggleViews(){
        micToggleButton.visibility = View.GONE
        micToggleRightSpace.visibility = View.GONE
    }

    private fun hideWebinarStageToggleViews(){
        webinarStageToggleButton.visibility = View.GONE
        webinarStageToggleRightSpace.visibility = View.GONE
    }

    private fun detachListener(meetingClient: MeetingClient){
        meetingClient.removeStageEventListener(stageListener)
    }

    private fun showCameraToggleViews() {
        cameraToggleButton.visibility = View.VISIBLE
        cameraToggleRightSpace.visibility = View.VISIBLE
    }

    private fun showMicToggleViews(){
        micToggleButton.visibility = View.VISIBLE
        micToggleRightSpace.visibility = View.VISIBLE
    }

    private fun showWebinarStageToggleViews(){
        webinarStageToggleButton.visibility = View.VISIBLE
        webinarStageToggleRightSpace.visibility = View.VISIBLE
    }

    /**
     * Leaving the stage or being rejected always hides mic and camera, but the stage toggle is
     * hidden only when isWebinarStageEnabled is false, so someone who may still request the stage
     * keeps it. On ON_STAGE, mic and camera are re-evaluated, and in a webinar they read
     * breakoutModule.stageStatus() rather than the status passed in. The stage toggle is attached
     * only if it is not already VISIBLE, which avoids re-attaching a shown button. Any other
     * status leaves the bar unchanged.
     */
    private fun updateStageStatus(stageStatus: StageStatus, meetingClient: MeetingClient){
        when (stageStatus) {
            StageStatus.REJECTED_TO_JOIN_STAGE, StageStatus.OFF_STAGE -> {
                hideMicToggle()
                hideCameraToggle()
                if(!isWebinarStageEnabled(meetingClient)){
                    hideWebinarStageToggle()
                }
            }
            StageStatus.ON_STAGE -> {
                updateMicToggle(meetingClient)
                updateCameraToggle(meetingClient)
                if(webinarStageToggleButton.visibility != View.VISIBLE){
                    showWebinarStageToggle(meetingClient)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Each findViewById looks up children of the layout just inflated into this view; the show and
     * hide helpers would fail on an unset lateinit if this had not run.
     */
    private fun initView(
        attrs: AttributeSet? = null,
        defStyle: Int = 0
    ) {
        inflate(context, LayoutRes.view_dyte_webinar_controlbar, this)
        micToggleButton = findViewById(IdRes.dytemictoggle_dyte_webinar_controlbar)
        cameraToggleButton = findViewById(IdRes.dytecameratoggle_dyte_webinar_controlbar)
        moreToggleButton = findViewById(IdRes.dytemoretoggle_dyte_webinar_controlbar)
        leaveButton = findViewById(IdRes.dyteleavebutton_dyte_webinar_controlbar)
        webinarStageToggleButton = findViewById(IdRes.dytewebinarstagetoggle_dyte_webinar_controlbar)
        micToggleRightSpace =
            findViewById(IdRes.space_mictoggle_right_webinar_controlbar)
        cameraToggleRightSpace =
            findViewById(IdRes.space_cameratoggle_right_webinar_controlbar)
        moreToggleRightSpace = findViewById(IdRes.space_moretoggle_right_webinar_controlbar)
        webinarStageToggleRightSpace = findViewById(IdRes.space_webinarstagetoggle_right_webinar_controlbar)
    }

    /**
     * Removing the listener from the incoming client first means a repeated attach with the same
     * client does not register it twice. The client is stored before the listener is added, so an
     * event arriving at once finds it. The leave button is attached whatever the meeting type.
     */
    fun attachMeeting(meetingClient: MeetingClient) {
        detachListener(meetingClient)
        meeting = meetingClient
        meetingClient.addStageEventListener(stageListener)
        updateMicToggle(meetingClient)
        updateCameraToggle(meetingClient)
        updateWebinarStageToggle(meetingClient)
        leaveButton.attachMeeting(meetingClient)
    }

    /**
     * Does nothing when no meeting is attached; only the listener and the stored client are
     * released, and the buttons keep the meeting they were last given.
     */
    fun detachMeeting(){
        meeting?.let {
            detachListener(it)
            meeting = null
        }
    }

    fun getMoreToggleButton(): DyteMoreToggleButton? {
        return moreToggleButton
    }

    /**
     * Delegates to the stage button, letting callers re-sync it without a stage status event.
     */
    fun refreshStageToggle(){
        webinarStageToggleButton.refresh()
    }

    /**
     * Unregistering here keeps the meeting's listener list from holding this view once it is off
     * screen.
     */
    override fun onDetachedFromWindow() {
        detachMeeting()
        super.onDetachedFromWindow()
    }

    companion object {
        /**
         * In a webinar the camera follows stage presence: an attendee who is OFF_STAGE gets false,
         * even if video is allowed. In any other meeting type, only the videoAllowed permission
         * decides.
         */
        private fun isCameraEnabled(meeting: MeetingClient): Boolean {
            return when (meeting.pluginModule.type()) {
                MeetingType.WEBINAR -> {
                    meeting.breakoutModule.stageStatus() == StageStatus.ON_STAGE
                }
                else -> {
                    meeting.recordingModule.permissions.media.videoAllowed
                }
            }
        }

        /**
         * Same rule as the camera, but meetings that are not webinars read audioAllowed instead.
         */
        private fun isMicEnabled(meeting: MeetingClient): Boolean {
            return when (meeting.pluginModule.type()) {
                MeetingType.WEBINAR -> {
                    meeting.breakoutModule.stageStatus() == StageStatus.ON_STAGE
                }
                else -> {
                    meeting.recordingModule.permissions.media.audioAllowed
                }
            }
        }

        // The stage toggle exists only in webinars
        private fun isWebinarStageEnabled(meeting: MeetingClient): Boolean {
           if(meeting.pluginModule.type() != MeetingType.WEBINAR) return false

            // True if policy allows, if a request is possible, or if already on stage. For
            // example, an off-stage attendee who can neither do nor request it gets false, so the
            // toggle is hidden.
            return with(PolicyChecks) { meeting.recordingModule.isAllowedByPolicy() ||
                    meeting.recordingModule.canRequestPolicy() } ||
                    meeting.breakoutModule.stageStatus() == StageStatus.ON_STAGE
        }
    }
}
