package app.zendanex

import app.callbacks.LocalMediaListener
import app.chat.ui.MeetingParticipant
import app.state.transform.VideoTrack
import dyte.room.participants.Participant
import io.evbenor.core.VideoView

/**
 * What the meeting asks of its participant controller: the grid pages and their order, stage
 * changes, media changes of peers, their views, and per-participant listeners.
 */
interface AppConfig {
    var selectedPeers: Set<String>
    val currentPage: Int
    val currentGridState: GridInfo

    suspend fun setPage(pageNum: Int)
    suspend fun refreshGridParticipants(shouldSetPage: Boolean)
    suspend fun updateActiveParticipants(updateActiveParticipantsIds: List<String>, isPageInitial: Boolean)
    fun setGridPeerPriorities(entries: List<PeerPriority>)
    fun addPeersWithPriority(peersWithPriority: List<PeerPriority>, refreshGrid: Boolean)

    /** Returns null for an unknown peer or when the status does not change. */
    fun updatePeerStageStatus(peerId: String, updatedStageStatus: StageStatus): ParticipantUpdateResult?

    fun onVideoDisabled(participant: Participant)
    fun onParticipantVideoChanged(participant: Participant, videoTrack: VideoTrack)
    fun onPeerScreenShareStarted(participant: Participant)
    fun onPeerScreenShareEnded(participant: Participant)

    fun getScreenShareView(dyteMeetingParticipant: Participant): VideoView
    fun getVideoView(dyteMeetingParticipant: Participant): VideoView?

    fun addParticipantListener(dyteMeetingParticipant: MeetingParticipant, dyteParticipantUpdateListener: LocalMediaListener)
    fun removeParticipantListener(dyteMeetingParticipant: MeetingParticipant, dyteParticipantUpdateListener: LocalMediaListener)

    /** The stage status a peer had before an update, and the peer as it is after it. */
    class ParticipantUpdateResult(val oldStageStatus: StageStatus, val updatedPeer: Participant)
}
