/*
 * Wraps a socket service for the host side of a waiting room. The admit and deny commands encode a
 * request with its ADAPTER and send it, turning any thrown exception into Result.Failure. The
 * fetch sends a request and decodes the list it gets back. events() gives a cold flow: each
 * collector creates one listener, subscribes it to two event ids, routes every payload through
 * handleWaitlistHostEvent into the flow's channel, and unsubscribes that same listener when the
 * flow closes. Decode failures produce empty lists or dropped events, so the flow itself never
 * fails.
 */
package app.waitlist

import app.meeting.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import media.edge.PeerJoinBroadcastResponse
import socket.room.AcceptWaitingRoomRequests
import socket.room.DenyWaitingRoomRequests
import socket.room.GetWaitingRoomRequests
import socket.room.WaitingRoomRequest
import socket2.SocketEventListener
import socket2.SocketEventType
import socket2.SocketService
import dyte.telemetry.TelemetryLogger

/**
 * Host-side waitlist service over the socket. Lists waiting-room requests, accepts or denies
 * them, and reports waiting-room request updates and peers that joined as [WaitlistHostEvent]s.
 */
class WaitlistHostSocketHandler(
    private val socketService: SocketService,
) : WaitlistHostService {

    /**
     * Each collection registers its own listener, so two collectors mean two socket subscriptions.
     * flowOn(Dispatchers.IO) runs the callbackFlow block, and so the registration, on the IO
     * dispatcher.
     */
    override fun events(): Flow<WaitlistHostEvent> =
        callbackFlow {
            val forwarder =
                object : SocketEventListener {
                    override fun onEvent(id: Int, s: String?, bs: ByteArray?) {
                        // The string argument is ignored; only the id and the byte payload are
                        // routed, into the producer of this particular collection.
                        handleWaitlistHostEvent(id, bs, this@callbackFlow)
                    }
                }
            register(forwarder)
            // awaitClose suspends the producer until the collector cancels or the channel closes;
            // unregistering here keeps the listener from outliving the flow.
            awaitClose { unregister(forwarder) }
        }.flowOn(Dispatchers.IO)

    /**
     * Success only means sendRequest returned without throwing; no reply is read or checked.
     */
    override suspend fun rejectParticipants(userIds: List<String>): Result<Unit> {
        val request = DenyWaitingRoomRequests(user_ids = userIds)
        return try {
            socketService.sendRequest(
                SocketEventType.WaitingRoomCommand.DENY_WAITING_ROOM_REQUESTS.id,
                DenyWaitingRoomRequests.ADAPTER.encode(request),
            )
            Result.Success(Unit)
        } catch (e: Exception) {
            Result.Failure(e)
        }
    }

    /**
     * Mirrors rejectParticipants, differing only in the command id and the request type.
     */
    override suspend fun admitParticipants(userIds: List<String>): Result<Unit> {
        val request = AcceptWaitingRoomRequests(user_ids = userIds)
        return try {
            socketService.sendRequest(
                SocketEventType.WaitingRoomCommand.ACCEPT_WAITING_ROOM_REQUESTS.id,
                AcceptWaitingRoomRequests.ADAPTER.encode(request),
            )
            Result.Success(Unit)
        } catch (e: Exception) {
            Result.Failure(e)
        }
    }

    /** Fetches the current waiting-room requests; an empty response or a decode failure gives an empty list. */
    override suspend fun fetchWaitlistedParticipants(): List<MeetingParticipant> {
        // Sends the command with a null payload; a null reply returns an empty list before any
        // decoding.
        val raw =
            socketService.request(
                SocketEventType.WaitingRoomCommand.GET_WAITING_ROOM_REQUESTS.id,
                null,
            )
                ?: return emptyList()
        val response =
            try {
                GetWaitingRoomRequests.ADAPTER.decode(raw)
            } catch (e: Exception) {
                TelemetryLogger.warn(
                    "WaitlistHostSocketHandler::getWaitlistedParticipants::failed to decode GetWaitingRoomRequests"
                )
                return emptyList()
            }
        // Order of the decoded requests is preserved in the returned list.
        return response.requests.map { it.toParticipant() }
    }

    private fun handleWaitlistHostEvent(
        id: Int,
        bs: ByteArray?,
        producer: ProducerScope<WaitlistHostEvent>,
    ) {
        when (id) {
            // A pushed request list always emits Success, and a null or undecodable payload yields
            // an empty list. A collector therefore cannot tell an empty waiting room from a bad
            // payload. trySend does not suspend, so if the channel buffer is full the update is
            // dropped.
            SocketEventType.WaitingRoomCommand.GET_WAITING_ROOM_REQUESTS.id ->
                producer.trySend(
                    WaitlistHostEvent.Success(
                        bs?.let {
                            try {
                                val response = GetWaitingRoomRequests.ADAPTER.decode(it)
                                response.requests.map { it.toParticipant() }
                            } catch (e: Exception) {
                                TelemetryLogger.warn(
                                    "WaitlistHostSocketHandler::handleWaitlistHostEvent::failed to decode GetWaitingRoomRequests"
                                )
                                emptyList()
                            }
                        }
                            ?: emptyList(),
                    )
                )
            // Emits only when the broadcast carries a participant with a non-null peerId. Any id
            // other than these two matches no branch and is ignored.
            SocketEventType.PeerEventType.PEER_JOINED_BROADCAST.id ->
                bs?.let {
                    try {
                        PeerJoinBroadcastResponse.ADAPTER
                            .decode(it)
                            .participant
                            ?.peerId
                            ?.let { peerId -> producer.trySend(WaitlistHostEvent.PeerJoined(peerId)) }
                    } catch (e: Exception) {
                        // Undecodable join broadcasts are ignored.
                    }
                }
        }
    }

    /**
     * These ids must stay in step with the branches in handleWaitlistHostEvent and with
     * unregister, or events are missed or listeners leak.
     */
    private fun register(listener: SocketEventListener) {
        socketService.subscribe(
            SocketEventType.WaitingRoomCommand.GET_WAITING_ROOM_REQUESTS.id,
            listener,
        )
        socketService.subscribe(SocketEventType.PeerEventType.PEER_JOINED_BROADCAST.id, listener)
    }

    private fun unregister(listener: SocketEventListener) {
        socketService.unsubscribe(
            SocketEventType.WaitingRoomCommand.GET_WAITING_ROOM_REQUESTS.id,
            listener,
        )
        socketService.unsubscribe(SocketEventType.PeerEventType.PEER_JOINED_BROADCAST.id, listener)
    }

    companion object {
        // Maps a single waiting-room request entry to a waitlist participant.
        fun WaitingRoomRequest.toParticipant() =
            MeetingParticipant(id = peer_id, userId = user_id, name = display_name)
    }
}
