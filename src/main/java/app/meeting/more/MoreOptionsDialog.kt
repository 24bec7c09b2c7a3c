package app.meeting.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.resources.MeetingProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The group call's "more" sheet: lists who is in the meeting, one name a line.
 */
class MoreOptionsDialog : BottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        val participants = runCatching { MeetingProvider.get().stageModule.getDistinctParticipants() }.getOrDefault(emptyList())
        participants.forEach { participant ->
            list.addView(TextView(inflater.context).apply { text = participant.displayName })
        }
        return list
    }
}
