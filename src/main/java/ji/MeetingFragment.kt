/*
 * Builds the meeting screen in code: a vertical stack of header, participant tile and control bar.
 * Each view is then bound to the meeting client that MeetingProvider returns.
 */
package ji

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.resources.MeetingProvider
import dyte.io.uikit.view.controlbars.DyteWebinarControlBarView
import dyte.io.uikit.view.headers.DyteMeetingHeaderView
import dyte.io.uikit.view.participanttile.DyteParticipantTileView

/**
 * The running meeting: its header on top, the local participant's tile, the control bar below.
 */
class MeetingFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // The client is fetched again each time the view is created. A recreated view therefore
        // binds to whatever MeetingProvider returns at that moment.
        val meeting = MeetingProvider.meetingClient()
        val header = DyteMeetingHeaderView(context)
        val tile = DyteParticipantTileView(context)
        val controlBar = DyteWebinarControlBarView(context)
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(header, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        // A height of zero with weight 1 gives the tile all the height left after the header and
        // control bar take their wrapped content.
        root.addView(tile, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        root.addView(controlBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        header.bind(meeting)
        // The tile is bound to the meeting's recordingModule, passed as bindParticipant's
        // argument.
        tile.bindParticipant(meeting.recordingModule)
        controlBar.attachMeeting(meeting)
        return root
    }
}
