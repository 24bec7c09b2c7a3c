/*
 * Fans out connection events and decoded inbound messages to registered listeners. Every
 * registration and delivery runs as a coroutine on one dedicated thread, so the listener
 * collections are only touched serially. Message listeners are keyed by event type, and a message
 * whose type has no listeners is dropped.
 */
package socket

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import signaling.WebSocketEvent
import payloads.InboundSocketEvent as WebSocketMessage

class SocketEventDispatcher {
    /**
     * The supervisor job and the exception handler that swallows errors mean a listener that
     * throws ends only that delivery. Listeners after it in the same set miss that event, while
     * later launches keep running.
     */
    private var scope = CoroutineScope(
        newSingleThreadContext("SocketEventSerialScope") + SupervisorJob() +
            CoroutineExceptionHandler { _, _ -> }
    )
    private val listeners = mutableSetOf<ConnectionListener>()
    private val listenersByType = hashMapOf<WebSocketEvent, MutableSet<SocketEventListener>>()

    fun addListener(listener: ConnectionListener) {
        scope.launch {
            listeners.add(listener)
        }
    }

    fun addEventListener(event: WebSocketEvent, listener: SocketEventListener) {
        scope.launch {
            listenersByType[event]?.add(listener)
                ?: run { listenersByType[event] = mutableSetOf(listener) }
        }
    }

    fun notifyConnectionEvent(event: SocketConnectionEvent) {
        scope.launch {
            listeners.forEach {
                it.handle(event)
            }
        }
    }

    fun onMessage(message: WebSocketMessage) {
        scope.launch {
            dispatchMessage(message)
        }
    }

    private suspend fun dispatchMessage(message: WebSocketMessage) {
        if (listenersByType.isEmpty()) return
        val listeners = listenersByType[message.event]
        if (listeners.isNullOrEmpty()) return
        listeners.forEach {
            it.onEvent(message)
        }
    }
}
