/*
 * Connects a meeting room to a socket service: it registers listener callbacks for incoming
 * media-edge and room events, sends JSON payloads as encoded broadcast messages, and runs the join
 * handshake. Joining takes two requests: joinRoom sends the room id, display name and an optional
 * IP-derived location, and completeJoinRoom sends an empty completion request and decodes the
 * reply. Every socket send or request is wrapped so that exceptions are logged to telemetry rather
 * than thrown; completeJoinRoom reports failure by returning null.
 */
package hive.sfu

import app.zendanex.MeetingSession
import app.network3.ApiClient
import app.support.JsonConverter
import dyte.telemetry.TelemetryLogger
import kotlinx.datetime.Clock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import media.edge.GeoLocation
import media.edge.PeerJoinCompleteRequest
import media.edge.PeerJoinCompleteResponse
import media.edge.PeerJoinRequest
import socket.room.BroadcastMessage
import socket2.SocketMessageListener as MessageHandler
import socket2.SocketEvent.MediaEdgeEvent
import socket2.SocketEvent.SocketRoomEvent
import socket2.SocketService

internal class HiveSocketHandler(
    private val socketService: SocketService,
    private val json: Json,
    private val metaController: MeetingSession,
    private val apiClient: ApiClient
) : SocketRoomHandler {

    /**
     * Each callback is bound to one event id. BROADCAST_MESSAGE comes from the room event set and
     * the rest come from the media-edge set. The same BROADCAST_MESSAGE id is also the one
     * broadcastMessage sends on.
     */
    override fun registerBroadcastHandlers(
        onPeerJoinedBroadcast: MessageHandler,
        onPeerProducerCreateBroadcast: MessageHandler,
        onPeerProducerToggleBroadcast: MessageHandler,
        onSelectedPeer: MessageHandler,
        onSelectedPeerDiff: MessageHandler,
        onPeerLeaveBroadcast: MessageHandler,
        onPeerProducerCloseBroadcast: MessageHandler,
        onGlobalPeerPinBroadcast: MessageHandler,
        onBroadcastMessage: MessageHandler,
        onMediaRoomTerminationBroadcast: MessageHandler
    ) {
        socketService.on(MediaEdgeEvent.PEER_JOINED_BROADCAST.id, onPeerJoinedBroadcast)
        socketService.on(MediaEdgeEvent.PEER_PRODUCER_CREATE_BROADCAST.id, onPeerProducerCreateBroadcast)
        socketService.on(MediaEdgeEvent.PEER_PRODUCER_TOGGLE_BROADCAST.id, onPeerProducerToggleBroadcast)
        socketService.on(MediaEdgeEvent.SELECTED_PEER.id, onSelectedPeer)
        socketService.on(MediaEdgeEvent.SELECTED_PEER_DIFF.id, onSelectedPeerDiff)
        socketService.on(MediaEdgeEvent.PEER_LEAVE_BROADCAST.id, onPeerLeaveBroadcast)
        socketService.on(MediaEdgeEvent.PEER_PRODUCER_CLOSE_BROADCAST.id, onPeerProducerCloseBroadcast)
        socketService.on(MediaEdgeEvent.GLOBAL_PEER_PIN_BROADCAST.id, onGlobalPeerPinBroadcast)
        socketService.on(SocketRoomEvent.BROADCAST_MESSAGE.id, onBroadcastMessage)
        socketService.on(MediaEdgeEvent.MEDIA_ROOM_TERMINATION_BROADCAST.id, onMediaRoomTerminationBroadcast)
    }


    override suspend fun broadcastToPeers(type: String, peerIds: List<String>, payload: JsonElement) {
        try {
            // The JSON payload becomes bytes through JsonConverter's encodeToByteString. The
            // timestamp is the current epoch time in milliseconds. peer_ids lists the intended
            // recipients.
            val broadcastPayload = BroadcastMessage(
                type = type,
                payload = with(JsonConverter) { json.encodeToByteString(payload) },
                timestamp = Clock.System.now().toEpochMilliseconds(),
                peer_ids = peerIds
            )
            // The peer-targeted message goes out on BROADCAST_TO_PEERS, not BROADCAST_MESSAGE.
            // Encoding or send failures are only logged, so callers can't tell whether delivery
            // happened.
            socketService.send(SocketRoomEvent.BROADCAST_TO_PEERS.id, BroadcastMessage.ADAPTER.encode(broadcastPayload))

        } catch (e: Exception) {
            TelemetryLogger.error("HiveSocketHandler: Error on broadcast message to peers: ${e.message}")
        }
    }

    override suspend fun broadcastMessage(type: String, payload: JsonElement) {
        try {
            // This builds the same message as broadcastToPeers, but without peer_ids.
            val broadcastPayload = BroadcastMessage(
                type = type,
                payload = with(JsonConverter) { json.encodeToByteString(payload) },
                timestamp = Clock.System.now().toEpochMilliseconds()
            )
            socketService.send(SocketRoomEvent.BROADCAST_MESSAGE.id, BroadcastMessage.ADAPTER.encode(broadcastPayload))

        } catch (e: Exception) {
            TelemetryLogger.error("HiveSocketHandler: Error on broadcast message: ${e.message}")
        }
    }

    override suspend fun completeJoinRoom(): PeerJoinCompleteResponse? {
        try {
            val peerJoinCompleteRequest = PeerJoinCompleteRequest()
            val response = socketService.request(MediaEdgeEvent.SELF_JOIN_COMPLETE.id, PeerJoinCompleteRequest.ADAPTER.encode(peerJoinCompleteRequest))
            // If the request returns null, the !! throws inside the try. That failure, and any
            // decode failure, ends in the catch and the null return below, so callers can't tell
            // them apart.
            return PeerJoinCompleteResponse.ADAPTER.decode(response!!)
        } catch (e: Exception) {
            TelemetryLogger.error("HiveSocketHandler: Error on complete join room: ${e.message}")
        }
        return null
    }

    override suspend fun joinRoom(displayName: String, roomUuid: String, prejoined: Boolean) {

        // The IP lookup goes by the session's peer id, not the displayName parameter; a null
        // result just means no location is sent.
        val ipDetails = apiClient.fetchLocation(metaController.getPeerId())

        var coordinates: GeoLocation? = null

        if (ipDetails != null) {
            // location is "latitude,longitude"
            val coords = ipDetails.location.split(",")
            // Parts are parsed with toFloat, so "12.5,-3.1" gives latitude 12.5 and longitude
            // -3.1. A string with no comma or with two commas splits into 1 or 3 parts and sends
            // no location.
            if (coords.size == 2) {
                coordinates = GeoLocation(
                    latitude = coords[0].toFloat(),
                    longitude = coords[1].toFloat()
                )
            }
        }

        val peerJoinPayload = PeerJoinRequest(
            room_uuid = roomUuid,
            prejoined = prejoined,
            display_name = displayName,
            location = coordinates
        )

        try {
            // The join response is discarded. The info log is written only when the request
            // returns without throwching.
            socketService.request(MediaEdgeEvent.JOIN_ROOM.id, PeerJoinRequest.ADAPTER.encode(peerJoinPayload))
            TelemetryLogger.info("HiveSocketHandler: joined to socket room")
        } catch (e: Exception) {
            TelemetryLogger.error("HiveSocketHandler: Error on join room: ${e.message}")
        }
    }
}
