/*
 * Shows a leave-call dialog for a MeetingClient given at construction. onCreate inflates the
 * layout, applies the design-token background, text colours and button styles, and wires the
 * buttons. The close icon and cancel button only dismiss. The leave button leaves the room and
 * then dismisses. The end-for-all button is shown and wired only when the host permissions allow
 * ending the meeting.
 */
package ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import androidx.constraintlayout.widget.ConstraintLayout
import app.meeting.MeetingClient
import app.resources.DesignTokensProvider
import app.resources.IdRes
import app.resources.LayoutRes
import app.theme.CornerRadius
import textutil.DimensionUtils
import textutil.StyleHelper
import dyte.io.uikit.view.DyteImageView
import dyte.io.uikit.view.DyteLabel
import dyte.io.uikit.view.button.DyteButton

class LeaveCallDialog(
        context: Context,
        private val meeting: MeetingClient
) : Dialog(context) {

    private lateinit var divClose: DyteImageView
    private lateinit var clDialogContainer: ConstraintLayout
    private lateinit var dlaTitle: DyteLabel
    private lateinit var dlaMessage: DyteLabel
    private lateinit var dbCancel: DyteButton
    private lateinit var dbLeave: DyteButton
    private lateinit var dbEndCall: DyteButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(LayoutRes.dialog_leave_call)

        // The container gets square corners and the background shade900 colour from the current
        // design tokens, read at creation time.
        clDialogContainer = findViewById(IdRes.clDialogContainer)
        StyleHelper.applyBackground(
            clDialogContainer,
            CornerRadius.SquareCorners,
            DesignTokensProvider.getDesignTokens().colors.background.shade900
        )

        dlaTitle = findViewById(IdRes.dlaTitle)
        dlaMessage = findViewById(IdRes.dlaMessage)
        dbCancel = findViewById(IdRes.dbCancel)
        // The fields do not share the ids' names: dbLeave is the view with id dbEndCall, and
        // dbEndCall is the one with id dbEndCallAll. The click handlers below follow the fields.
        dbLeave = findViewById(IdRes.dbEndCall)
        divClose = findViewById(IdRes.divClose)
        dbEndCall = findViewById(IdRes.dbEndCallAll)

        dlaMessage.setTextColor(DesignTokensProvider.getDesignTokens().colors.text.onBackground.shade1)
        dlaTitle.setTextColor(DesignTokensProvider.getDesignTokens().colors.text.onBackground.shade1)
        dlaTitle.textSize = DimensionUtils.getTextSize(8)

        dbCancel.applyDesignTokens(DesignTokensProvider.getDesignTokens())
        dbLeave.applyDesignTokens(DesignTokensProvider.getDesignTokens())
        dbEndCall.applyDesignTokens(DesignTokensProvider.getDesignTokens())

        divClose.setOnClickListener {
            dismiss()
        }
        dbLeave.setOnClickListener {
            // leaveRoom is called before dismiss, so the dialog closes only after the leave
            // request has been issued.
            meeting.leaveRoom()
            dismiss()
        }
        dbCancel.setOnClickListener {
            dismiss()
        }

        // The end-for-all button is only offered when the local user is permitted to use it.
        if (meeting.getRecordingModule().permissions.host.canEndMeeting()) {
            StyleHelper.show(dbEndCall)
            dbEndCall.setOnClickListener {
                // This ends the meeting for everyone through the stage module, unlike dbLeave,
                // which only calls leaveRoom for the local user.
                meeting.getStageModule().endMeetingForAll()
                dismiss()
            }
        } else {
            StyleHelper.hide(dbEndCall)
        }
    }
}
