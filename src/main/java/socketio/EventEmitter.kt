/*
 * Keeps per-event listener lists in two maps, one persistent and one one-shot, plus callbacks that
 * receive every event with its name. emit runs the persistent listeners, then the one-shot ones,
 * then the catch-all callbacks.
 */
package socketio

abstract class EventEmitter {
    private val listeners = mutableMapOf<String, MutableList<Function1<Any?, Unit>>>()
    private val onceListeners = mutableMapOf<String, MutableList<Function1<Any?, Unit>>>()
    private val anyListeners = mutableListOf<Function2<String, Any?, Unit>>()

    fun clear() {
        listeners.clear()
        onceListeners.clear()
        anyListeners.clear()
    }

    /**
     * @param event - name of the event to emit
     */
    open fun emit(event: String, le: Any? = null) {

        (listeners[event] ?: emptyList()).toMutableList().let {
            // The loop runs over a copy, so a listener that adds or removes listeners for this
            // event during the call does not disturb it.
            SocketLogger.debug("${it.size} event listeners registered for $event")
            for (callback in it) {
                callback(le)
            }
        }

        // The one-shot list is removed from the map before its callbacks run, so each fires at
        // most once.
        onceListeners.remove(event)?.let {
            for (callback in it) {
                callback(le)
            }
        }

        for (callback in anyListeners) {
            callback(event, le)
        }

    }

    /**
     * A null handler drops every listener for the event; otherwise one matching entry is removed
     * from each list, and emptied lists leave the maps.
     */
    fun removeListener(event: String, handler: Function1<Any?, Unit>?) {
        if (handler != null) {
            listeners[event]?.remove(handler)
            onceListeners[event]?.remove(handler)
            if (listeners[event]?.isEmpty() == true) {
                listeners.remove(event)
            }
            if (onceListeners[event]?.isEmpty() == true) {
                onceListeners.remove(event)
            }
        } else {
            listeners.remove(event)
            onceListeners.remove(event)
        }
    }

    fun addListener(event: String, handler: Function1<Any?, Unit>) {
        if (listeners[event] == null) {
            listeners[event] = mutableListOf()
        }

        listeners[event]?.add(handler)
    }

    fun addOnceListener(event: String, handler: Function1<Any?, Unit>) {
        if (onceListeners[event] == null) {
            onceListeners[event] = mutableListOf()
        }
        onceListeners[event]?.add(handler)
    }
}
