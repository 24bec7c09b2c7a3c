/*
 * Shows a confirmation dialog that previews the local participant and lets them join a webinar
 * stage or back out. onCreate inflates the layout, finds the views, styles them and installs the
 * internal cancel and dismiss listeners. bindMeeting then wires those views to a MeetingClient. It
 * relies on the views found in onCreate: if called earlier, its view steps do nothing because
 * those fields are still null. Cancelling turns off local media and resets the stage before
 * forwarding to the caller's listener. Dismissing forwards to the caller and then unlinks the
 * meeting from the cancel listener. Stage status events can close the dialog on their own.
 */
package ui

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatTextView
import app.callbacks.StageAccessListener
import app.meeting.MeetingClient
import app.resources.DesignTokensProvider
import app.resources.IdRes
import app.resources.LayoutRes
import resources.StringRes
import app.zendanex.StageStatus
import app.theme.ComponentStyle
import textutil.StyleHelper
import dyte.io.uikit.view.button.DyteButton
import dyte.io.uikit.view.controlbarbuttons.DyteCameraToggleButton
import dyte.io.uikit.view.controlbarbuttons.DyteMicToggleButton
import dyte.io.uikit.view.participanttile.DyteParticipantTileView

public class JoinWebinarStageDialog(context: Context) : AppCompatDialog(context) {
    private var rootLayout: ViewGroup? = null
    private var titleView: AppCompatTextView? = null
    private var participantTileView: DyteParticipantTileView? = null
    private var micToggle: DyteMicToggleButton? = null
    private var cameraToggle: DyteCameraToggleButton? = null
    private var messageView: AppCompatTextView? = null
    private var confirmButton: DyteButton? = null
    private var cancelButton: DyteButton? = null

    /**
     * These listener objects last as long as the dialog and are reused across binds; only their
     * links to the meeting are set and cleared.
     */
    private val cancelListener = MeetingCancelListener()
    private val dismissListener = MeetingDismissListener()
    private val stageListener = StageListener()

    private var meeting: MeetingClient? = null

    /**
     * Registers the stage listener and shows or hides the mic and camera toggles from the current
     * stage state. It also routes the confirm button and the cancel/dismiss listeners to this
     * meeting. Every call adds stageListener again, and only the one meeting held at detach time
     * has it removed.
     */
    public fun bindMeeting(meeting: MeetingClient) {
        this.meeting = meeting
        participantTileView?.bindParticipant(meeting.getRecordingModule())
        this.meeting?.addStageEventListener(stageListener)
        updateMicToggle(meeting)
        updateCameraToggle(meeting)
        // The click lambda captures the meeting argument rather than the field, so it still
        // reaches this meeting after onDetachedFromWindow nulls the field.
        confirmButton?.setOnClickListener { confirmJoin(meeting) }
        cancelListener.setMeeting(meeting)
        // Re-linked on every bind because MeetingDismissListener.onDismiss drops its reference to
        // the cancel listener after clearing the meeting.
        dismissListener.setCancelListener(cancelListener)
    }

    public fun applyDesignTokens(designTokens: ComponentStyle) {
        participantTileView?.applyDesignTokens(designTokens)
        micToggle?.applyDesignTokens(designTokens)
        cameraToggle?.applyDesignTokens(designTokens)
        confirmButton?.applyDesignTokens(designTokens)
        cancelButton?.applyDesignTokens(designTokens)
        applyTextColors(designTokens)
        applyBackground(designTokens)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(LayoutRes.dialog_dyte_join_webinar_stage_confirmation)
        rootLayout = findViewById(IdRes.constraintlayout_join_webinar_stage_confirmation_root)
        titleView = findViewById(IdRes.textview_join_webinar_stage_confirmation_title)
        participantTileView = findViewById(IdRes.dyteparticipanttileview_join_webinar_stage_confirmation_preview)
        micToggle = findViewById(IdRes.dytemictoggle_join_webinar_stage_confirmation)
        cameraToggle = findViewById(IdRes.dytecameratoggle_join_webinar_stage_confirmation)
        messageView = findViewById(IdRes.textview_join_webinar_stage_confirmation_message)
        confirmButton = findViewById(IdRes.dytebutton_join_webinar_stage_confirmation_confirm)
        cancelButton = findViewById(IdRes.dytebutton_join_webinar_stage_confirmation_cancel)
        cancelButton?.setOnClickListener { cancelDialog() }
        applyDesignTokens(DesignTokensProvider.getDesignTokens())
        // The superclass setters are called directly because the overrides below only store the
        // caller's listener as a delegate; going through them would make the internal listeners
        // their own delegates and never install them.
        super.setOnCancelListener(cancelListener)
        super.setOnDismissListener(dismissListener)
    }

    override fun onDetachedFromWindow() {
        // Unregistering here keeps later stage events from calling dismiss on a detached dialog;
        // nulling the field lets a later bindMeeting start fresh.
        meeting?.removeStageEventListener(stageListener)
        meeting = null
        super.onDetachedFromWindow()
    }

