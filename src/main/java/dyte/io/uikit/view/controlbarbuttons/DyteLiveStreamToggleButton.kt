/*
 * Shows whether the meeting is livestreaming and starts or stops the stream on a tap.
 * attachMeeting hides the button when the meeting has no livestream or the participant lacks the
 * right. Otherwise it registers a listener whose events redraw the icon and label, draws the
 * current room state and installs the click handler. Leaving the window removes the listener and
 * the handler.
 */
package dyte.io.uikit.view.controlbarbuttons

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.callbacks.DataChannelListener
import app.meeting.MeetingClient
import app.resources.DrawableRes
import app.zendanex.LivestreamData
import app.zendanex.LivestreamState
import resources.StringRes

/**
 * Starts and stops the meeting's livestream, for a participant whose preset may livestream; its label follows the
 * room's livestream state.
 */
class DyteLiveStreamToggleButton : DyteControlBarButton {
    private var meeting: MeetingClient? = null
    private val liveStreamListener = object : DataChannelListener {
        override fun onDataReceived(data: LivestreamData) {
            applyState(data.state)
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun attachMeeting(meeting: MeetingClient) {
        val liveStream = meeting.liveStream
        // the rights the livestream controller checks: without them the toggle is not shown
        if (liveStream == null || !meeting.recordingModule.permissions.liveStream.canLiveStream) {
            visibility = View.GONE
            return
        }
        this.meeting = meeting
        visibility = View.VISIBLE
        meeting.addLiveStreamEventListener(liveStreamListener)
        applyState(liveStream.roomState)
        setOnClickListener {
            // Read at tap time rather than captured at attach, so the branch follows the latest
            // room state even when no event has arrived yet.
            when (liveStream.roomState) {
                LivestreamState.LIVE -> liveStream.stopStream()
                // the room has not answered the last tap yet
                LivestreamState.STARTING, LivestreamState.STOPPING -> Unit
                else -> liveStream.startStream()
            }
        }
    }

    private fun applyState(state: LivestreamState) {
        // Only LIVE counts as live: a room that is STARTING or STOPPING shows the start icon and
        // label.
        val live = state == LivestreamState.LIVE
        iconDrawable = ContextCompat.getDrawable(context, if (live) DrawableRes.livestream_live else DrawableRes.livestream)
        labelTextView.setText(if (live) StringRes.dytelivestreamtogglebutton_stop_label else StringRes.dytelivestreamtogglebutton_start_label)
    }

    override fun getDefaultIconResId(): Int = DrawableRes.livestream

    override fun getDefaultLabelResId(): Int = StringRes.dytelivestreamtogglebutton_start_label

    override fun onDetachedFromWindow() {
        meeting?.removeLiveStreamEventListener(liveStreamListener)
        meeting = null
        setOnClickListener(null)
        super.onDetachedFromWindow()
    }
}
