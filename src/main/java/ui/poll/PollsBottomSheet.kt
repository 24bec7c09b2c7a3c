/*
 * The meeting is looked up when the view is built. The poll listener is added then and removed in
 * onDestroyView, so updates arrive only while the view exists. Both the initial getPolls result
 * and every later update go through show, which toggles the empty-state text and submits the list
 * to the adapter. Whether the create button appears is decided by the recording module's poll
 * permission.
 */
package ui.poll

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.PollListener
import app.chat.ui.PollMessage
import app.meeting.MeetingClient
import app.resources.DesignTokensProvider
import app.resources.IdRes
import app.resources.LayoutRes
import app.resources.MeetingProvider
import app.resources.ResStyles
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The meeting's poll sheet (the kit's, its rows in PollMessageAdapter): the
 * meeting's polls as they change, voted on in their rows, and the button that opens a new poll where the local
 * participant may create one.
 */
class PollsBottomSheet : BottomSheetDialogFragment() {

    private lateinit var meeting: MeetingClient
    private lateinit var noPolls: View
    /**
     * The adapter is created with the fragment, not with its view.
     */
    private val adapter = PollMessageAdapter()

    /** The polls' listeners are told on the socket's thread; the list changes on the main thread. */
    private val pollListener = object : PollListener {
        override fun onPollsUpdated(pollMessages: List<PollMessage>) {
            // When the view is already gone, view is null and this update is dropped.
            view?.post { show(pollMessages) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStyle(STYLE_NORMAL, ResStyles.AppBottomSheetDialogTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutRes.bottom_sheet_polls, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        BottomSheetBehavior.from(view.parent as View).apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
        }
        view.setBackgroundColor(DesignTokensProvider.get().colors.background.shade1000)
        // onDestroyView reads this lateinit field, so it is assigned here before the listener is
        // added.
        meeting = MeetingProvider.get()
        noPolls = view.findViewById(IdRes.polls_text_view_no_polls)
        view.findViewById<RecyclerView>(IdRes.polls_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@PollsBottomSheet.adapter
        }
        val create = view.findViewById<View>(IdRes.polls_button_create_poll)
        // The permission is read once, when the view is built; a later change does not update the
        // button.
        create.visibility = if (meeting.recordingModule.permissions.polls.canCreate) View.VISIBLE else View.GONE
        // Shown through parentFragmentManager, the new sheet sits beside this one rather than
        // inside it.
        create.setOnClickListener { CreatePollBottomSheet().show(parentFragmentManager, CreatePollBottomSheet::class.java.simpleName) }
        // An update arriving before the initial show below is posted, so it runs afterwards and
        // replaces that initial list.
        meeting.addPollEventListener(pollListener)
        show(meeting.selfModule.getPolls())
    }

    override fun onDestroyView() {
        // Removal comes before super, so no new updates are posted once the view is being torn
        // down.
        meeting.removePollEventListener(pollListener)
        super.onDestroyView()
    }

    private fun show(polls: List<PollMessage>) {
        // An empty list shows the no-polls text and is still submitted, which clears any rows
        // shown before.
        noPolls.visibility = if (polls.isEmpty()) View.VISIBLE else View.GONE
        adapter.submitList(polls)
    }
}
