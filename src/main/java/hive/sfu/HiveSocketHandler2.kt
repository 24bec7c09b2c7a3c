/*
 * Maps each SocketHandler operation onto the injected SocketService: the request message is
 * serialized with encode(), sent under a SocketEvent type id, and any reply bytes are decoded with
 * the matching response ADAPTER. There are two shapes of call. Request methods wait for a reply
 * and return the decoded message, or null on any failure. Send methods go out one way and return
 * nothing. The two kick methods differ: they turn the reply into a Boolean by checking its status
 * field, and they catch only decode errors, not socket errors.
 */
package hive.sfu

import dyte.telemetry.TelemetryLogger
import media.CreateTransportRequest
import media.CreateTransportResponse
import media.RenegotiateRequest
import media.edge.ConsumePeerRequest
import media.edge.ConsumePeerResponse
import media.edge.ConsumerCloseRequest
import media.edge.ConsumerToggleRequest
import media.edge.KickAllPeersRequest
import media.edge.KickAllPeersResponse
import media.edge.KickPeerRequest
import media.edge.KickPeerResponse
import media.edge.PeerLeaveRequest
import media.edge.PeerLeaveResponse
import media.edge.ProducerCloseRequest
import media.edge.ProducerClosingResponse
import media.edge.ProducerCreateRequest
import media.edge.ProducerCreateResponse
import media.edge.ProducerToggleRequest
import socket2.SocketEvent
import socket2.SocketService

/**
 * The only state is socketService, so every method builds its own payload and no call depends on
 * an earlier one in this class.
 */
class HiveSocketHandler2(private val socketService: SocketService) : SocketHandler {
    override suspend fun leaveRoom(request: PeerLeaveRequest): PeerLeaveResponse? {
        try {
            val data = request.encode()
            val resp = socketService.request(type = SocketEvent.Type.LEAVE_ROOM.id, data = data)
            // A null reply makes resp!! throw NullPointerException, which the catch below handles.
            // So a null return covers a socket error, a missing reply and undecodable bytes alike,
            // and callers cannot tell these apart.
            return PeerLeaveResponse.ADAPTER.decode(resp!!)
        } catch (e: Exception) {
            // Only the exception message is logged, without the stack trace, and the exception is
            // not rethrown.
            TelemetryLogger.error("HiveSocketHandler: Error on leave room: ${e.message}")
        }
        return null
    }

    override suspend fun createWebrtcTransport(request: CreateTransportRequest): CreateTransportResponse? {
        try {
            val data = request.encode()
            val resp =
                socketService.request(type = SocketEvent.Type.CREATE_WEBRTC_TRANSPORT.id, data = data)
            // Uses the same null-on-any-failure scheme as leaveRoom, so a null transport response
            // must be treated by the caller as creation having failed.
            return CreateTransportResponse.ADAPTER.decode(resp!!)
        } catch (e: Exception) {
            TelemetryLogger.error("HiveSocketHandler: Error on create transport: ${e.message}")
        }
        return null
    }

    override suspend fun consume(request: ConsumePeerRequest): ConsumePeerResponse? {
        try {
            val data = request.encode()
            val resp = socketService.request(type = SocketEvent.Type.CONSUME.id, data = data)
            // Decoding a reply meant for another event type may throw or yield a message with
            // default fields; only a thrown error reaches the catch.
            return ConsumePeerResponse.ADAPTER.decode(resp!!)
        } catch (e: Exception) {
            TelemetryLogger.error("HiveSocketHandler: Error on consume: ${e.message}")
        }
        return null
    }

    override suspend fun produce(request: ProducerCreateRequest): ProducerCreateResponse? {
        try {
            val data = request.encode()
            val resp = socketService.request(type = SocketEvent.Type.PRODUCE.id, data = data)
            return ProducerCreateResponse.ADAPTER.decode(resp!!)
        } catch (e: Exception) {
            TelemetryLogger.error("HiveSocketHandler: Error on produce: ${e.message}")
            // Returning here instead of after the try behaves the same as leaveRoom: both paths
            // end in null.
            return null
        }
    }

