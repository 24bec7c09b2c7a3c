/*
 * Fetches the MeetingClient from MeetingProvider lazily on first access and keeps it for the view
 * model's lifetime.
 */
package app.meeting.ui

import androidx.lifecycle.ViewModel
import app.meeting.MeetingClient
import app.resources.MeetingProvider

class GroupCallViewModel : ViewModel() {

    val participantState: MeetingClient by lazy { MeetingProvider.meetingClient() }
}
