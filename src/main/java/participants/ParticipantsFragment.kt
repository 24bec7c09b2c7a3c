/*
 * Shows the meeting's participants in a bottom sheet, in sections that depend on the meeting type,
 * with a case-insensitive name search. refreshList rebuilds every section from the stage and
 * breakout modules and hands the result to PlankAdapter. It runs once in onViewCreated, then again
 * whenever a registered listener fires or the search text changes. onViewCreated picks which
 * listeners to register from the meeting type, and onDestroyView removes them with the same
 * checks. Accept and reject actions call breakoutModule.selectStage or leaveStage with the
 * participant id, and the list only changes once a listener reports the result.
 */
package participants

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ParticipantListener
import app.callbacks.StageAccessListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dyte.room.participants.MeetingType
import dyte.room.participants.Participant
import dyte.room.participants.RoomParticipantsManager
import app.zendanex.StageStatus
import app.theme.CornerRadius.CornerSize
import app.resources.DesignTokensProvider
import app.resources.IdRes
import app.resources.LayoutRes
import app.resources.MeetingProvider
import app.resources.ResStyles
import views.ViewIdsExtra

class ParticipantsFragment : BottomSheetDialogFragment() {
    /**
     * MeetingProvider.get() runs on first access, not at construction, and the same instance is
     * then used for every add and remove listener call.
     */
    private val meeting by lazy {
        MeetingProvider.get()
    }

    private lateinit var participantsRecyclerView: RecyclerView

    /**
     * Assigned in onViewCreated; refreshList reads it, so refreshList must not run before that
     * assignment.
     */
    private lateinit var participantsAdapter: PlankAdapter

    private lateinit var participantContainer: ConstraintLayout

    private lateinit var closeButton: ImageView

    /**
     * An empty string matches every name, because contains("") is true, so before any search every
     * participant is listed.
     */
    private var searchText: String = ""

    /**
     * Registered for every meeting type; any participant list update triggers a full rebuild of
     * all sections.
     */
    private val participantsListener = object : ParticipantListener {
        override fun onParticipantList(participants: RoomParticipantsManager) {
            super.onParticipantList(participants)
            refreshList()
        }
    }

    /**
     * Registered only for LIVESTREAM meetings, and only a batch of access requests triggers a
     * rebuild.
     */
    private val livestreamListener = object : StageAccessListener {
        override fun onAccessRequestsReceived(accessRequests: List<Participant>) {
            super.onAccessRequestsReceived(accessRequests)
            refreshList()
        }
    }

    /**
     * Registered only for WEBINAR meetings; each request, speaker and stage event rebuilds the
     * whole list rather than updating one row.
     */
    private val webinarListener = object : StageAccessListener {
        override fun onAccessRequested(participant: Participant) {
            super.onAccessRequested(participant)
            refreshList()
        }

        override fun onAccessRequestsReceived(accessRequests: List<Participant>) {
            super.onAccessRequestsReceived(accessRequests)
            refreshList()
        }

        override fun onAccessRequestsCleared() {
            super.onAccessRequestsCleared()
            refreshList()
        }

        override fun onSpeakerAdded(participant: Participant) {
            super.onSpeakerAdded(participant)
            refreshList()
        }

        override fun onSpeakerRemoved(participant: Participant) {
            super.onSpeakerRemoved(participant)
            refreshList()
        }

        override fun onStageCleared() {
            super.onStageCleared()
            refreshList()
        }

        override fun onStageEnded() {
            super.onStageEnded()
            refreshList()
        }

        override fun onModeratorRemoved(participant: Participant) {
            super.onModeratorRemoved(participant)
            refreshList()
        }
    }

    /**
     * The unused view parameter lets this be passed as a click listener by function reference.
     */
    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun acceptPeer(participant: Participant) {
        // Nothing is refreshed here; the row changes only when a stage or participant event later
        // triggers refreshList.
        meeting.breakoutModule.selectStage(participant.id)
    }

    private fun rejectPeer(participant: Participant) {
        meeting.breakoutModule.leaveStage(participant.id)
    }

    // Opens the sheet fully expanded and skips the collapsed state.
    private fun expandBottomSheet(dialog: Dialog, di: DialogInterface) {
        // BottomSheetDialogFragment creates a BottomSheetDialog, so this cast holds for dialogs
        // from onCreateDialog below.
        val bottomSheetDialog = dialog as BottomSheetDialog
        // If the sheet container is not found, the dialog keeps its default peek behaviour.
        val bottomSheet =
            bottomSheetDialog.findViewById<FrameLayout>(ViewIdsExtra.design_bottom_sheet) ?: return
        val behaviour = BottomSheetBehavior.from(bottomSheet)
        behaviour.state = BottomSheetBehavior.STATE_EXPANDED
        // With skipCollapsed, dragging down hides the sheet instead of stopping at the peek
        // height.
        behaviour.skipCollapsed = true
    }

