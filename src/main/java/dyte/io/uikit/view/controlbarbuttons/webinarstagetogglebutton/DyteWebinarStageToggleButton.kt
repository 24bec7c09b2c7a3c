package dyte.io.uikit.view.controlbarbuttons.webinarstagetogglebutton

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import app.callbacks.StageAccessListener
import app.meeting.MeetingClient
import app.resources.DrawableRes
import app.zendanex.StageStatus
import dyte.io.uikit.view.controlbarbuttons.DyteControlBarButton
import resources.StringRes

/**
 * Asks to join the webinar stage, takes the request back, joins or leaves it; its label follows the local stage status.
 */
class DyteWebinarStageToggleButton : DyteControlBarButton {
    private var meeting: MeetingClient? = null
    private val stageListener = object : StageAccessListener {
        override fun onStageStatusChanged(stageStatus: StageStatus) {
            if (meeting != null) {
                showStageStatus(stageStatus)
            }
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun showStageStatus(stageStatus: StageStatus) {
        val onStage = stageStatus == StageStatus.ON_STAGE
        setProcessingState(false)
        iconDrawable = ContextCompat.getDrawable(context, if (onStage) DrawableRes.ic_leave_stage_24 else DrawableRes.ic_join_stage_24)
        labelTextView.setText(
            when (stageStatus) {
                StageStatus.ON_STAGE -> StringRes.dytewebinarstagetogglebutton_leave_label
                StageStatus.REQUESTED_TO_JOIN_STAGE -> StringRes.dytewebinarstagetogglebutton_cancel_label
                else -> StringRes.dytewebinarstagetogglebutton_join_label
            },
        )
    }

    fun attachMeeting(meeting: MeetingClient) {
        meeting.removeStageEventListener(stageListener)
        this.meeting = meeting
        meeting.addStageEventListener(stageListener)
        setOnClickListener {
            val current = this.meeting ?: return@setOnClickListener
            setProcessingState(true)
            // off stage it asks (a participant who may go on stage unasked is accepted at once), asked it takes the
            // request back, accepted it goes on stage, on stage it leaves
            when (current.breakoutModule.stageStatus()) {
                StageStatus.ON_STAGE -> current.breakoutModule.leaveStage()
                StageStatus.REQUESTED_TO_JOIN_STAGE -> current.breakoutModule.stopStage()
                StageStatus.ACCEPTED_TO_JOIN_STAGE -> current.breakoutModule.joinStage()
                else -> current.breakoutModule.startStage()
            }
        }
        refresh()
    }

    fun detachMeeting() {
        setOnClickListener(null)
        meeting?.removeStageEventListener(stageListener)
        meeting = null
    }

    /** Shows the current stage status again; nothing happens while no meeting is attached. */
    fun refresh() {
        val current = meeting ?: return
        showStageStatus(current.breakoutModule.stageStatus())
    }

    override fun getDefaultIconResId(): Int = DrawableRes.ic_join_stage_24

    override fun getDefaultLabelResId(): Int = StringRes.dytewebinarstagetogglebutton_join_label

    override fun onDetachedFromWindow() {
        detachMeeting()
        super.onDetachedFromWindow()
    }
}
