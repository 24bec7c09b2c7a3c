package room.state.models

/**
 * The media a room peer has on when it is listed.
 */
data class PeerMediaState(val videoEnabled: Boolean)
