package app.waitlist

import app.chat.ui.MeetingParticipant

/** What WaitlistHostService.events() delivers: the whole new waiting list, or why it failed. */
sealed class WaitlistHostEvent {
    class Success(val value: List<MeetingParticipant>) : WaitlistHostEvent()

    class Failure(val value: Exception) : WaitlistHostEvent()
}
