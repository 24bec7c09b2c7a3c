/*
 * Builds the meeting view in code rather than from a layout: a vertical LinearLayout with the
 * meeting header at its natural height and a participant tile below it. Both views are bound to
 * the meeting client from MeetingProvider each time the view is created.
 */
package pi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.resources.MeetingProvider
import dyte.io.uikit.view.headers.DyteMeetingHeaderView
import dyte.io.uikit.view.participanttile.DyteParticipantTileView

/**
 * Shown for a meeting that is neither a group call nor a webinar: the meeting header over the
 * local participant's tile.
 */
class DefaultFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val meeting = MeetingProvider.meetingClient()
        val header = DyteMeetingHeaderView(context)
        val tile = DyteParticipantTileView(context)
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(header, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        // A height of 0 with weight 1 lets the tile take whatever height the header leaves; a 2000
        // px root with a 150 px header gives the tile 1850 px.
        root.addView(tile, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        header.bind(meeting)
        tile.bindParticipant(meeting.recordingModule)
        return root
    }
}
