/*
 * Renders a mixed participants list in a RecyclerView: a search box, section labels, joined
 * participants, waitlisted people, livestream and stage requests, and two accept-all buttons. Each
 * Plank item reports an Int through type(). getItemViewType passes that number straight through,
 * onCreateViewHolder maps it to a layout and a holder class, and onBindViewHolder hands the item
 * to that holder's bind, which casts it back to the subtype it expects. PlankDiffCallback compares
 * old and new lists by type first, then by id or text, so that submitted lists only rebind rows
 * that changed. Clicks go either to the six constructor lambdas or, for the accept-all and
 * waitlist rows, straight to MeetingClient modules or Participant methods.
 */
package participants

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.delegates.viewModelDelegate
import app.meeting.MeetingClient
import dyte.room.participants.Participant
import app.resources.DesignTokensProvider
import app.resources.IdRes
import app.resources.LayoutRes
import app.theme.CornerRadius
import dyte.io.uikit.view.DyteParticipantAudioIndicator
import dyte.io.uikit.view.DyteParticipantVideoIndicator
import dyte.io.uikit.view.avatarview.DyteAvatarView
import participants.Plank.AcceptAll
import participants.Plank.AcceptAllHost
import participants.Plank.JoinedParticipant
import participants.Plank.Label
import participants.Plank.LivestreamRequest
import participants.Plank.RemovableParticipant
import participants.Plank.SearchBox
import participants.Plank.StageAccessRequest
import participants.Plank.WaitlistedParticipant
import textutil.StyleHelper.hide
import textutil.StyleHelper.show

/**
 * The six lambdas are how rows report participant actions to the owner of the adapter; holders are
 * inner classes so they can call them directly. ListAdapter runs PlankDiffCallback against the
 * previous list each time a new list is submitted and dispatches only the resulting inserts,
 * moves, removals and changes.
 */
