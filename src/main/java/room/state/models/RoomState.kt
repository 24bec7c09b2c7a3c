package room.state.models

import app.zendanex.StageStatus

/**
 * The media room as joined: its peers and the local peer's stage status.
 */
data class RoomState(
    val peers: List<RoomPeer>,
    val stageStatus: StageStatus
)
