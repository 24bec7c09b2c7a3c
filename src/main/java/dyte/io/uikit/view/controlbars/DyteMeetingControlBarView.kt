package dyte.io.uikit.view.controlbars

import android.content.Context
import android.util.AttributeSet
import app.meeting.MeetingClient
import app.theme.ComponentStyle
import dyte.io.uikit.view.controlbarbuttons.DyteCameraToggleButton
import dyte.io.uikit.view.controlbarbuttons.DyteLeaveButton
import dyte.io.uikit.view.controlbarbuttons.DyteMicToggleButton
import dyte.io.uikit.view.controlbarbuttons.DyteMoreToggleButton

/**
 * The group call's control bar: mic, camera, more and leave, side by side with equal widths.
 */
class DyteMeetingControlBarView : DyteControlBarView {
    private val micToggleButton = DyteMicToggleButton(context)
    private val cameraToggleButton = DyteCameraToggleButton(context)
    val moreToggleButton = DyteMoreToggleButton(context)
    private val leaveButton = DyteLeaveButton(context)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        listOf(micToggleButton, cameraToggleButton, moreToggleButton, leaveButton).forEach {
            addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    fun setDesignTokens(designTokens: ComponentStyle) {
        applyDesignTokens(designTokens)
        listOf(micToggleButton, cameraToggleButton, moreToggleButton, leaveButton).forEach {
            it.applyDesignTokens(designTokens)
        }
    }

    fun attachMeetingControls(meeting: MeetingClient) {
        micToggleButton.attachMeeting(meeting)
        cameraToggleButton.attachMeeting(meeting)
        moreToggleButton.setMeeting(meeting)
        leaveButton.attachMeeting(meeting)
    }
}
