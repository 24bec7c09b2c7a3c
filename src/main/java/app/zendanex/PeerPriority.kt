package app.zendanex

/**
 * A peer's place in the grid order: selected peers count up from 1, pinned peers down from -1.
 */
data class PeerPriority(val peerId: String, val priority: Int)
