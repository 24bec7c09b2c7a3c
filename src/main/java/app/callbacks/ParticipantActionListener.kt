/*
 * Callbacks for actions on a RoomParticipant (hand raised or lowered, muted, removed), each with
 * an empty default body.
 */
package app.callbacks

import dyte.room.participants.RoomParticipant

interface ParticipantActionListener : BaseEventListener {

    fun onParticipantRaisedHand(participant: RoomParticipant) {}

    fun onParticipantLowered(participant: RoomParticipant) {}

    fun onParticipantMuted(participant: RoomParticipant) {}

    fun onParticipantRemoved(participant: RoomParticipant) {}

}
