package dyte.room.participants

/**
 * Peers in the order of their latest event, the most recent last, each with the highest sequence
 * number seen for it. An event older than the one already held changes nothing.
 */
internal class PeerQueue {
    private val sequences = LinkedHashMap<String, Int>()

    /**
     * Moves the peer to the end: 1 when it is new, 0 when it was already queued, -1 when the
     * sequence is not newer than the one held.
     */
    fun applyEvent(peerId: String, sequenceNumber: Int): Int {
        val previous = sequences[peerId]
        if (previous != null && sequenceNumber <= previous) return -1
        sequences.remove(peerId)
        sequences[peerId] = sequenceNumber
        return if (previous == null) 1 else 0
    }

    fun remove(peerId: String) {
        sequences.remove(peerId)
    }

    /** The peer with the latest event, or null when the queue is empty. */
    fun last(): String? = sequences.keys.lastOrNull()

    fun toList(): List<String> = sequences.keys.toList()
}
