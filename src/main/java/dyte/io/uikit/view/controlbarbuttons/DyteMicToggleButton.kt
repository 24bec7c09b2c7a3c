/*
 * Keeps a control-bar button in step with the local microphone of a meeting client and lets the
 * user flip it. attachMeeting works out the starting state from the meeting's media permissions,
 * its webinar stage status and whether audio is currently enabled. Only when toggling is allowed
 * does it keep the meeting, register the audio listener and install the click listener. Every
 * visual change goes through applyMicState, which also records micState. detachMeeting, also run
 * when the view leaves the window, undoes the registration.
 */
package dyte.io.uikit.view.controlbarbuttons

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.meeting.MeetingClient
import controls.MicState
import app.callbacks.RoomListener
import dyte.room.participants.MeetingType
import app.resources.DrawableRes
import resources.StringRes
import app.zendanex.StageStatus

class DyteMicToggleButton : DyteControlBarButton {
    private var meeting: MeetingClient? = null
    /**
     * Last state passed to applyMicState; a click saves it so the button can roll back if the
     * toggle call throws.
     */
    private var micState: MicState = MicState.NOT_ALLOWED
    private val meetingListener = object : RoomListener {
        override fun onAudioChanged(enabled: Boolean) {
            super.onAudioChanged(enabled)
            // Ignores callbacks that arrive after detachMeeting has cleared the meeting reference.
            if (meeting != null) {
                applyMicState(micStateFor(enabled))
            }
        }
    }

    private val clickListener = MicClickListener()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun micStateFor(enabled: Boolean): MicState {
        return if (enabled) MicState.ON else MicState.OFF
    }

    private fun computeMicState(meeting: MeetingClient): MicState {
        // The permission check comes first, so a meeting that cannot produce audio reports
        // NOT_ALLOWED even while audio is enabled.
        if (!canToggle(meeting)) return MicState.NOT_ALLOWED
        return if (meeting.recordingModule.audioEnabled) MicState.ON else MicState.OFF
    }

    private fun removeMeetingListener(meeting: MeetingClient) {
        meeting.removeSelfEventListener(meetingListener)
    }

    /**
     * In a webinar, a host or a participant accepted to the stage needs only canProduceAudio,
     * while everyone else also needs audioAllowed. For example, a non-host viewer with
     * canProduceAudio true but audioAllowed false gets false.
     */
    private fun canToggle(meeting: MeetingClient): Boolean {
        return when (meeting.pluginModule.meetingType) {
            MeetingType.WEBINAR -> {
                // Hosts and participants accepted to join the stage skip the media permission check.
                if (meeting.recordingModule.isHost || meeting.breakoutModule.stageStatus == StageStatus.ACCEPTED_TO_JOIN_STAGE) {
                    meeting.recordingModule.canProduceAudio
                } else {
                    meeting.recordingModule.permissions.media.audioAllowed && meeting.recordingModule.canProduceAudio
                }
            }
            else -> meeting.recordingModule.permissions.media.audioAllowed && meeting.recordingModule.canProduceAudio
        }
    }

    private fun applyMicState(state: MicState) {
        when (state) {
            MicState.NOT_ALLOWED -> {
                setProcessingState(false)
                isEnabled = false
                iconDrawable = ContextCompat.getDrawable(context, DrawableRes.ic_mic_off_24)
                setLabelResource(StringRes.dytemictogglebutton_off_state_label)
            }

            MicState.ON -> {
                setProcessingState(false)
                iconDrawable = ContextCompat.getDrawable(context, DrawableRes.ic_mic_on_24)
                setLabelResource(StringRes.dytemictogglebutton_on_state_label)
            }

            MicState.OFF -> {
                setProcessingState(false)
                iconDrawable = ContextCompat.getDrawable(context, DrawableRes.ic_mic_off_24)
                setLabelResource(StringRes.dytemictogglebutton_off_state_label)
            }

            // Leaves the icon and label as they were and only turns on the processing indicator.
            MicState.TOGGLING -> {
                setProcessingState(true)
            }
        }
        // Recorded for every branch, TOGGLING included.
        micState = state
    }

    private fun setLabelResource(labelResId: Int) {
        labelTextView.setText(labelResId)
    }

    fun attachMeeting(meeting: MeetingClient) {
        // Clears any earlier meeting first, so re-attaching never leaves the listener registered
        // on the old client.
        detachMeeting()
        val state = computeMicState(meeting)
        // A disallowed meeting is neither stored nor listened to, and no click listener is set, so
        // the button stays inert.
        if (state == MicState.NOT_ALLOWED) {
            applyMicState(state)
            return
        }
        this.meeting = meeting
        meeting.addSelfEventListener(meetingListener)
        setOnClickListener(clickListener)
        applyMicState(state)
    }

    fun detachMeeting() {
        // Calls the base method directly, skipping this class's filtering override.
        super.setOnClickListener(null)
        val meeting = this.meeting

        if (meeting != null) {
            removeMeetingListener(meeting)
            this.meeting = null
        }
    }

    override fun getDefaultIconResId(): Int = DrawableRes.ic_mic_on_24
    override fun getDefaultLabelResId(): Int = StringRes.dytemictogglebutton_on_state_label
    override fun onDetachedFromWindow() {
        detachMeeting()
        super.onDetachedFromWindow()
    }

    // Only the internal click listener, or clearing it, is accepted.
    override fun setOnClickListener(listener: OnClickListener?) {
        if (listener is MicClickListener || listener == null) {
            super.setOnClickListener(listener)
        }
    }

    inner class MicClickListener : OnClickListener {
        override fun onClick(v: View) {
            // Does nothing once the button has been detached.
            val meeting = this@DyteMicToggleButton.meeting ?: return
            val previous = micState

            // TOGGLING stays until onAudioChanged reports the new value or the catch below
            // restores the earlier state.
            applyMicState(MicState.TOGGLING)
            try {
                if (meeting.recordingModule.audioEnabled) {
                    meeting.recordingModule.disableAudio()
                } else {
                    meeting.recordingModule.enableAudio()
                }
            } catch (error: Exception) {
                // Restores the state shown before the click if enabling or disabling audio throws.
                applyMicState(previous)
            }
        }
    }
}
