/*
 * Declares the suspending requests a media client makes to the server side of its socket. Each
 * takes a typed request, and where the server answers, it returns the matching typed reply.
 */
package hive.sfu

import media.CreateTransportRequest
import media.CreateTransportResponse
import media.RenegotiateRequest
import media.edge.ConsumePeerRequest
import media.edge.ConsumePeerResponse
import media.edge.ConsumerCloseRequest
import media.edge.ConsumerToggleRequest
import media.edge.PeerLeaveRequest
import media.edge.PeerLeaveResponse
import media.edge.ProducerCloseRequest
import media.edge.ProducerClosingResponse
import media.edge.ProducerCreateRequest
import media.edge.ProducerCreateResponse
import media.edge.ProducerToggleRequest

/**
 * The media server's side of the socket: transports, producers and consumers, renegotiation,
 * leaving, and the host's kicks. A null reply means the request failed.
 */
interface SocketHandler {
    suspend fun leaveRoom(request: PeerLeaveRequest): PeerLeaveResponse?

    suspend fun createWebrtcTransport(request: CreateTransportRequest): CreateTransportResponse?

    suspend fun consume(request: ConsumePeerRequest): ConsumePeerResponse?

    suspend fun produce(request: ProducerCreateRequest): ProducerCreateResponse?

    suspend fun closeProducer(request: ProducerCloseRequest): ProducerClosingResponse?

    suspend fun closeConsumer(request: ConsumerCloseRequest)

    /**
     * This call, toggleConsumer and renegotiateSessionDescription return nothing, so their callers
     * learn nothing from the result about whether the server applied the change.
     */
    suspend fun toggleProducer(request: ProducerToggleRequest)

    suspend fun toggleConsumer(request: ConsumerToggleRequest)

    suspend fun renegotiateSessionDescription(request: RenegotiateRequest)

    /**
     * The two kick calls differ from the rest. They take a participant id or no argument instead
     * of a request object, and they answer with a Boolean instead of a nullable reply.
     */
    suspend fun kickPeer(participantId: String): Boolean

    suspend fun kickAll(): Boolean
}
