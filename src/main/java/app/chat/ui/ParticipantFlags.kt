package app.chat.ui

/**
 * How a participant takes part: hidden from the others, a recorder, or hidden in a webinar.
 */
data class ParticipantFlags(
    val hiddenParticipant: Boolean,
    val recorder: Boolean,
    val webinarHiddenParticipant: Boolean,
)
