/*
 * Participant roster callbacks with empty default bodies. Roster-wide updates pass a
 * RoomParticipantsManager or a List of Participant, and single-participant events pass one
 * Participant. The audio and video changes instead pass a MeetingParticipant with a Boolean flag,
 * so an implementer handling every event works with both participant types.
 */
package app.callbacks

import app.chat.ui.MeetingParticipant
import dyte.room.participants.Participant
import dyte.room.participants.RoomParticipantsManager

interface ParticipantListener : BaseEventListener {

    /**
     * Receives the manager object itself rather than a list, unlike the other roster-wide
     * callbacks.
     */
    fun onParticipantList(participants: RoomParticipantsManager){}

    fun onActiveParticipants(active: List<Participant>) {}

    fun onAllParticipantsUpdated(allParticipants: List<Participant>) {}

    fun onParticipantJoined(participant: Participant) {}

    fun onParticipantLeft(participant: Participant) {}

    /**
     * Clearing carries no payload, so any participants an implementer holds are not passed back
     * here.
     */
    fun onParticipantsCleared() {}

    fun onParticipantUnmuted(participant: Participant) {}

    fun onParticipantUpdated(participant: Participant) {}

    fun onParticipantMuted(participant: Participant) {}

    fun onParticipantRemoved(participant: Participant) {}

    fun onParticipantPinned(participant: Participant) {}

    /**
     * Unlike the other per-participant events, the media changes use MeetingParticipant and put
     * the enabled flag before the participant.
     */
    fun onParticipantVideoChanged(enabled: Boolean, participant: MeetingParticipant) {}

    fun onParticipantAudioChanged(enabled: Boolean, participant: MeetingParticipant) {}

    fun onParticipantsRefreshed() {}

    fun onParticipantAdded(participant: Participant) {}

    fun onParticipantsUpdated(participants: List<Participant>) {}

    fun onActiveSpeakerChanged(participant: Participant) {}

    fun onActiveSpeakerCleared() {}

    fun onPinned(participant: Participant) {}

    fun onUnpinned(participant: Participant) {}

    fun onScreenShareStarted(participant: Participant) {}

    fun onScreenShareEnded(participant: Participant) {}

}
