/*
 * Contract for refreshing the grid's participants and applying prioritized active-participant
 * lists, plus a result pairing a peer with its previous stage status.
 */
package app.zendanex

import app.zendanex.PeerPriority as ActiveParticipant
import dyte.room.participants.Participant

interface ParticipantsRefresher {
    suspend fun refreshGridParticipantsHive(forceChange: Boolean = false)
    fun updateActiveParticipantsWithPriorities(
        participants: List<ActiveParticipant>,
        addPinned: Boolean = false
    )

    data class UpdatePeerStageStatusResult(
        val oldStageStatus: StageStatus,
        val updatedPeer: Participant
    )
}
