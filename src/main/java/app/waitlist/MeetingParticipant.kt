package app.waitlist

/** A participant in the waiting room as the host service lists it. */
data class MeetingParticipant(
    val id: String,
    val userId: String,
    val name: String,
) {
    val displayName: String get() = name
}
