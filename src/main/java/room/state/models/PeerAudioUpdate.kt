package room.state.models

/**
 * A peer's microphone was muted or unmuted.
 */
data class PeerAudioUpdate(val peerId: String)
