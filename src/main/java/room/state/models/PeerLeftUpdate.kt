package room.state.models

/**
 * A peer left the room.
 */
data class PeerLeftUpdate(val peerId: String)
