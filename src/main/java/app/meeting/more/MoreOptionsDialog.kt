package app.meeting.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.resources.MeetingProvider
import app.settings.SettingsBottomSheet
import chat.ui2.ChatBottomSheet
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import resources.StringRes

/**
 * The group call's "more" sheet: the meeting's settings and chat, then who is in the meeting, one name a line.
 */
class MoreOptionsDialog : BottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        list.addView(entry(inflater, StringRes.dyte_more_settings) { SettingsBottomSheet() })
        list.addView(entry(inflater, StringRes.dyte_more_chat) { ChatBottomSheet() })
        val participants = runCatching { MeetingProvider.get().stageModule.getDistinctParticipants() }.getOrDefault(emptyList())
        participants.forEach { participant ->
            list.addView(TextView(inflater.context).apply { text = participant.displayName })
        }
        return list
    }

    /** A row that opens its sheet in this sheet's place. */
    private fun entry(inflater: LayoutInflater, label: Int, sheet: () -> DialogFragment): TextView =
        TextView(inflater.context).apply {
            setText(label)
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            setOnClickListener {
                val opened = sheet()
                opened.show(parentFragmentManager, opened.javaClass.simpleName)
                dismiss()
            }
        }
}
