package room.state.models

/**
 * The peers the media server selected for the local peer: whose audio it hears and whose video
 * it sees.
 */
data class SelectedPeers(
    val audioPeers: List<String>,
    val videoPeers: List<String>?
)
