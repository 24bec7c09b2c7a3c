/*
 * Keeps a text view showing the meeting's distinct participant count. bind stores the meeting,
 * registers the listener and shows the count known now. Each participant-list event posts a
 * recount to the view's thread. Detaching from the window unregisters the listener and drops the
 * meeting.
 */
package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.callbacks.ParticipantListener
import app.meeting.MeetingClient
import app.theme.ComponentStyle
import dyte.room.participants.RoomParticipantsManager

/**
 * Shows how many participants are in the bound meeting, updated as the list changes.
 */
class DyteParticipantCountView : AppCompatTextView {
    private var meeting: MeetingClient? = null

    private val participantsListener = object : ParticipantListener {
        override fun onParticipantList(participants: RoomParticipantsManager) {
            // post runs the text update on the view's UI thread, where the text may be set.
            post { showCount(participants.getDistinctParticipants().size) }
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun showCount(count: Int) {
        text = count.toString()
    }

    fun bind(meeting: MeetingClient) {
        this.meeting = meeting
        meeting.addParticipantEventListener(participantsListener)
        // With no stageModule the view shows 0 until the first list event arrives; three distinct
        // participants show "3".
        showCount(meeting.stageModule?.getDistinctParticipants()?.size ?: 0)
    }

    fun updateDesignTokens(designTokens: ComponentStyle) {
        setTextColor(designTokens.colors.text.onBackground.shade1)
    }

    override fun onDetachedFromWindow() {
        meeting?.removeParticipantEventListener(participantsListener)
        // Clearing the reference makes a second detach do nothing.
        meeting = null
        super.onDetachedFromWindow()
    }
}
