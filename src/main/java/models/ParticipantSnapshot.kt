package models

import dyte.room.participants.Participant

/**
 * Who a screen-sharing participant is, as handed to the livestream listeners.
 */
data class ParticipantSnapshot(val id: String, val userId: String) {
    companion object {
        fun fromParticipant(participant: Participant): ParticipantSnapshot =
            ParticipantSnapshot(participant.id, participant.getUserId())
    }
}
