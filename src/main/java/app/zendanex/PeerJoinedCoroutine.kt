/*
 * Handles a peer-joined broadcast by decoding the payload, registering the peer with the call
 * controller and refreshing the grid. It does nothing before the hive has joined, and any
 * exception is logged and dropped.
 */
package app.zendanex

import media.edge.PeerJoinBroadcastResponse
import socket.payloads.inbound.MeetingPeerFlags
import socket.payloads.inbound.WebSocketMeetingPeerUser
import kotlinx.coroutines.CoroutineScope

internal class PeerJoinedCoroutine(private val hive: HiveController, private val payload: ByteArray?) {
    suspend operator fun invoke(scope: CoroutineScope) {
        hive.logger.debug("HiveDebug: Peer Joined Broadcast")
        if (!hive.isJoined()) return
        try {
            // A null payload throws and lands in the catch; a missing participant returns quietly.
            val peer = PeerJoinBroadcastResponse.ADAPTER.decode(payload!!).participant ?: return
            hive.logger.debug("HiveController: Got peer joined with Id: ${peer.peerId}")
            if (hive.getRoomIdOf() == peer.peerId) return
            // Only id, user id and name come from the broadcast; video starts off and audio muted.
            hive.controllerContainer.callController.onPeerJoined(
                WebSocketMeetingPeerUser(
                    id = peer.peerId,
                    userId = peer.userId ?: "",
                    name = peer.displayName,
                    videoEnabled = false,
                    flags = MeetingPeerFlags(),
                    presetType = "",
                    audioMuted = true,
                )
            )
            hive.controllerContainer.callController.refreshGridParticipants(false)
        } catch (e: Exception) {
            hive.logger.debug("HiveController: Error in peer joined broadcast")
        }
    }
}
