/*
 * Turns this participant's waiting-room socket messages into calls on the single listener that
 * WaitlistSubscription holds. The socket listener is registered for the accepted and rejected
 * event ids when the first subscriber arrives and removed when that subscriber unsubscribes.
 * Incoming messages are routed by event id to currentSubscriber.
 */
package app.waitlist

import app.waitlist.core.WaitlistSubscription
import socket2.SocketEvents
import socket2.SocketMessageListener
import socket2.SocketService

class WaitlistSocketSubscription(
    private val socketService: SocketService,
) : WaitlistSubscription() {
    /**
     * A single stored object is needed so that the same instance can later be passed to
     * removeListener.
     */
    private val socketListener =
        object : SocketMessageListener {
            override fun onMessage(
                eventId: Int,
                type: String?,
                payload: ByteArray?,
            ) {
                handleSocketMessage(eventId, payload)
            }
        }

    private fun handleSocketMessage(
        eventId: Int,
        payload: ByteArray?,
    ) {
        // Any other event id is ignored, and if no subscriber is held the ?. call does nothing.
        when (eventId) {
            SocketEvents.WaitingRoomEvent.WAITING_ROOM_REQUEST_ACCEPTED.id -> {
                currentSubscriber?.onWaitingRequestAccepted()
            }
            SocketEvents.WaitingRoomEvent.WAITING_ROOM_REQUEST_REJECTED.id -> {
                currentSubscriber?.onWaitingRequestRejected()
            }
        }
    }

    override fun subscribe(subscriber: Listener): Boolean {
        // Registration happens only while no subscriber is held, so a later subscribe does not add
        // the socket listener twice.
        if (currentSubscriber == null) {
            socketService.addListener(SocketEvents.WaitingRoomEvent.WAITING_ROOM_REQUEST_ACCEPTED.id, socketListener)
            socketService.addListener(SocketEvents.WaitingRoomEvent.WAITING_ROOM_REQUEST_REJECTED.id, socketListener)
        }

        return super.subscribe(subscriber)
    }

    override fun unsubscribe(subscriber: Listener): Boolean {
        // Socket listeners are removed only for the current subscriber, and any other subscriber
        // leaves the registration in place.
        if (currentSubscriber == subscriber) {
            socketService.removeListener(SocketEvents.WaitingRoomEvent.WAITING_ROOM_REQUEST_ACCEPTED.id, socketListener)
            socketService.removeListener(SocketEvents.WaitingRoomEvent.WAITING_ROOM_REQUEST_REJECTED.id, socketListener)
        }

        return super.unsubscribe(subscriber)
    }
}
