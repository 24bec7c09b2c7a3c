package app.waitlist

/** One update of the waiting list from the host service: the full list, why it failed, or a peer that joined the room. */
sealed class WaitlistHostEvent {
    class Success(val value: List<MeetingParticipant>) : WaitlistHostEvent()

    class Failure(val value: Throwable) : WaitlistHostEvent()

    class PeerJoined(val peerId: String) : WaitlistHostEvent()
}