    // Rebuilds the list sections for the current meeting type, filtered by the search text.
    private fun refreshList() {
        // Sections are appended in the order they appear on screen, so the order of the add calls
        // is the display order.
        val items = mutableListOf<Plank>()
        // Both filtered lists are built for every meeting type; stageRequests is also read by the
        // GROUP_CALL and AUDIO_ROOM branch below to decide on the In Call label.
        val waitlist =
            meeting.stageModule.getWaitlist().filter { it.getDisplayName().contains(searchText, true) }
        val stageRequests =
            meeting.breakoutModule.getParticipants().filter { it.name.contains(searchText, true) }
        // GROUP_CALL, WEBINAR and AUDIO_ROOM show the waitlist here, LIVESTREAM shows stage
        // requests, and any other type adds no waiting section.
        if (meeting.pluginModule.meetingType == MeetingType.GROUP_CALL || meeting.pluginModule.meetingType == MeetingType.WEBINAR || meeting.pluginModule.meetingType == MeetingType.AUDIO_ROOM) {

            if (waitlist.isNotEmpty()) {
                items.add(Plank.Label("Waiting (${waitlist.size})"))
                // Only the final index gets true: with three waitlisted people, indices 0 and 1
                // pass false and index 2 passes true.
                waitlist.forEachIndexed { index, participant ->
                    items.add(
                        Plank.WaitlistedParticipant(
                            WaitlistPeer(
                                participant.id,
                                participant.getDisplayName(),
                                participant.getRoleName(),
                                participant,
                                index == waitlist.size - 1
                            )
                        )
                    )
                }
                // The bulk action appears only with two or more waiting entries; a single entry
                // shows just its own row.
                if (waitlist.size > 1) {
                    items.add(Plank.AcceptAll)
                }
            }
        } else if (meeting.pluginModule.meetingType == MeetingType.LIVESTREAM) {
            if (stageRequests.isNotEmpty()) {
                println("MobileClient | ParticipantsFragment refreshList we have stage peers")
                // Livestream rows take the name from participant.name and pass an empty role
                // string.
                items.add(Plank.Label("Waiting (${stageRequests.size})"))
                stageRequests.forEachIndexed { index, participant ->
                    items.add(
                        Plank.LivestreamRequest(
                            WaitingPeer(
                                participant.id,
                                participant.name,
                                "",
                                participant,
                                index == stageRequests.size - 1
                            )
                        )
                    )
                }
                if (stageRequests.size > 1) {
                    items.add(Plank.AcceptAll)
                }
            } else {
                println("MobileClient | ParticipantsFragment refreshList we dont have stage peers")
            }
        }

        // A second block adds the main sections; for LIVESTREAM nothing follows, so its list holds
        // at most the waiting section.
        if (meeting.pluginModule.meetingType == MeetingType.GROUP_CALL || meeting.pluginModule.meetingType == MeetingType.AUDIO_ROOM) {
            val inCall =
                meeting.stageModule.getParticipantList().filter { it.name.contains(searchText, true) }
            // The In Call header is added only when the waitlist or stageRequests has entries;
            // with both empty the rows appear without a header.
            if (waitlist.isNotEmpty() || stageRequests.isNotEmpty()) {
                items.add(Plank.Label("In Call (${inCall.size})"))
            }
            // The box stays while text is entered, even after the filter narrows the list: eight
            // participants filtered down to two still show it, so the user can keep editing the
            // search.
            if (inCall.size > 5 || searchText.isNotEmpty()) {
                items.add(Plank.SearchBox)
            }

            inCall.forEachIndexed { index, participant ->
                items.add(
                    Plank.JoinedParticipant(
                        ParticipantRow(
                            participant.id,
                            participant.name,
                            participant.getRoleName(),
                            participant.isAudioEnabled,
                            participant.isVideoEnabled,
                            participant.isPinned,
                            participant,
                            index == inCall.size - 1
                        )
                    )
                )
            }

        } else if (meeting.pluginModule.meetingType == MeetingType.WEBINAR) {
            // A webinar's on-stage section needs both stageState == ON_STAGE and a matching name.
            val onStage =
                meeting.stageModule.getParticipantList().filter { it.stageState == StageStatus.ON_STAGE && it.name.contains(searchText, true) }

            // In a webinar the breakout participants become join-stage requests, with
            // AcceptAllHost as the bulk action when there are two or more.
            if (stageRequests.isNotEmpty()) {
                items.add(Plank.Label("Join stage requests (${stageRequests.size})"))
                stageRequests.forEachIndexed { index, participant ->
                    items.add(
                        Plank.StageAccessRequest(
                            RequestPeer(
                                participant.id,
                                participant.name,
                                "",
                                participant,
                                index == stageRequests.size - 1
                            )
                        )
                    )
                }
                if (stageRequests.size > 1) {
                    items.add(Plank.AcceptAllHost)
                }

            }

            // This header is always added for webinars, even as "On stage (0)".
            items.add(Plank.Label("On stage (${onStage.size})"))
            onStage.forEachIndexed { index, participant ->
                items.add(
                    Plank.Participant(
                        ParticipantRow(
                            participant.id,
                            participant.name,
                            participant.getRoleName(),
                            participant.isAudioEnabled,
                            participant.isVideoEnabled,
                            participant.isPinned,
                            participant,
                            index == onStage.size - 1
                        )
                    )
                )
            }

            // Webinar in-call rows come from breakoutModule.getHistory, not from the stage module,
            // and their header is always added.
            val inCall = meeting.breakoutModule.getHistory()
                .filter { it.name.contains(searchText, true) }
            items.add(Plank.Label("In Call (${inCall.size})"))
            if (inCall.size > 5 || searchText.isNotEmpty()) {
                items.add(Plank.SearchBox)
            }
            inCall.forEachIndexed { index, participant ->
                items.add(
                    Plank.RemovableParticipant(
                        WebinarParticipant(
                            participant.id,
                            participant.name,
                            participant.getRoleName(),
                            participant,
                            index == inCall.size - 1
                        )
                    )
                )
            }
        }
        // The adapter receives a freshly built list on every call; no items are kept from the
        // previous one.
        participantsAdapter.submitList(items)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style has to be set before the dialog is created, so it precedes super.onCreate and
        // onCreateDialog.
        setStyle(
            STYLE_NORMAL,
            ResStyles.AppBottomSheetDialogTheme
        )
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Expansion waits for the show event, when the sheet container can be found inside the
        // dialog.
        dialog.setOnShowListener { di -> expandBottomSheet(dialog, di) }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment adds the returned view itself.
        val v = inflater.inflate(LayoutRes.fragment_participant_list, container, false)
        return v
    }

