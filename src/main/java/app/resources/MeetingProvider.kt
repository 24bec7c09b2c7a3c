package app.resources

import app.meeting.MeetingClient

/**
 * Hands the meeting screens the meeting that is running; whoever creates it sets it here first.
 */
object MeetingProvider {
    private var meetingClient: MeetingClient? = null

    fun set(meetingClient: MeetingClient) {
        this.meetingClient = meetingClient
    }

    /** Throws when no meeting has been set, which the meeting screen shows as its error. */
    fun get(): MeetingClient = meetingClient ?: throw IllegalStateException("No meeting has been set up")

    fun meetingClient(): MeetingClient = get()

    fun getMeetingClient(): MeetingClient = get()
}
