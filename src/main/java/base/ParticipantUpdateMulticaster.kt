package base

import app.callbacks.LocalMediaListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Per-participant listeners, keyed by peer id. An update for a peer nobody listens to yet is
 * kept and delivered when the first listener for that peer is added.
 */
class ParticipantUpdateMulticaster {
    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<LocalMediaListener>>()
    private val pending = ConcurrentHashMap<String, MutableList<LocalMediaListener.() -> Unit>>()

    fun add(peerId: String, listener: LocalMediaListener) {
        val queued = synchronized(pending) {
            listeners.getOrPut(peerId) { CopyOnWriteArrayList() }.add(listener)
            pending.remove(peerId)
        }
        queued?.forEach { listener.it() }
    }

    fun remove(peerId: String, listener: LocalMediaListener) {
        listeners[peerId]?.remove(listener)
    }

    fun notify(peerId: String, event: LocalMediaListener.() -> Unit) {
        val current = synchronized(pending) {
            val found = listeners[peerId]
            if (found.isNullOrEmpty()) {
                pending.getOrPut(peerId) { ArrayList() }.add(event)
                return
            }
            found
        }
        for (listener in current) listener.event()
    }

    /** Moves the listeners of a peer whose id changed to the new id. */
    fun update(oldPeerId: String, newPeerId: String) {
        val moved = listeners.remove(oldPeerId) ?: return
        listeners.getOrPut(newPeerId) { CopyOnWriteArrayList() }.addAll(moved)
    }

    fun clearPending(peerId: String) {
        pending.remove(peerId)
    }

    fun clear() {
        listeners.clear()
        pending.clear()
    }
}
