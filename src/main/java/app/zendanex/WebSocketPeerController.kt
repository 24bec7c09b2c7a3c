/*
 * Derives recording state from which room peers carry the recorder flag, rather than from
 * recording broadcasts. peerIds holds the ids of recorder peers seen so far: onJoinRoom seeds it
 * from the peers already in the room, and the listeners registered in onRelease add joiners and
 * drop leavers. The base callbacks fire only on the edges, when the set grows from empty or
 * shrinks to empty.
 */
package app.zendanex

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.network3.ApiClient
import dyte.telemetry.TelemetryLogger
import room.state.payload.WebSocketJoinRoomModel
import signaling.WebSocketEvent
import socket.RoomNodeSocket as RoomSocketClient
import socket.SocketEventListener
import socket.payloads.inbound.WebSocketPeerLeftModel as WebSocketMeetingPeerLeft
import socket.payloads.inbound.WebSocketMeetingPeerUser
import payloads.InboundSocketEvent as WebSocketMessage
import room.listeners.ParticipantLifecycleListener

internal class WebSocketPeerController(
    apiClient: ApiClient,
    permittedRecording: Boolean,
    private val socket: RoomSocketClient,
    scope: CoroutineScope
) : RecordingController(apiClient, permittedRecording, scope), ParticipantLifecycleListener {
    private var peerIds = mutableSetOf<String>()

    private fun addPeer(peer: WebSocketMeetingPeerUser) {
        // Non-recorder peers never enter the set, and a repeated id is ignored, so a recorder
        // announced both in the join model and by a join event counts once.
        if (peer.flags.recorder && !peerIds.contains(peer.id)) {
            peerIds.add(peer.id)
            if (peerIds.size == 1) {
                // this is the first recording peer
                onRecordingPeerJoined()
            }
        }
    }

    override fun onJoinRoom(model: WebSocketJoinRoomModel) {
        super.onJoinRoom(model)
        scope.launch {
            // add every recording peer already in the room
            model.peers.forEach { addPeer(it) }
        }
    }

    override fun onRelease() {
        TelemetryLogger.debug("AcmeRecording::using room-node recording::")
        socket.addListener(WebSocketEvent.WEB_SOCKET_PEER_JOINED, object : SocketEventListener {
            override suspend fun onEvent(message: WebSocketMessage) {
                scope.launch {
                    addPeer(message.payload as WebSocketMeetingPeerUser)
                }
            }
        })
        socket.addListener(WebSocketEvent.WEB_SOCKET_PEER_LEFT, object : SocketEventListener {
            override suspend fun onEvent(message: WebSocketMessage) {
                scope.launch {
                    val left = message.payload
                    if (left is WebSocketMeetingPeerLeft) {
                        if (peerIds.contains(left.id)) {
                            peerIds.remove(left.id)
                            // With two recorders present, the first leaving takes the size from 2
                            // to 1 and fires nothing; only the second, taking it to 0, fires
                            // onRecordingPeerLeft.
                            if (peerIds.size == 0) {
                                // the last recording peer left
                                onRecordingPeerLeft()
                            }
                        }
                    }
                }
            }
        })
    }
}
