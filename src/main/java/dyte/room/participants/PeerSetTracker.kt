/*
 * Tracks peers through a PeerQueue history and a set of pending peer ids, publishing
 * peerHistory.last() through state after each history change. applyPeerEvent routes each event by
 * sequence number: negative numbers mark a peer pending, the removal sentinel drops it everywhere,
 * and other numbers reach the history.
 */
package dyte.room.participants

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class PeerSetTracker {
    private val peerHistory = PeerQueue()
    private val _state = MutableStateFlow<String?>(null)
    private val pendingPeers = mutableSetOf<String>()

    val state: StateFlow<String?> = _state


    private fun clearPending(identity: String) {
        pendingPeers.remove(identity)
    }

    private fun publishLatest(identity: String?) {
        _state.value = identity
    }


    /**
     * Returns 0 for negative numbers and -1 on removal or when a pending peer gets the final
     * sentinel; otherwise returns the history's outcome, republishing unless it is -1.
     */
    fun applyPeerEvent(peerId: String, sequenceNumber: Int): Int {
        when {
            sequenceNumber < 0 -> {
                pendingPeers.add(peerId)
                return 0
            }

            // A pending peer with a positive number leaves the pending set, then falls through to
            // the history.
            peerId in pendingPeers && sequenceNumber != SEQUENCE_REMOVED && (sequenceNumber > 0 || sequenceNumber == SEQUENCE_FINAL) -> {
                clearPending(peerId)
                if (sequenceNumber == SEQUENCE_FINAL) return -1
            }

            sequenceNumber == SEQUENCE_REMOVED -> {
                removePeer(peerId)
                return -1
            }
        }

        val outcome = peerHistory.applyEvent(peerId, sequenceNumber)
        if (outcome != -1) {
            publishLatest(peerHistory.last())
        }
        return outcome
    }

    fun removePeer(peerId: String) {
        clearPending(peerId)
        peerHistory.remove(peerId)
        publishLatest(peerHistory.last())
    }

    fun getHistory(): List<String> = peerHistory.toList()

    fun getPendingPeers(): List<String> = pendingPeers.toList()

    fun getCombinedPeers(): List<String> {
        // Pending ids come first, so distinct keeps a peer found in both lists once, in its
        // pending position.
        return (getPendingPeers() + getHistory()).distinct()
    }

    companion object {
        // Sentinel sequence numbers
        private const val SEQUENCE_FINAL = 0xEADBEEF
        private const val SEQUENCE_REMOVED = 0xDADBEEF
    }
}
