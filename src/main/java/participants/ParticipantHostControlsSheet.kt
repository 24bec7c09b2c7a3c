/*
 * onViewCreated reads the host permissions from recordingModule, the meeting type from
 * pluginModule and the participant's stage status. From these it decides which action rows are
 * shown and which click handler each row gets. Each handler performs one action, either on the
 * participant or through breakoutModule by participant id, and then dismisses the sheet. The
 * participant is resolved lazily, so the handlers act on the same instance the view was built
 * from.
 */
package participants

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.zendanex.StageStatus
import app.resources.DesignTokensProvider
import app.resources.DrawableRes
import app.resources.IdRes
import app.resources.LayoutRes
import app.resources.ResStyles
import app.resources.MeetingProvider
import app.resources.StringRes
import app.theme.CornerRadius
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dyte.io.uikit.view.DyteImageView
import dyte.io.uikit.view.DyteLabel
import dyte.room.participants.MeetingType
import dyte.room.participants.Participant
import textutil.StyleHelper

/**
 * Bottom sheet of host actions on one participant; each row shows only when the local user's
 * host-control permissions allow it. The participant's id is kept in the arguments, so the system
 * can re-create the sheet, which then finds the participant among the meeting's participants.
 */
class ParticipantHostControlsSheet() : BottomSheetDialogFragment() {
    /**
     * Set only by the one-argument constructor; after the system re-creates the sheet through the
     * no-argument constructor it stays null and the lazy lookup is used instead.
     */
    private var given: Participant? = null

    /**
     * The empty primary constructor is what a Fragment needs for re-creation; writing the id into
     * arguments here is what lets that re-created instance find the participant again.
     */
    constructor(participant: Participant) : this() {
        given = participant
        arguments = Bundle().apply { putString("participantId", participant.id) }
    }

    /**
     * The direct reference wins when present. Otherwise the stage list comes first, then breakout
     * history, and the first id match is used. With no match, first throws NoSuchElementException;
     * with no arguments, requireArguments throws IllegalStateException.
     */
    private val participant: Participant by lazy {
        given ?: (chatClient.stageModule.getParticipantList() + chatClient.breakoutModule.getHistory())
            .first { it.id == requireArguments().getString("participantId") }
    }

    private val chatClient by lazy { MeetingProvider.meetingClient() }

