/*
 * A control-bar button with the "more" icon and label that holds a meeting client reference.
 * setMeeting sets the reference, and the button drops it when it leaves the window.
 */
package dyte.io.uikit.view.controlbarbuttons

import android.content.Context
import android.util.AttributeSet
import app.meeting.MeetingClient
import app.resources.DrawableRes
import resources.StringRes

class DyteMoreToggleButton : DyteControlBarButton {

    private var meeting: MeetingClient? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setMeeting(meeting: MeetingClient) {
        this.meeting = meeting
    }

    override fun getDefaultIconResId(): Int = DrawableRes.ic_more

    override fun getDefaultLabelResId(): Int = StringRes.dytemoretogglebutton_label

    override fun onDetachedFromWindow() {
        // Releases the client on detach, so setMeeting must be called again if the view is
        // reattached.
        meeting = null
        super.onDetachedFromWindow()
    }
}