internal class PlankAdapter(
    private val onHostControlsClicked: (Participant) -> Unit,
    private val onSearchTextChanged: (String) -> Unit,
    private val onLiveStreamRequestAcceptClicked: (Participant) -> Unit,
    private val onLiveStreamRequestRejectClicked: (Participant) -> Unit,
    private val onStageAccessRequestAcceptClicked: (Participant) -> Unit,
    private val onStageAccessRequestRejectClicked: (Participant) -> Unit,
) : ListAdapter<Plank, PlankAdapter.PlankViewHolder>(
    PlankDiffCallback,
) {
    /**
     * Both methods depend on one rule: equal type() values mean the same Plank subclass. Only then
     * are the unchecked casts of newItem safe; if two subclasses shared a type number, a cast here
     * would throw ClassCastException during diffing.
     */
    private object PlankDiffCallback : DiffUtil.ItemCallback<Plank>() {
        /**
         * Decides whether two entries are the same row. AcceptAll, SearchBox and AcceptAllHost
         * always match a row of their own kind. Label rows match by text. Every
         * participant-carrying kind matches by data.id. For example, a JoinedParticipant whose id
         * stays the same but whose name changes counts as the same row, and areContentsTheSame
         * then decides whether it rebinds.
         */
        override fun areItemsTheSame(
            oldItem: Plank,
            newItem: Plank,
        ): Boolean {
            // This check has to come before the when. It rejects pairs of different kinds before
            // any cast of newItem can run.
            if (oldItem.type() != newItem.type()) return false
            return when (oldItem) {
                // AcceptAll and SearchBox are matched by value rather than with is, so they
                // compare equal to the single instance referenced here. AcceptAllHost is matched
                // with is.
                AcceptAll -> true
                is LivestreamRequest -> (newItem as LivestreamRequest).data.id == oldItem.data.id
                is JoinedParticipant -> (newItem as JoinedParticipant).data.id == oldItem.data.id
                is Label -> (newItem as Label).text == oldItem.text
                is Plank.Participant -> (newItem as Plank.Participant).data.id == oldItem.data.id
                is RemovableParticipant -> (newItem as RemovableParticipant).data.id == oldItem.data.id
                SearchBox -> true
                is StageAccessRequest -> (newItem as StageAccessRequest).data.id == oldItem.data.id
                is WaitlistedParticipant -> (newItem as WaitlistedParticipant).data.id == oldItem.data.id
                is AcceptAllHost -> true
                else -> false
            }
        }

        /**
         * DiffUtil calls this only for pairs that areItemsTheSame accepted. A false result makes
         * the row rebind. JoinedParticipant compares audio, video, pinned and name but not id,
         * which the item check has already matched. Request and waitlist rows compare only name
         * and id. A change limited to a field not listed, such as isDividerHidden, does not by
         * itself cause a rebind.
         */
        override fun areContentsTheSame(
            oldItem: Plank,
            newItem: Plank,
        ): Boolean {
            // The same guard as in areItemsTheSame. It keeps the casts below limited to pairs of
            // matching kind.
            if (oldItem.type() != newItem.type()) return false
            return when (oldItem) {
                AcceptAll -> true
                is LivestreamRequest ->
                    (newItem as LivestreamRequest).data.name ==
                        oldItem.data.name &&
                        newItem.data.id == oldItem.data.id
                is JoinedParticipant ->
                    (newItem as JoinedParticipant).data.isAudioEnabled ==
                        oldItem.data.isAudioEnabled &&
                        newItem.data.name == oldItem.data.name &&
                        newItem.data.isVideoEnabled == oldItem.data.isVideoEnabled &&
                        newItem.data.isPinned == oldItem.data.isPinned
                is Label -> (newItem as Label).text == oldItem.text
                is Plank.Participant ->
                    (newItem as Plank.Participant).data.name ==
                        oldItem.data.name &&
                        newItem.data.id == oldItem.data.id &&
                        newItem.data.isAudioEnabled == oldItem.data.isAudioEnabled &&
                        newItem.data.isVideoEnabled == oldItem.data.isVideoEnabled &&
                        newItem.data.isPinned ==
                        oldItem.data.isPinned
                is RemovableParticipant ->
                    (newItem as RemovableParticipant).data.name ==
                        oldItem.data.name &&
                        newItem.data.id == oldItem.data.id
                // The search box has no contents to compare, so it is never rebound by a diff. Its
                // typed text and watcher stay intact across list updates.
                SearchBox -> true
                is StageAccessRequest ->
                    (newItem as StageAccessRequest).data.name ==
                        oldItem.data.name &&
                        newItem.data.id == oldItem.data.id
                is WaitlistedParticipant ->
                    (newItem as WaitlistedParticipant).data.name ==
                        oldItem.data.name &&
                        newItem.data.id == oldItem.data.id
                is AcceptAllHost -> true
                else -> false
            }
        }
    }

    /**
     * The value returned here must equal one of the companion constants, or onCreateViewHolder
     * throws.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type()
    }

    /**
     * Maps a view type to a holder and its layout. participant_item is shared by the joined, plain
     * and removable participant holders. participant_waitlisted_item is shared by the waitlist,
     * livestream and stage request holders. Both accept-all holders use
     * plank_participant_accept_all. Inflating with attachToRoot false gives the view the parent's
     * layout params but leaves adding it to the RecyclerView.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): PlankViewHolder {
        return when (viewType) {
            // The joined, plain and removable participant holders inflate the same layout. They
            // differ only in how bind shows the mic, camera and host-controls views.
            JOINED_PARTICIPANT ->
                JoinedParticipantViewHolder(
                    LayoutInflater
                        .from(parent.context)
                        .inflate(
                            LayoutRes.participant_item,
                            parent,
                            false,
                        ),
                )
            PARTICIPANT ->
                ParticipantViewHolder(
                    LayoutInflater
                        .from(parent.context)
                        .inflate(
                            LayoutRes.participant_item,
                            parent,
                            false,
                        ),
                )
            REMOVE_PARTICIPANT ->
                RemovableParticipantViewHolder(
                    LayoutInflater
                        .from(parent.context)
                        .inflate(
                            LayoutRes.participant_item,
                            parent,
                            false,
                        ),
                )
            // Waitlisted, livestream and stage request rows inflate the same layout with accept
            // and reject icons. Only the handlers attached in bind differ.
            WAITLISTED_PARTICIPANT ->
                WaitlistedParticipantViewHolder(
                    LayoutInflater
                        .from(parent.context)
                        .inflate(
                            LayoutRes.participant_waitlisted_item,
                            parent,
                            false,
                        ),
                )

            LIVESTREAM_REQUEST ->
                LivestreamRequestViewHolder(
                    LayoutInflater
                        .from(parent.context)
                        .inflate(
                            LayoutRes.participant_waitlisted_item,
                            parent,
                            false,
                        ),
                )
            STAGE_ACCESS_REQUEST ->
                StageAccessRequestViewHolder(
                    LayoutInflater
                        .from(parent.context)
                        .inflate(
                            LayoutRes.participant_waitlisted_item,
                            parent,
                            false,
                        ),
                )
            // Both accept-all kinds inflate this layout. AcceptAllHostViewHolder further down
            // calls a different module.
            ACCEPT_ALL ->
                AcceptAllViewHolder(
                    LayoutInflater
                        .from(parent.context)
                        .inflate(
                            LayoutRes.plank_participant_accept_all,
                            parent,
                            false,
                        ),
                )
            LABEL ->
                LabelViewHolder(
                    LayoutInflater
                        .from(parent.context)
                        .inflate(
                            LayoutRes.participant_lable_item,
                            parent,
                            false,
                        ),
                )
            SEARCH_BOX ->
                SearchBoxViewHolder(
                    LayoutInflater
                        .from(parent.context)
                        .inflate(
                            LayoutRes.participant_search_box,
                            parent,
                            false,
                        ),
                )
            ACCEPT_ALL_HOST ->
                AcceptAllHostViewHolder(
                    LayoutInflater
                        .from(parent.context)
                        .inflate(
                            LayoutRes.plank_participant_accept_all,
                            parent,
                            false,
                        ),
                )
            else -> {
                // Reached when type() returns a number with no constant below, for example 10, or
                // when two constants get the same value.
                throw IllegalArgumentException("PlankType $viewType not supported")
            }
        }
    }

    /**
     * The holder was created for this position's view type, so the cast inside bind matches the
     * item fetched here.
     */
    override fun onBindViewHolder(
        holder: PlankViewHolder,
        position: Int,
    ) {
        val item = getItem(position)
        holder.bind(item)
    }

    /**
     * Each value must equal what Plank.type() returns for its subclass. For example, a Label
     * reporting 0 reaches LABEL and gets a LabelViewHolder. Renumbering a constant without
     * changing type() routes items to the wrong holder or to the exception in onCreateViewHolder.
     */
    companion object {
        // View types as returned by Plank.type()
        private const val PARTICIPANT: Int = 7
        private const val REMOVE_PARTICIPANT: Int = 8
        private const val JOINED_PARTICIPANT: Int = 3
        private const val STAGE_ACCESS_REQUEST: Int = 6
        private const val LIVESTREAM_REQUEST: Int = 5
        private const val WAITLISTED_PARTICIPANT: Int = 1
        private const val LABEL: Int = 0
        private const val ACCEPT_ALL: Int = 2
        private const val ACCEPT_ALL_HOST: Int = 9
        private const val SEARCH_BOX: Int = 4
    }

    /**
     * Common base so the adapter can bind any row through one call. Each subclass casts the
     * general Plank to its own subtype and throws ClassCastException if given another.
     */
    abstract inner class PlankViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: Plank)
    }

    /**
     * Row for a livestream request. Accept and reject pass the request's participant to the
     * livestream lambdas given to the adapter.
     */
    inner class LivestreamRequestViewHolder(view: View) : PlankViewHolder(view) {
        private val ivReject: ImageView = view.findViewById(IdRes.ivReject)
        private val ivAccept: ImageView = view.findViewById(IdRes.ivAccept)
        private val tvFullName: TextView = view.findViewById(IdRes.tvParticipantName)
        /**
         * Design tokens are applied once when the holder is created, because the holder is reused
         * for many binds. setParticipant in bind supplies the per-row data.
         */
        private val tvInitials: DyteAvatarView = view.findViewById(IdRes.tvInitials)
        private val view1: View = view.findViewById(IdRes.view1)

        init {
            tvInitials.setDesignTokens(DesignTokensProvider.designTokens())
        }

        override fun bind(item: Plank) {
            val livestreamRequest = item as LivestreamRequest
            // The listeners are set again on every bind so each lambda captures the current
            // request. A recycled holder keeping older listeners would act on the participant it
            // showed before.
            ivAccept.setOnClickListener {
                // Writes the participant id to standard output before forwarding. Only the
                // callback below has an effect on the meeting.
                println(
                    "DyteMobileClient | WaitListedLivestreamParticipantViewHolder bind " +
                        "accept ${livestreamRequest.data.participant.id}",
                )
                onLiveStreamRequestAcceptClicked(livestreamRequest.data.participant)
            }
            ivReject.setOnClickListener {
                println(
                    "DyteMobileClient | WaitListedLivestreamParticipantViewHolder bind " +
                        "reject ${livestreamRequest.data.participant.id}",
                )
                onLiveStreamRequestRejectClicked(livestreamRequest.data.participant)
            }
            // One drawable instance serves as the background of both icons. Its corner radius is
            // the token radius for corner size ONE at the screen's density, and it is rebuilt on
            // every bind.
            val buttonBackground =
                GradientDrawable().apply {
                    setColor(DesignTokensProvider.designTokens().colors.background.shade700)
                    cornerRadius =
                        DesignTokensProvider.designTokens().borderRadius.radiusFor(
                            CornerRadius.CornerSize.ONE,
                            itemView.context.resources.displayMetrics.density,
                        )
                }
            ivAccept.background = buttonBackground
            ivReject.background = buttonBackground
            // Accept is tinted with the success status colour and reject with the error colour.
            // The same scheme is used by the stage and waitlist rows.
            ivAccept.imageTintList = ColorStateList.valueOf(DesignTokensProvider.designTokens().colors.status.success)
            ivReject.imageTintList = ColorStateList.valueOf(DesignTokensProvider.designTokens().colors.status.error)
            tvFullName.text = livestreamRequest.data.name
            tvInitials.setParticipant(livestreamRequest.data.participant)
            // Both branches are needed. A recycled row keeps whatever visibility its last bind
            // set, so the divider must be set explicitly each time.
            if (livestreamRequest.data.isDividerHidden) {
                view1.hide()
            } else {
                view1.show()
            }
        }
    }

    /**
     * Row holding the search field. It forwards every edit to onSearchTextChanged, which
     * presumably filters the list elsewhere.
     */
    inner class SearchBoxViewHolder(view: View) : PlankViewHolder(view) {
        private val searchEditText: EditText = view.findViewById(IdRes.etSearchBox)
        /**
         * Per-holder flag. bind can run many times on the same holder, and without this guard each
         * bind would add another TextWatcher, so a single keystroke would call onSearchTextChanged
         * several times.
         */
        private var watcherAdded = false

        override fun bind(item: Plank) {
            item as SearchBox
            // Colours and background are reapplied on every bind. Only the watcher registration is
            // limited to once per holder.
            searchEditText.background =
                GradientDrawable().apply {
                    setColor(DesignTokensProvider.designTokens().colors.background.shade600)
                    cornerRadius =
                        DesignTokensProvider.designTokens().borderRadius.radiusFor(
                            CornerRadius.CornerSize.ONE,
                            itemView.context.resources.displayMetrics.density,
                        )
                }
            searchEditText.setTextColor(DesignTokensProvider.designTokens().colors.text.onBackground.shade1)
            searchEditText.setHintTextColor(DesignTokensProvider.designTokens().colors.text.onBackground.shade4)
            if (!watcherAdded) searchEditText.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    // Called on each edit with the whole current text, not just the changed range.
                    // Typing "ab" sends "a" and then "ab". A null s would be sent as the text
                    // "null", because Kotlin's toString on a null reference returns that word.
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        onSearchTextChanged(s.toString())
                    }

                    override fun afterTextChanged(s: Editable?) {}
                },
            )
            watcherAdded = true
        }
    }

    /**
     * Accept-all row for stage requests. A tap calls acceptAll on the stage module of the shared
     * MeetingClient instead of using an adapter lambda.
     */
    inner class AcceptAllViewHolder(view: View) : PlankViewHolder(view) {
        /**
         * The MeetingClient comes through viewModelDelegate from MeetingClient.instance. The
         * module used at click time belongs to that instance.
         */
        private val viewModel: MeetingClient by viewModelDelegate { MeetingClient.instance }

        private val rejectAllButton: Button = view.findViewById(IdRes.btnAcceptAll)

        /**
         * The View parameter is unused. It exists so the function reference fits the click
         * listener signature in bind.
         */
        private fun onRejectAllClicked(v: View) {
            viewModel.stageModule.acceptAll()
        }

        override fun bind(item: Plank) {
            item as AcceptAll
            rejectAllButton.background =
                GradientDrawable().apply {
                    setColor(DesignTokensProvider.designTokens().colors.background.shade700)
                    cornerRadius =
                        DesignTokensProvider.designTokens().borderRadius.radiusFor(
                            CornerRadius.CornerSize.ONE,
                            itemView.context.resources.displayMetrics.density,
                        )
                }
            rejectAllButton.setTextColor(DesignTokensProvider.designTokens().colors.status.success)
            // Passing the function reference sets the listener again on each bind. Assigning it
            // again replaces the old listener rather than adding a second one.
            rejectAllButton.setOnClickListener(::onRejectAllClicked)
        }
    }

    /**
     * Same layout and styling as AcceptAllViewHolder, but a tap calls acceptAll on the breakout
     * module instead of the stage module.
     */
    inner class AcceptAllHostViewHolder(view: View) : PlankViewHolder(view) {
        private val viewModel: MeetingClient by viewModelDelegate { MeetingClient.instance }

        private val acceptAllButton: Button = view.findViewById(IdRes.btnAcceptAll)

        private fun onAcceptAllClicked(v: View) {
            viewModel.breakoutModule.acceptAll()
        }

        override fun bind(item: Plank) {
            item as AcceptAllHost
            acceptAllButton.background =
                GradientDrawable().apply {
                    setColor(DesignTokensProvider.designTokens().colors.background.shade700)
                    cornerRadius =
                        DesignTokensProvider.designTokens().borderRadius.radiusFor(
                            CornerRadius.CornerSize.ONE,
                            itemView.context.resources.displayMetrics.density,
                        )
                }
            acceptAllButton.setTextColor(DesignTokensProvider.designTokens().colors.status.success)
            acceptAllButton.setOnClickListener(::onAcceptAllClicked)
        }
    }

    /**
     * Row for a participant who has joined. It shows name, avatar, mic and camera indicators, a
     * pin icon and, depending on permissions, a host-controls icon.
     */
    inner class JoinedParticipantViewHolder(
        view: View,
    ) : PlankViewHolder(view) {
        private val viewModel: MeetingClient by viewModelDelegate { MeetingClient.instance }

        private val tvParticipantName: TextView = view.findViewById(IdRes.tvParticipantName)
        private val davAvatar: DyteAvatarView = view.findViewById(IdRes.davAvatar)
        private val ivMic: DyteParticipantAudioIndicator = view.findViewById(IdRes.ivMic)
        private val ivCameraIndicator: DyteParticipantVideoIndicator =
            view.findViewById(IdRes.ivCameraIndicator)
        private val divider: View = view.findViewById(IdRes.divider)
        private val ivPinned: View = view.findViewById(IdRes.ivPinned)
        private val ivHostControls: ImageView = view.findViewById(IdRes.ivParticipantHostControls)

        init {
            davAvatar.setDesignTokens(DesignTokensProvider.designTokens())
        }

        /**
         * The host-controls icon and the whole row both lead to the same onHostControlsClicked
         * callback with the row's participant.
         */
        private fun onHostControlsClick(
            item: Plank,
            v: View,
        ) {
            onHostControlsClicked((item as JoinedParticipant).data.participant)
        }

        private fun onParticipantClick(
            item: Plank,
            v: View,
        ) {
            onHostControlsClicked((item as JoinedParticipant).data.participant)
        }

        override fun bind(item: Plank) {
            item as JoinedParticipant

            // The icon is hidden when the recording module's permissions report no host
            // permission. Listeners on the icon and on the row are attached only in the other
            // branch.
            when {
                !viewModel.recordingModule.permissions.hasAnyHostPermission() -> {
                    ivHostControls.hide()
                }
                else -> {
                    ivHostControls.show()
                    ivHostControls.setOnClickListener { v -> onHostControlsClick(item, v) }
                    itemView.setOnClickListener { v -> onParticipantClick(item, v) }
                }
            }

            // The mic and camera indicators are always made visible here and given the
            // participant. The removable row, which shares this layout, hides them instead.
            ivMic.show()
            ivCameraIndicator.show()
            ivMic.setParticipant(item.data.participant)
            ivCameraIndicator.setParticipant(item.data.participant)
            tvParticipantName.text = item.data.name
            davAvatar.setParticipant(item.data.participant)
            // Tints come from the text colour tokens on each bind, so both icons and the name use
            // the same shade.
            ivCameraIndicator.imageTintList =
                ColorStateList.valueOf(DesignTokensProvider.designTokens().colors.text.onBackground.shade1)
            ivHostControls.imageTintList =
                ColorStateList.valueOf(DesignTokensProvider.designTokens().colors.text.onBackground.shade1)
            tvParticipantName.setTextColor(DesignTokensProvider.designTokens().colors.text.onBackground.shade1)
            // Both visibilities are set on every bind for the same recycling reason as the request
            // rows.
            if (item.data.isDividerHidden) {
                divider.hide()
            } else {
                divider.show()
            }
            // Pin visibility reads isPinned from the live participant object, while the diff
            // compares data.isPinned.
            if (item.data.participant.isPinned) {
                ivPinned.show()
            } else {
                ivPinned.hide()
            }
        }
    }

    /**
     * Section header. It only sets its text, and the diff matches header rows by that text.
     */
    inner class LabelViewHolder(view: View) : PlankViewHolder(view) {
        private val tvLabel: TextView = view.findViewById(IdRes.tvLable)

        override fun bind(item: Plank) {
            tvLabel.text = (item as Label).text
        }
    }

    /**
     * Row for a participant listed in the main list. It is laid out like
     * JoinedParticipantViewHolder, but the rule for showing host controls is wider.
     */
    inner class ParticipantViewHolder(view: View) : PlankViewHolder(view) {
        private val viewModel: MeetingClient by viewModelDelegate { MeetingClient.instance }

        private val tvParticipantName: TextView = view.findViewById(IdRes.tvParticipantName)
        private val davAvatar: DyteAvatarView = view.findViewById(IdRes.davAvatar)
        private val ivMic: DyteParticipantAudioIndicator = view.findViewById(IdRes.ivMic)
        private val ivCameraIndicator: DyteParticipantVideoIndicator =
            view.findViewById(IdRes.ivCameraIndicator)
        private val divider: View = view.findViewById(IdRes.divider)
        private val ivPinned: View = view.findViewById(IdRes.ivPinned)
        private val ivHostControls: ImageView = view.findViewById(IdRes.ivParticipantHostControls)

        init {
            davAvatar.setDesignTokens(DesignTokensProvider.designTokens())
        }

        /**
         * Like the joined row, a tap on the icon and a tap on the row both report the same
         * participant to onHostControlsClicked.
         */
        private fun onHostControlsClick(
            item: Plank,
            v: View,
        ) {
            onHostControlsClicked((item as Plank.Participant).data.participant)
        }

        private fun onParticipantClick(
            item: Plank,
            v: View,
        ) {
            onHostControlsClicked((item as Plank.Participant).data.participant)
        }

        override fun bind(item: Plank) {
            item as Plank.Participant

            when {
                // The icon is hidden only when both permissions are missing. For example, a user
                // with no host permission but with canTriggerRecording true still sees the icon
                // and can click rows.
                !viewModel.recordingModule.permissions.hasAnyHostPermission()
                    && !viewModel.recordingModule.permissions.host.canTriggerRecording -> {
                    ivHostControls.hide()
                }
                else -> {
                    ivHostControls.show()
                    ivHostControls.setOnClickListener { v -> onHostControlsClick(item, v) }
                    itemView.setOnClickListener { v -> onParticipantClick(item, v) }
                }
            }

            // The indicators are forced visible and then given this participant, so they reflect
            // the participant bound now.
            ivMic.show()
            ivCameraIndicator.show()

            ivMic.setParticipant(item.data.participant)
            ivCameraIndicator.setParticipant(item.data.participant)
            tvParticipantName.text = item.data.name
            davAvatar.setParticipant(item.data.participant)
            ivCameraIndicator.imageTintList =
                ColorStateList.valueOf(DesignTokensProvider.designTokens().colors.text.onBackground.shade1)
            ivHostControls.imageTintList =
                ColorStateList.valueOf(DesignTokensProvider.designTokens().colors.text.onBackground.shade1)
            tvParticipantName.setTextColor(DesignTokensProvider.designTokens().colors.text.onBackground.shade1)
            // The divider and pin visibility are set in both directions every bind, so recycled
            // rows never keep stale state.
            if (item.data.isDividerHidden) {
                divider.hide()
            } else {
                divider.show()
            }
            if (item.data.participant.isPinned) {
                ivPinned.show()
            } else {
                ivPinned.hide()
            }
        }
    }

    /**
     * Row for a participant who can be removed. It uses the same permission rule as
     * ParticipantViewHolder but shows no mic or camera state.
     */
    inner class RemovableParticipantViewHolder(view: View) : PlankViewHolder(view) {
        private val viewModel: MeetingClient by viewModelDelegate { MeetingClient.instance }

        private val tvParticipantName: TextView = view.findViewById(IdRes.tvParticipantName)
        private val davAvatar: DyteAvatarView = view.findViewById(IdRes.davAvatar)
        private val ivMic: DyteParticipantAudioIndicator = view.findViewById(IdRes.ivMic)
        private val ivCameraIndicator: DyteParticipantVideoIndicator =
            view.findViewById(IdRes.ivCameraIndicator)
        private val divider: View = view.findViewById(IdRes.divider)
        private val ivPinned: View = view.findViewById(IdRes.ivPinned)
        private val ivHostControls: ImageView = view.findViewById(IdRes.ivParticipantHostControls)

        init {
            davAvatar.setDesignTokens(DesignTokensProvider.designTokens())
        }

        /**
         * Both click paths report the row's participant through onHostControlsClicked. Removal
         * itself happens wherever that callback leads.
         */
        private fun onHostControlsClick(
            item: Plank,
            v: View,
        ) {
            onHostControlsClicked((item as RemovableParticipant).data.participant)
        }

        private fun onParticipantClick(
            item: Plank,
            v: View,
        ) {
            onHostControlsClicked((item as RemovableParticipant).data.participant)
        }

        override fun bind(item: Plank) {
            item as RemovableParticipant

            // Same rule as in ParticipantViewHolder: the icon is hidden only if the user has no
            // host permission and cannot trigger recording.
            when {
                !viewModel.recordingModule.permissions.hasAnyHostPermission()
                    && !viewModel.recordingModule.permissions.host.canTriggerRecording -> {
                    ivHostControls.hide()
                }
                else -> {
                    ivHostControls.show()
                    ivHostControls.setOnClickListener { v -> onHostControlsClick(item, v) }
                    itemView.setOnClickListener { v -> onParticipantClick(item, v) }
                }
            }

            // The indicators are hidden and, unlike the other participant rows, never given a
            // participant. The camera tint set below has no visible effect while the indicator is
            // hidden.
            ivMic.hide()
            ivCameraIndicator.hide()
            tvParticipantName.text = item.data.name
            davAvatar.setParticipant(item.data.participant)
            ivCameraIndicator.imageTintList =
                ColorStateList.valueOf(DesignTokensProvider.designTokens().colors.text.onBackground.shade1)
            ivHostControls.imageTintList =
                ColorStateList.valueOf(DesignTokensProvider.designTokens().colors.text.onBackground.shade1)
            tvParticipantName.setTextColor(DesignTokensProvider.designTokens().colors.text.onBackground.shade1)
            // The divider and pin icon follow the same show-or-hide pattern as the other
            // participant rows.
            if (item.data.isDividerHidden) {
                divider.hide()
            } else {
                divider.show()
            }
            if (item.data.participant.isPinned) {
                ivPinned.show()
            } else {
                ivPinned.hide()
            }
        }
    }

    /**
     * Row for a request to join the stage. Accept and reject pass the participant to the stage
     * lambdas given to the adapter.
     */
    inner class StageAccessRequestViewHolder(view: View) : PlankViewHolder(view) {
        private val ivReject: ImageView = view.findViewById(IdRes.ivReject)
        private val ivAccept: ImageView = view.findViewById(IdRes.ivAccept)
        private val tvFullName: TextView = view.findViewById(IdRes.tvParticipantName)
        private val tvInitials: DyteAvatarView = view.findViewById(IdRes.tvInitials)
        private val view1: View = view.findViewById(IdRes.view1)

        init {
            tvInitials.setDesignTokens(DesignTokensProvider.designTokens())
        }

        /**
         * Helpers used by the listeners in bind. The item is cast again here, so they must only
         * receive StageAccessRequest items.
         */
        private fun onAcceptClick(
            item: Plank,
            v: View,
        ) {
            onStageAccessRequestAcceptClicked((item as StageAccessRequest).data.participant)
        }

        private fun onRejectClick(
            item: Plank,
            v: View,
        ) {
            onStageAccessRequestRejectClicked((item as StageAccessRequest).data.participant)
        }

        override fun bind(item: Plank) {
            item as StageAccessRequest

            // The lambdas capture the current item, so a recycled holder reports the participant
            // it now shows.
            ivAccept.setOnClickListener { v -> onAcceptClick(item, v) }
            ivReject.setOnClickListener { v -> onRejectClick(item, v) }

            // Styling matches the livestream row: one shared rounded background and success or
            // error tints on the two icons.
            val buttonBackground =
                GradientDrawable().apply {
                    setColor(DesignTokensProvider.designTokens().colors.background.shade700)
                    cornerRadius =
                        DesignTokensProvider.designTokens().borderRadius.radiusFor(
                            CornerRadius.CornerSize.ONE,
                            itemView.context.resources.displayMetrics.density,
                        )
                }
            ivAccept.background = buttonBackground
            ivReject.background = buttonBackground
            ivAccept.imageTintList = ColorStateList.valueOf(DesignTokensProvider.designTokens().colors.status.success)
            ivReject.imageTintList = ColorStateList.valueOf(DesignTokensProvider.designTokens().colors.status.error)
            tvFullName.text = item.data.name
            tvInitials.setParticipant(item.data.participant)
            // view1 is the divider in this layout. It is set in both directions because recycled
            // rows keep earlier visibility.
            if (item.data.isDividerHidden) {
                view1.hide()
            } else {
                view1.show()
            }
        }
    }

    /**
     * Row for a person in the waiting list. Unlike the other request rows, its actions act on the
     * participant directly and do not go through any adapter lambda.
     */
    inner class WaitlistedParticipantViewHolder(view: View) : PlankViewHolder(view) {
        private val ivReject: ImageView = view.findViewById(IdRes.ivReject)
        private val ivAccept: ImageView = view.findViewById(IdRes.ivAccept)
        private val tvFullName: TextView = view.findViewById(IdRes.tvParticipantName)
        private val tvInitials: DyteAvatarView = view.findViewById(IdRes.tvInitials)
        private val view1: View = view.findViewById(IdRes.view1)

        init {
            tvInitials.setDesignTokens(DesignTokensProvider.designTokens())
        }

        /**
         * Accept calls promoteFromWaitlist on the row's participant. The adapter's owner is not
         * told.
         */
        private fun onAcceptClick(
            item: Plank,
            v: View,
        ) {
            (item as WaitlistedParticipant).data.participant.promoteFromWaitlist()
        }

        /**
         * Reject calls leaveWaitlist on the row's participant. Any change in the list has to come
         * from a later submitted list.
         */
        private fun onRejectClick(
            item: Plank,
            v: View,
        ) {
            (item as WaitlistedParticipant).data.participant.leaveWaitlist()
        }

        override fun bind(item: Plank) {
            item as WaitlistedParticipant

            // Listeners are replaced on each bind so they act on the currently bound waitlisted
            // participant.
            ivAccept.setOnClickListener { v -> onAcceptClick(item, v) }
            ivReject.setOnClickListener { v -> onRejectClick(item, v) }

            val buttonBackground =
                GradientDrawable().apply {
                    setColor(DesignTokensProvider.designTokens().colors.background.shade700)
                    cornerRadius =
                        DesignTokensProvider.designTokens().borderRadius.radiusFor(
                            CornerRadius.CornerSize.ONE,
                            itemView.context.resources.displayMetrics.density,
                        )
                }
            ivAccept.background = buttonBackground
            ivReject.background = buttonBackground
            ivAccept.imageTintList = ColorStateList.valueOf(DesignTokensProvider.designTokens().colors.status.success)
            ivReject.imageTintList = ColorStateList.valueOf(DesignTokensProvider.designTokens().colors.status.error)
            tvFullName.text = item.data.name
            tvInitials.setParticipant(item.data.participant)
            // Divider visibility comes from the item's data. Since the diff compares only name and
            // id, a change to this flag alone does not rebind the row.
            if (item.data.isDividerHidden) {
                view1.hide()
            } else {
                view1.show()
            }
        }
    }
}