    override suspend fun closeProducer(request: ProducerCloseRequest): ProducerClosingResponse? {
        try {
            val data = request.encode()
            val resp =
                socketService.request(type = SocketEvent.Type.CLOSE_PRODUCER.id, data = data)
            return ProducerClosingResponse.ADAPTER.decode(resp!!)
        } catch (e: Exception) {
            TelemetryLogger.error("HiveSocketHandler: Error on close producer: ${e.message}")
            return null
        }
    }

    /**
     * send does not wait for an acknowledgement. Only errors thrown by encode or send are logged,
     * and the caller gets no signal either way.
     */
    override suspend fun closeConsumer(request: ConsumerCloseRequest) {
        try {
            val data = request.encode()
            socketService.send(type = SocketEvent.Type.CLOSE_CONSUMER.id, data = data)
        } catch (e: Exception) {
            TelemetryLogger.error("HiveSocketHandler: Error on close consumer: ${e.message}")
        }
    }

    override suspend fun toggleProducer(request: ProducerToggleRequest) {
        try {
            val data = request.encode()
            // Failures are swallowed after logging, so the producer's state on the server is not
            // confirmed to the caller.
            socketService.send(type = SocketEvent.Type.TOGGLE_PRODUCER.id, data = data)
        } catch (e: Exception) {
            TelemetryLogger.error("HiveSocketHandler: Error on toggle producer: ${e.message}")
        }
    }

    override suspend fun toggleConsumer(request: ConsumerToggleRequest) {
        try {
            val data = request.encode()
            socketService.send(type = SocketEvent.Type.TOGGLE_CONSUMER.id, data = data)
        } catch (e: Exception) {
            TelemetryLogger.error("HiveSocketHandler: Error on toggle consumer: ${e.message}")
        }
    }

    override suspend fun renegotiateSessionDescription(request: RenegotiateRequest) {
        try {
            val data = request.encode()
            // The renegotiation payload is sent one way, so any answer from the server has to
            // arrive through some other path than this method.
            socketService.send(
                type = SocketEvent.Type.RENEGOTIATE_SESSION_DESCRIPTION.id,
                data = data
            )
        } catch (e: Exception) {
            TelemetryLogger.error("HiveSocketHandler: Error on renegotitate session description: ${e.message}")
        }
    }

    override suspend fun kickPeer(participantId: String): Boolean {
        TelemetryLogger.info("HiveSFUSocketHandler::kickPeer $participantId")
        val kickPeersRequest = KickPeerRequest(participant_id = participantId)

        // This call sits outside any try, so an exception from socketService.request propagates to
        // the caller instead of becoming false.
        val kickPeerResponseBytes =
            socketService.request(
                type = SocketEvent.Type.KICK_PEER.id,
                data = kickPeersRequest.encode()
            )

        // A null reply counts as a failed kick, not as an error.
        if (kickPeerResponseBytes == null) {
            TelemetryLogger.warn("HiveSFUSocketHandler::kickPeer::socket response is null")
            return false
        }

        val kickPeerResponse = try {
            KickPeerResponse.ADAPTER.decode(kickPeerResponseBytes)
        } catch (e: Exception) {
            TelemetryLogger.warn("HiveSFUSocketHandler::kickPeer::failed to decode KickPeerResponse")
            return false
        }

        // This is an exact, case-sensitive comparison: a status of "success" gives true, while
        // "Success", "failed" or an empty status give false.
        return kickPeerResponse.status == "success"
    }

    override suspend fun kickAll(): Boolean {
        TelemetryLogger.info("HiveSFUSocketHandler::kickAll")

        // The request is built with its default fields, so its encoded payload carries no
        // participant id.
        val kickAllPeersRequest = KickAllPeersRequest()
        val kickAllPeersResponseBytes =
            socketService.request(
                type = SocketEvent.Type.KICK_ALL.id,
                data = kickAllPeersRequest.encode()
            )

        if (kickAllPeersResponseBytes == null) {
            TelemetryLogger.warn("HiveSFUSocketHandler::kickAll::socket response is null")
            return false
        }

        val kickAllPeersResponse = try {
            KickAllPeersResponse.ADAPTER.decode(kickAllPeersResponseBytes)
        } catch (e: Exception) {
            TelemetryLogger.warn("HiveSFUSocketHandler::kickAll::failed to decode KickAllPeersResponse")
            return false
        }

        // As in kickPeer, any status other than exactly "success" reports that the kick failed.
        return kickAllPeersResponse.status == "success"
    }
}
