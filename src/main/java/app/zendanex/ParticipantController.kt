package app.zendanex

import app.callbacks.LocalMediaListener
import app.callbacks.ParticipantListener
import app.chat.ui.MeetingParticipant
import dyte.room.participants.Participant
import socket.payloads.inbound.ParticipantPayload
import socket.payloads.inbound.ParticipantStatePayload
import socket.payloads.inbound.ParticipantUpdatePayload

class ParticipantController {
    /**
     * Every acknowledgement is sent before any deactivation, so a participant in both lists is
     * acknowledged first and then deactivated. The controller is looked up again for each
     * participant. Empty lists send nothing.
     */
    private suspend fun syncItems(toAcknowledge: List<Participant>, toDeactivate: List<Participant>) {
        for (participant in toAcknowledge) getController(this).acknowledge(participant.id)
        for (participant in toDeactivate) getController(this).deactivatePeer(participant.id)
    }

    /**
     * Passes the code and raw bytes to dispatchJoinRoomEvent unchanged, with the given controller
     * rather than this one.
     */
    private suspend fun syncStep(controller: ParticipantController, code: Int, data: ByteArray) {
        dispatchJoinRoomEvent(controller, code, data)
    }

    /**
     * The id must match exactly, including case. The other name-based predicates below follow the
     * same rule.
     */
    private class NameEqualsPredicate(private val name: String) {
        fun matches(participant: Participant) = participant.id == name
    }

    /**
     * Calls onParticipantLeft for the participant captured when this object is created.
     */
    private class AddItemAction(private val participant: Participant) {
        fun addItem(listener: ParticipantListener) = listener.onParticipantLeft(
            participant
        )
    }

    /**
     * Only checks for the key, so a key present with a null value counts as present and does not
     * match.
     */
    private class MissingKeyPredicate(private val map: Map<String, *>) {
        fun matches(key: String) = !map.containsKey(key)
    }

    private class SameNameAsItemPredicate(private val item: Participant) {
        fun matches(participant: Participant) = participant.id == item.id
    }

    /**
     * Reads the participant list from the controller each time applyState runs, so the list is
     * current at notification time, not at construction.
     */
    private class ApplyStoredStateAction(private val controller: ParticipantController) {
        fun applyState(listener: ParticipantListener) = listener.onAllParticipantsUpdated(
            getChatParticipants(controller)
        )
    }

    private class NameMatchesPredicate(private val name: String) {
        fun matches(participant: Participant) = participant.id == name
    }

    /**
     * Only a null extra is excluded; an empty but non-null value still matches.
     */
    private object HasExtraPredicate {
        fun hasExtra(participant: Participant) = participant.extra != null
    }

    /**
     * Matches on the payload's peerId, read when matches is called.
     */
    private class MatchesTypeNamePredicate(private val payload: ParticipantPayload) {
        fun matches(participant: Participant) = participant.id == payload.peerId
    }

    private class AddItemToSessionAction(private val participant: Participant) {
        fun add(listener: LocalMediaListener) = listener.onSpeakingChanged(participant)
    }

    private class SpeakerNamePredicate(private val name: String) {
        fun matches(participant: Participant) = participant.id == name
    }

    private class NameLookupPredicate(private val name: String) {
        fun matches(participant: Participant) = participant.id == name
    }

    /**
     * The listener receives onParticipantUpdated and then onParticipantsCleared, in that order.
     * Reversing them would deliver the update after the clear.
     */
    private class InsertAndCommitAction(private val participant: Participant) {
        fun insertAndCommit(listener: ParticipantListener) {
            listener.onParticipantUpdated(participant)
            listener.onParticipantsCleared()
        }
    }

    private class NameFilterPredicate(private val name: String) {
        fun matches(participant: Participant) = participant.id == name
    }

    private object CommitAction {
        fun commit(listener: LocalMediaListener) = listener.onReady()
    }

    private object ItemNameMapper {
        fun getName(participant: Participant) = participant.id
    }

    private object ClearSessionAction {
        fun clear(listener: LocalMediaListener) = listener.onUnmuted()
    }

    /**
     * Sends the pin first and the clear second; SaveAndCommitAction sends the same two calls.
     */
    private class UpdateAndCommitAction(private val participant: Participant) {
        fun updateAndCommit(listener: ParticipantListener) {
            listener.onParticipantPinned(participant)
            listener.onParticipantsCleared()
        }
    }

    /**
     * Calls onParticipantJoined for the captured participant.
     */
    private class DeleteItemAction(private val participant: Participant) {
        fun deleteItem(listener: ParticipantListener) =
            listener.onParticipantJoined(participant)
    }

    private object FlushAction {
        fun flush(listener: LocalMediaListener) = listener.onMuted()
    }

    private class SameNameAsValuePredicate(private val participant: Participant) {
        fun matches(other: Participant) = other.id == participant.id
    }

    private class SaveAndCommitAction(private val participant: Participant) {
        fun saveAndCommit(listener: ParticipantListener) {
            listener.onParticipantPinned(participant)
            listener.onParticipantsCleared()
        }
    }

    private class RemoveItemAction(private val participant: Participant) {
        fun removeItemAt(listener: ParticipantListener) = listener.onParticipantRemoved(
            participant
        )
    }

    private class MatchingNamePredicate(private val name: String) {
        fun matches(participant: Participant) = participant.id == name
    }

    /**
     * Reads isAudioEnabled when putKey runs, so a change made after construction is still
     * reported.
     */
    private class PutKeyAction(private val meeting: MeetingParticipant) {
        fun putKey(listener: LocalMediaListener) = listener.onAudioChanged(
            meeting.isAudioEnabled
        )
    }

    private class SameNamePredicate(private val name: String) {
        fun matches(participant: Participant) = participant.id == name
    }

    private object ClearAllAction {
        fun clearAll(listener: ParticipantListener) = listener.onParticipantsRefreshed()
    }

    private class MatchesTypeValuePredicate(private val payload: ParticipantUpdatePayload) {
        fun matches(participant: Participant) = participant.id == payload.peerId
    }

    private class MatchesStatePayloadPredicate(private val payload: ParticipantStatePayload) {
        fun matches(participant: Participant) = participant.id == payload.peerId
    }

    private object FinishAction {
        fun finish(listener: LocalMediaListener) = listener.onStopped()
    }

    private class MatchesStateValuePredicate(private val payload: ParticipantStatePayload) {
        fun matches(participant: Participant) = participant.id == payload.peerId
    }

    /**
     * Calls onParticipantUnmuted for the participant.
     */
    private class MoveItemAction(private val participant: Participant) {
        fun moveItem(listener: ParticipantListener) = listener.onParticipantUnmuted(
            participant
        )
    }

    /**
     * Calls onParticipantMuted for the participant.
     */
    private class DeleteItemRecordAction(private val participant: Participant) {
        fun deleteItemRecord(listener: ParticipantListener) = listener.onParticipantMuted(
            participant
        )
    }

    private class EqualNamePredicate(private val name: String) {
        fun matches(participant: Participant) = participant.id == name
    }

    /**
     * Makes the same onUnmuted call as ClearSessionAction.
     */
    private object ReleaseSessionAction {
        fun clearSession(listener: LocalMediaListener) = listener.onUnmuted()
    }

    private class SameNameAsParticipantPredicate(private val participant: Participant) {
        fun matches(other: Participant) = other.id == participant.id
    }
}
