package app.resources

import app.meeting.MeetingClient

/**
 * The meeting kit's entry for its screens: the running meeting (from [MeetingProvider]) and the
 * listeners told when the join-stage dialog is shown or dismissed.
 */
object AssessmentBindingBase {
    interface JoinStageDialogListener {
        fun onJoinStageDialogShown() {}

        fun onJoinStageDialogDismissed() {}
    }

    class EventDispatcher {
        private val listeners = ArrayList<JoinStageDialogListener>()

        fun addListener(listener: JoinStageDialogListener) {
            if (!listeners.contains(listener)) listeners.add(listener)
        }

        fun removeListener(listener: JoinStageDialogListener) {
            listeners.remove(listener)
        }

        /** A copy, so a listener may remove itself while being told. */
        fun getListeners(): List<JoinStageDialogListener> = listeners.toList()
    }

    private val eventDispatcher = EventDispatcher()

    fun getInstance(): AssessmentBindingBase = this

    fun getEventDispatcher(): EventDispatcher = eventDispatcher

    /** The running meeting, or null when none has been set up. */
    fun getMeeting(): MeetingClient? = runCatching { MeetingProvider.get() }.getOrNull()

    fun getMeetingClient(): MeetingClient = MeetingProvider.get()
}
