package app.waitlist

/** One update of the waiting list from the host service: the full list, or why it failed. */
sealed class WaitlistHostEvent {
    class Success(val value: List<MeetingParticipant>) : WaitlistHostEvent()

    class Failure(val value: Throwable) : WaitlistHostEvent()
}
