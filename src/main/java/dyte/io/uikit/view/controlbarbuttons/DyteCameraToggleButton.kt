/*
 * Shows the local camera as on or off and flips it on a tap, through the attached meeting's
 * recording module. attachMeeting registers the listener, installs the click handler and draws the
 * current state. A tap shows the spinner, which stays until the meeting reports the new video
 * state through onVideoChanged or the call throws. detachMeeting, also run when the view leaves
 * its window, drops the handler and the listener and clears the meeting.
 */
package dyte.io.uikit.view.controlbarbuttons

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.callbacks.RoomListener
import app.meeting.MeetingClient
import app.resources.DrawableRes
import resources.StringRes

/**
 * Toggles the local camera and mirrors the video state reported by the meeting.
 */
class DyteCameraToggleButton : DyteControlBarButton {
    private var meeting: MeetingClient? = null
    private val meetingListener = object : RoomListener {
        override fun onVideoChanged(enabled: Boolean) {
            // Events that arrive after detach are ignored.
            if (meeting != null) {
                showVideoState(enabled)
            }
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Every redraw ends the processing state, so the spinner a tap turns on is cleared either by
     * the reported state or by the failure path.
     */
    private fun showVideoState(enabled: Boolean) {
        setProcessingState(false)
        iconDrawable = ContextCompat.getDrawable(context, if (enabled) DrawableRes.ic_camera_on_24 else DrawableRes.ic_camera_off_24)
        labelTextView.setText(if (enabled) StringRes.dytecameratogglebutton_on_state_label else StringRes.dytecameratogglebutton_off_state_label)
    }

    fun attachMeeting(meeting: MeetingClient) {
        // Removing first keeps the listener registered only once when the same meeting is attached
        // twice.
        meeting.removeSelfEventListener(meetingListener)
        this.meeting = meeting
        meeting.addSelfEventListener(meetingListener)
        setOnClickListener(View.OnClickListener {
            val current = this.meeting ?: return@OnClickListener
            setProcessingState(true)
            try {
                if (current.recordingModule.isVideoEnabled()) {
                    current.recordingModule.disableVideo()
                } else {
                    current.recordingModule.enableVideo()
                }
            } catch (error: Exception) {
                // On failure the icon and label go back to what the module reports, which also
                // hides the spinner.
                showVideoState(current.recordingModule.isVideoEnabled())
            }
        })
        showVideoState(meeting.recordingModule.isVideoEnabled())
    }

    fun detachMeeting() {
        setOnClickListener(null)
        meeting?.removeSelfEventListener(meetingListener)
        meeting = null
    }

    override fun getDefaultIconResId(): Int = DrawableRes.ic_camera_on_24

    override fun getDefaultLabelResId(): Int = StringRes.dytecameratogglebutton_on_state_label

    override fun onDetachedFromWindow() {
        detachMeeting()
        super.onDetachedFromWindow()
    }
}