    override fun onStart() {
        super.onStart()
        // When StyleHelper.getOrientation returns 1, the window fills the width and wraps its
        // height; for any other value it fills the screen in both directions.
        if (StyleHelper.getOrientation(context) == 1) {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Keeps MeetingCancelListener installed: a caller's listener becomes its delegate and runs
     * after the media and stage reset.
     */
    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        cancelListener.setDelegate(listener)
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener.setDismissDelegate(listener)
    }

    private fun cancelDialog() {
        cancel()
    }

    /**
     * Joins only when the breakout module reports ACCEPTED_TO_JOIN_STAGE. The button shows the
     * progress label during the joinStage call and then its normal label again. An exception from
     * joinStage is caught, so the dialog is dismissed in every case, including when the state did
     * not match.
     */
    private fun confirmJoin(meeting: MeetingClient) {
        if (meeting.getBreakoutModule().getState() == StageStatus.ACCEPTED_TO_JOIN_STAGE) {
            confirmButton?.setText(StringRes.dytejoinwebinarstageconfirmation_confirm_button_progress_label)
            try {
                meeting.getBreakoutModule().joinStage()
            } catch (error: Exception) {
            }
            confirmButton?.setText(StringRes.dytejoinwebinarstageconfirmation_confirm_button_label)
        }
        dismiss()
    }

    private fun applyBackground(designTokens: ComponentStyle) {
        rootLayout?.let {
            val backGroundDrawable = GradientDrawable()
            backGroundDrawable.setColor(designTokens.colors.background.shade900)
            it.background = backGroundDrawable
        }
    }

    private fun applyTextColors(designTokens: ComponentStyle) {
        titleView?.setTextColor(designTokens.colors.text.onBackground.shade1)
        messageView?.setTextColor(designTokens.colors.text.onBackground.shade1)
    }

    private fun updateCameraToggle(meeting: MeetingClient) {
        if (isCameraStageAccepted(meeting)) {
            cameraToggle?.attachMeeting(meeting)
            cameraToggle?.visibility = View.VISIBLE
            cameraToggle?.isEnabled = true
        } else {
            cameraToggle?.visibility = View.GONE
        }
    }

    private fun updateMicToggle(meeting: MeetingClient) {
        if (isMicStageAccepted(meeting)) {
            micToggle?.attachMeeting(meeting)
            micToggle?.visibility = View.VISIBLE
            micToggle?.isEnabled = true
        } else {
            micToggle?.visibility = View.GONE
        }
    }

    /**
     * Closes the dialog on OFF_STAGE or REJECTED_TO_JOIN_STAGE and ignores every other status. It
     * uses dismiss, not cancel, so MeetingCancelListener's media and stage reset does not run on
     * this path.
     */
    private inner class StageListener : StageAccessListener {
        override fun onStageStatusChanged(stageStatus: StageStatus) {
            super.onStageStatusChanged(stageStatus)
            when (stageStatus) {
                StageStatus.OFF_STAGE,
                StageStatus.REJECTED_TO_JOIN_STAGE -> dismiss()
                else -> {
                }
            }
        }
    }

    /**
     * Holds the meeting that a cancel acts on, plus an optional caller listener that is run after
     * the media and stage reset.
     */
    class MeetingCancelListener : DialogInterface.OnCancelListener {
        private var meeting: MeetingClient? = null
        private var delegate: DialogInterface.OnCancelListener? = null

        public fun setMeeting(meeting: MeetingClient) {
            this.meeting = meeting
        }

        public fun clearMeeting() {
            this.meeting = null
        }

        public fun setDelegate(delegate: DialogInterface.OnCancelListener?) {
            this.delegate = delegate
        }

        // Turns off the local audio and video and resets the stage before forwarding the cancel.
        override fun onCancel(dialog: DialogInterface?) {
            meeting?.getRecordingModule()?.also {
                if (it.isAudioEnabled()) {
                    it.disableAudio()
                }
                if (it.isVideoEnabled()) {
                    it.disableVideo()
                }
            }
            meeting?.getBreakoutModule()?.also { breakoutModule ->
                breakoutModule.resetStage()
            }
            if (this.delegate != null) {
                delegate?.onCancel(dialog)
            }
            // Clearing the meeting after the first cancel makes a repeated cancel only forward to
            // the delegate until setMeeting is called again.
            meeting = null
        }
    }

    class MeetingDismissListener : DialogInterface.OnDismissListener {
        private var cancelListener: MeetingCancelListener? = null
        private var delegate: DialogInterface.OnDismissListener? = null

        public fun setCancelListener(cancelListener: MeetingCancelListener) {
            this.cancelListener = cancelListener
        }

        public fun setDismissDelegate(delegate: DialogInterface.OnDismissListener?) {
            this.delegate = delegate
        }

        /**
         * Forwards to the caller first, then clears the cancel listener's meeting, so a cancel
         * that arrives after a dismiss no longer disables media or resets the stage.
         */
        override fun onDismiss(dialog: DialogInterface?) {
            delegate?.onDismiss(dialog)
            this.cancelListener?.also {
                it.clearMeeting()
            }
            this.cancelListener = null
        }
    }

    companion object {
        /**
         * The camera and mic checks both ask whether the breakout module state equals
         * ACCEPTED_TO_JOIN_STAGE.
         */
        private fun isCameraStageAccepted(meeting: MeetingClient): Boolean = (meeting.getBreakoutModule().getState() == StageStatus.ACCEPTED_TO_JOIN_STAGE)

        private fun isMicStageAccepted(meeting: MeetingClient): Boolean = (meeting.getBreakoutModule().getState() == StageStatus.ACCEPTED_TO_JOIN_STAGE)
    }
}
