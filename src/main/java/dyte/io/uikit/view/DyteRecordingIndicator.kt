/*
 * Shows a recording badge, an icon and text tinted with the error colour, whose visibility follows
 * recording events from a meeting client. Construction inflates and tints the children. setMeeting
 * stores the client, registers the listener and sets visibility from the last state heard. The
 * listener shows the badge on onConnecting, hides it on onReset, and on onStateChanged keeps it
 * visible only while the state is RECORDING. Detaching unregisters the listener and drops the
 * client.
 */
package dyte.io.uikit.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.callbacks.ConnectionStateListener
import app.meeting.MeetingClient
import app.zendanex.RecordingState
import app.resources.DesignTokensProvider
import app.resources.IdRes
import app.resources.LayoutRes
import app.theme.ComponentStyle

class DyteRecordingIndicator : LinearLayout {
    private var meeting: MeetingClient? = null
    private lateinit var indicatorImageView: ImageView
    private lateinit var indicatorTextView: TextView

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews(designTokens: ComponentStyle = DesignTokensProvider.getDesignTokens()) {
        // Inflates the layout as children of this view, so the lookups below find the image and
        // text inside it.
        inflate(context, LayoutRes.view_dyte_recording_indicator, this)

        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        indicatorImageView = findViewById(IdRes.imageview_dyte_recording_indicator)
        indicatorTextView = findViewById(IdRes.textview_dyte_recording_indicator)

        applyTokens(designTokens)
    }

    private val meetingListener: ConnectionStateListener = object : ConnectionStateListener {
        override fun onConnecting() {
            super.onConnecting()
            setVisible(true)
        }

        override fun onReset() {
            super.onReset()
            setVisible(false)
        }

        override fun onStateChanged(state: RecordingState) {
            recordingState = state
            updateVisibility()
        }
    }

    /** The last recording state the listener heard; null until then. */
    private var recordingState: RecordingState? = null

    /**
     * Without a client nothing changes; with one, a null or non-RECORDING state hides the badge.
     * For example, setMeeting on a fresh view sees recordingState null and sets GONE.
     */
    private fun updateVisibility() {
        meeting?.let {
            setVisible(recordingState == RecordingState.RECORDING)
        }
    }

    private fun setVisible(visible: Boolean) {
        // Uses GONE rather than INVISIBLE, so a hidden badge takes no space in the layout.
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setMeeting(meeting: MeetingClient) {
        this.meeting = meeting
        meeting?.addRecordingEventListener(meetingListener)
        updateVisibility()
    }

    fun applyTokens(designTokens: ComponentStyle) {
        indicatorImageView.imageTintList = ColorStateList.valueOf(designTokens.colors.status.error)
        indicatorTextView.setTextColor(designTokens.colors.status.error)
    }

    override fun onDetachedFromWindow() {
        meeting?.removeRecordingEventListener(meetingListener)
        meeting = null
        super.onDetachedFromWindow()
    }
}
