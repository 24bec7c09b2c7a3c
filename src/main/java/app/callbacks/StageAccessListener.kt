/*
 * Stage access callbacks with empty default bodies: pending requests as a list or one at a time,
 * speaker and moderator add and remove, stage clear and end, and hand raise and lower. Each
 * per-participant event passes a Participant.
 */
package app.callbacks

import dyte.room.participants.Participant
import app.zendanex.StageStatus

interface StageAccessListener : BaseEventListener {
    /**
     * Delivers the pending requests in bulk as a list.
     */
    fun onAccessRequestsReceived(accessRequests: List<Participant>) {}
    fun onAccessRequestsCleared() {}
    fun onAccessRequested(participant: Participant) {}
    fun onSpeakerAdded(participant: Participant) {}
    fun onSpeakerRemoved(participant: Participant) {}
    fun onModeratorAdded(participant: Participant) {}
    fun onModeratorRemoved(participant: Participant) {}
    fun onStageCleared() {}
    fun onStageStatusChanged(stageStatus: StageStatus) {}
    fun onStageEnded() {}
    fun onHandRaised(participant: Participant) {}
    fun onHandLowered(participant: Participant) {}
}
