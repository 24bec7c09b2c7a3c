/*
 * Builds the meeting's control bar from five buttons that are created with the view and added in a
 * fixed order. setDesignTokens restyles the bar and then each button. attachMeetingControls hands
 * the same meeting to every button, and each button then manages its own listeners and clicks.
 */
package dyte.io.uikit.view.controlbars

import android.content.Context
import android.util.AttributeSet
import app.meeting.MeetingClient
import app.resources.IdRes
import app.theme.ComponentStyle
import dyte.io.uikit.view.controlbarbuttons.DyteCameraToggleButton
import dyte.io.uikit.view.controlbarbuttons.DyteLeaveButton
import dyte.io.uikit.view.controlbarbuttons.DyteLiveStreamToggleButton
import dyte.io.uikit.view.controlbarbuttons.DyteMicToggleButton
import dyte.io.uikit.view.controlbarbuttons.DyteMoreToggleButton

/**
 * The group call's control bar: mic, camera, livestream (where the preset may livestream), more and leave, side by
 * side with equal widths.
 */
class DyteMeetingControlBarView : DyteControlBarView {
    private val micToggleButton = DyteMicToggleButton(context)
    private val cameraToggleButton = DyteCameraToggleButton(context)
    /**
     * The only button given an id, so it can be found within the bar by that id.
     */
    private val liveStreamToggleButton = DyteLiveStreamToggleButton(context).apply { id = IdRes.dytelivestreamtoggle_dyte_meeting_controlbar }
    val moreToggleButton = DyteMoreToggleButton(context)
    private val leaveButton = DyteLeaveButton(context)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        listOf(micToggleButton, cameraToggleButton, liveStreamToggleButton, moreToggleButton, leaveButton).forEach {
            // Width 0 with weight 1 splits the bar equally: five buttons each get a fifth, and
            // when the livestream button hides itself as GONE the other four each get a quarter.
            addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    fun setDesignTokens(designTokens: ComponentStyle) {
        applyDesignTokens(designTokens)
        listOf(micToggleButton, cameraToggleButton, liveStreamToggleButton, moreToggleButton, leaveButton).forEach {
            it.applyDesignTokens(designTokens)
        }
    }

    fun attachMeetingControls(meeting: MeetingClient) {
        micToggleButton.attachMeeting(meeting)
        cameraToggleButton.attachMeeting(meeting)
        liveStreamToggleButton.attachMeeting(meeting)
        moreToggleButton.setMeeting(meeting)
        leaveButton.attachMeeting(meeting)
    }
}