    override fun onDestroyView() {
        // Removal repeats the meeting-type checks from onViewCreated so that each listener added
        // there is removed here.
        meeting.removeParticipantEventListener(participantsListener)
        if (meeting.pluginModule.meetingType == MeetingType.LIVESTREAM) {
            meeting.removeStageEventListener(livestreamListener)
        } else if (meeting.pluginModule.meetingType == MeetingType.WEBINAR) {
            meeting.removeStageEventListener(webinarListener)
        }

        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        participantContainer = view.findViewById(IdRes.rlParticipantContainer)
        // The corner radii are x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so only the two top corners are rounded; the radius for CornerSize.TWO is
        // scaled by the screen density.
        participantContainer.background =
            GradientDrawable().apply {
                setColor(DesignTokensProvider.get().colors.background.shade1000)
                val radius = DesignTokensProvider.get().borderRadius.radiusFor(CornerSize.TWO, requireContext().resources.displayMetrics.density)
                cornerRadii = floatArrayOf(radius,radius, radius, radius, 0f, 0f, 0f, 0f)
            }
        closeButton = view.findViewById(IdRes.header_button_close)
        closeButton.setOnClickListener(::onCloseClicked)
        participantsRecyclerView = view.findViewById(IdRes.rvParticipantView)
        // The search callback only stores the text and rebuilds, so all filtering takes place in
        // refreshList; the livestream accept and reject callbacks make the same module calls as
        // acceptPeer and rejectPeer.
        participantsAdapter = PlankAdapter(
            onHostControlsClicked = {
                ParticipantHostControlsSheet(it).show(
                    childFragmentManager,
                    "DyteParticipantsFragment"
                )
            },
            onSearchTextChanged = {
                searchText = it
                refreshList()
            },
            onLiveStreamRequestAcceptClicked = {
                meeting.breakoutModule.selectStage(it.id)
            },
            onLiveStreamRequestRejectClicked = {
                meeting.breakoutModule.leaveStage(it.id)
            },
            onStageAccessRequestAcceptClicked = ::acceptPeer,
            onStageAccessRequestRejectClicked = ::rejectPeer,
        )
        participantsRecyclerView.adapter = participantsAdapter
        participantsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<TextView>(IdRes.header_text_view_title).text = "Participants"
        // The first build comes after the adapter is assigned and before any listener is
        // registered; later events rebuild the list again.
        refreshList()
        meeting.addParticipantEventListener(participantsListener)
        // Only one stage listener is added, chosen by meeting type; group calls and audio rooms
        // get only the participant listener.
        if (meeting.pluginModule.meetingType == MeetingType.LIVESTREAM) {
            meeting.addStageEventListener(livestreamListener)
        } else if (meeting.pluginModule.meetingType == MeetingType.WEBINAR) {
            meeting.addStageEventListener(webinarListener)
        }
    }

}
