package room.state.models

import app.zendanex.StageStatus
import socket.payloads.inbound.MeetingPeerMetadata

/**
 * A peer of the media room as the join response lists it.
 */
data class RoomPeer(
    val peerId: String,
    val userId: String,
    val displayName: String,
    val isPinned: Boolean,
    val mediaState: PeerMediaState,
    val isConnected: Boolean,
    val metadata: MeetingPeerMetadata,
    val stageStatus: StageStatus,
    val isRecorder: Boolean
)