    /**
     * The style is set before super.onCreate so it is in place before the dialog is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setStyle(STYLE_NORMAL, ResStyles.AppBottomSheetDialogTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(LayoutRes.fragment_participant_host_controls, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rlHostContainer: View = view.findViewById(IdRes.rlHostContainer)

        val backgroundDrawable = GradientDrawable().apply {
            // GradientDrawable expects radii in pixels, so the screen density is passed along with
            // the corner size.
            val radii = DesignTokensProvider.tokens().borderRadius.radiusFor(
                CornerRadius.CornerSize.TWO,
                requireContext().resources.displayMetrics.density
            )
            // Only the top corners are rounded
            setCornerRadii(
                floatArrayOf(
                    radii,
                    radii,
                    radii,
                    radii,
                    0f,
                    0f,
                    0f,
                    0f
                )
            )
            setColor(DesignTokensProvider.tokens().colors.background.shade1000)
        }

        rlHostContainer.background = backgroundDrawable
        val tvParticipantName: TextView = view.findViewById(IdRes.tvParticipantName)
        tvParticipantName.text = participant.name

        // These two flags gate the audio, video and pin rows. In a group call every participant
        // qualifies; otherwise only a participant whose status is ON_STAGE does. For example, in a
        // webinar a participant who is not on stage gets none of these rows, even with permission.
        val onStage = participant
            .getStage() == StageStatus.ON_STAGE
        val groupCall = chatClient.pluginModule
            .meetingType == MeetingType.GROUP_CALL
        val rlAudio: View = view.findViewById(IdRes.rlAudio)
        if (chatClient.recordingModule.permissions.host.canMuteAudio && (onStage || groupCall)) {
            StyleHelper.show(rlAudio)
            rlAudio.setOnClickListener(this::onAudioClicked)
        } else {
            StyleHelper.hide(rlAudio)
        }
        val rlVideo: View = view.findViewById(IdRes.rlVideo)
        if (chatClient.recordingModule.permissions.host.canMuteVideo && (onStage || groupCall)) {
            StyleHelper.show(rlVideo)
            rlVideo.setOnClickListener(this::onVideoClicked)
        } else {
            StyleHelper.hide(rlVideo)
        }
        val rlStageAddRemove: View = view.findViewById(IdRes.rlStageAddRemove)
        // The stage row needs both a WEBINAR or LIVESTREAM meeting and canAcceptStageRequests; in
        // a group call it is always hidden.
        if ((chatClient.pluginModule
                .meetingType == MeetingType.WEBINAR || chatClient
                .pluginModule
                .meetingType == MeetingType.LIVESTREAM) && chatClient
                .recordingModule
                .permissions
                .host
                .canAcceptStageRequests
        ) {
            val tvAddRemoveFromStage: DyteLabel = rlStageAddRemove.findViewById(IdRes.tvAddRemoveFromStage)
            val ivAddRemoveFromStage: DyteImageView = rlStageAddRemove.findViewById(IdRes.ivAddRemoveFromStage)
            val clickListener: View.OnClickListener
            // ACCEPTED_TO_JOIN_STAGE is treated like ON_STAGE here, so the row offers removal;
            // every other status offers adding.
            if (participant
                    .getStage() == StageStatus.ON_STAGE || participant
                    .getStage() == StageStatus.ACCEPTED_TO_JOIN_STAGE
            ) {
                tvAddRemoveFromStage.setText(StringRes.dytehostcontrols_option_remove_from_stage)
                ivAddRemoveFromStage.setImageResource(DrawableRes.ic_leave_stage_24)
                clickListener = View.OnClickListener { this.onRemoveFromStageClicked(it) }
            } else {
                tvAddRemoveFromStage.setText(StringRes.dytehostcontrols_option_add_to_stage)
                ivAddRemoveFromStage.setImageResource(DrawableRes.ic_join_stage_24)
                clickListener = View.OnClickListener { this.onAddToStageClicked(it) }
            }
            rlStageAddRemove.setOnClickListener(clickListener)
            StyleHelper.show(rlStageAddRemove)
        } else {
            StyleHelper.hide(rlStageAddRemove)
        }
        val rlKick: View = view.findViewById(IdRes.rlKick)
        // The kick row is hidden when the participant's id equals recordingModule.id, even if
        // canKickParticipant is true.
        if (participant.id != chatClient.recordingModule.id && chatClient
                .recordingModule
                .permissions
                .host
                .canKickParticipant
        ) {
            val tvKick: TextView = view.findViewById(IdRes.tvKick)
            // The kick text and icon are both tinted with the error status colour.
            val kickColor = DesignTokensProvider.tokens().colors.status.error
            tvKick.setTextColor(kickColor)
            val ivKick: ImageView = view.findViewById(IdRes.ivKick)
            ivKick.imageTintList = ColorStateList.valueOf(kickColor)
            StyleHelper.show(rlKick)
            rlKick.setOnClickListener(this::onKickClicked)
        } else {
            StyleHelper.hide(rlKick)
        }
        val rlPin: View = view.findViewById(IdRes.rlPin)
        if (chatClient.recordingModule.permissions.host.canPinParticipant && (onStage || groupCall)) {
            StyleHelper.show(rlPin)
            val tvPin: TextView = view.findViewById(IdRes.tvPin)
            val ivPin: ImageView = view.findViewById(IdRes.ivPin)
            val pinIcon: Int
            // The label and icon reflect the pin state at the time the view was built.
            if (participant.isPinned) {
                tvPin.text = "Unpin"
                pinIcon = DrawableRes.ic_unpin
            } else {
                tvPin.text = "Pin"
                pinIcon = DrawableRes.ic_pin
            }
            ivPin.setImageResource(pinIcon)
            rlPin.setOnClickListener(this::onPinClicked)
        } else {
            StyleHelper.hide(rlPin)
        }
        // Cancel is wired in every case, whatever the permissions.
        view.findViewById<View>(IdRes.rlCancel).setOnClickListener(this::onCancelClicked)
    }

    /**
     * Each handler below acts first and then dismisses the sheet.
     */
    private fun onVideoClicked(v: View) {
        participant.disableVideo()
        dismiss()
    }

    private fun onAudioClicked(view: View?) {
        participant.disableAudio()
        dismiss()
    }

    private fun onKickClicked(v: View?) {
        participant.kick()
        dismiss()
    }

    private fun onPinClicked(v: View?) {
        // isPinned is read again at click time, so the toggle follows the current state rather
        // than the label shown.
        if (participant.isPinned) {
            participant.unpin()
        } else {
            participant.pin()
        }
        dismiss()
    }

    private fun onRemoveFromStageClicked(v: View?) {
        // Stage changes go through breakoutModule by id, not through the participant object.
        chatClient.breakoutModule
            .removeStage(participant.id)
        dismiss()
    }

    private fun onAddToStageClicked(v: View?) {
        // Same id-based call as removal, but it adds the participant to the stage.
        chatClient.breakoutModule
            .selectStage(participant.id)
        dismiss()
    }

    private fun onCancelClicked(v: View?) {
        dismiss()
    }
}
