/*
 * A control-bar button that, once attachMeeting has run, opens a new LeaveCallDialog for that
 * meeting on every tap; the click handler is dropped when the view leaves its window.
 */
package dyte.io.uikit.view.controlbarbuttons

import android.content.Context
import android.util.AttributeSet
import app.meeting.MeetingClient
import app.resources.DrawableRes
import resources.StringRes
import ui.LeaveCallDialog

/**
 * Asks, through LeaveCallDialog, whether to leave the meeting it is attached to.
 */
class DyteLeaveButton : DyteControlBarButton {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun attachMeeting(meeting: MeetingClient) {
        // Each attach replaces the previous handler, so the dialog always uses the meeting from
        // the latest call.
        setOnClickListener {
            LeaveCallDialog(context, meeting).show()
        }
    }

    override fun getDefaultIconResId(): Int = DrawableRes.ic_leave_call_24

    override fun getDefaultLabelResId(): Int = StringRes.dyteleavebutton_label

    override fun onDetachedFromWindow() {
        setOnClickListener(null)
        super.onDetachedFromWindow()
    }
}
