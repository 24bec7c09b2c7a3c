package spotlight

import app.zendanex.HiveController
import app.zendanex.MeetingServices
import app.support.JsonConverter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import media.edge.PeerJoinBroadcastResponse
import dyte.room.participants.TabType
import sdp.sdpJson
import socket.room.BroadcastMessage
import socket2.BroadcastEvent
import socket2.SocketMessageListener

/**
 * Spotlight handler specific to Hive servers.
 *
 * @param controllerContainer the services in a meeting
 * @param scope coroutine scope on which incoming broadcasts are handled
 */
class HiveSpotlightController(
    controllerContainer: MeetingServices,
    scope: CoroutineScope
) : SpotlightController(controllerContainer, scope) {

    /**
     * Listens for broadcast messages and, when spotlight is enabled,
     * for peer joined broadcasts.
     * For every peer joined broadcast, and if the current user is the
     * one who had spotlighted, if a spotlight is present, then
     * content share should be sent to the joined peer.
     */
    private val broadcastListener = object : SocketMessageListener {
        override fun onMessage(broadcastType: Int, dataType: String?, message: ByteArray?) {
            // Decoding and sending run in the controller scope, so the broadcast callback returns
            // at once and suspend sends are allowed.
            scope.launch {
                // Broadcasts without a body carry nothing to decode and are ignored.
                if (message == null) return@launch
                dispatchBroadcastMessage(broadcastType, message)
            }
        }
    }

    /**
     * @see [SpotlightController.start]
     */
    override fun start() {
        super.start()
        // Peer-joined broadcasts are always subscribed; the enabled flag is checked when each one
        // arrives, since it may be switched on after start.
        registerListeners(true)
    }

    /**
     * The SDK expects there to be listeners for
     * broadcastMessage events always.
     * And if the spotlight config is enabled,
     * then listeners for peerJoinedBroadcast
     * must be registered.
     */
    private fun registerListeners(spotlightEnabled: Boolean) {
        // Both plain and targeted broadcasts are always received, so spotlights from others arrive
        // even when this user cannot send them.
        controllerContainer.uiController.addListener(
            BroadcastEvent.Message.BROADCAST_MESSAGE.id,
            broadcastListener
        )
        controllerContainer.uiController.addListener(
            BroadcastEvent.Message.BROADCAST_TO_PEERS.id,
            broadcastListener
        )
        if (spotlightEnabled) {
            controllerContainer.uiController.addListener(
                BroadcastEvent.Peer.PEER_JOINED_BROADCAST.id,
                broadcastListener
            )
        }
    }

    override suspend fun sendActiveTab(id: String, type: TabType) {
        val message = buildJsonObject {
            // The sender's userId is included so that receivers record who spotlighted and only
            // that user re-sends to late joiners.
            put(USER_ID, meetingInfo.userId)
            put(
                CURRENT_TAB,
                buildActiveTabPayload(id, type)
            )
        }
        (controllerContainer.messageController as HiveController).broadcastMessage(
            SPOTLIGHT_BROADCAST_TYPE,
            message
        )
    }

    override suspend fun sendActiveTabToPeer(peerId: String, id: String, type: TabType) {
        val message = buildJsonObject {
            put(USER_ID, meetingInfo.userId)
            put(
                CURRENT_TAB,
                buildActiveTabPayload(id, type)
            )
        }
        (controllerContainer.messageController as HiveController).broadcastToPeers(
            SPOTLIGHT_BROADCAST_TYPE,
            listOf(peerId),
            message
        )
    }

    // receive spotlight from broadcast message, or dispatch pending spotlight to newly joined peers
    private suspend fun dispatchBroadcastMessage(broadcastType: Int, message: ByteArray) {
        // Both broadcast kinds share one listener, so the event id decides how the bytes are
        // decoded.
        when (broadcastType) {
            BroadcastEvent.Message.BROADCAST_MESSAGE.id,
            BroadcastEvent.Message.BROADCAST_TO_PEERS.id -> {
                handleSpotlightBroadcast(message)
            }

            BroadcastEvent.Peer.PEER_JOINED_BROADCAST.id -> {
                if (isEnabled) {
                    handlePeerJoined(message)
                }
            }

            else -> {}
        }
    }

    private suspend fun handlePeerJoined(byteMessage: ByteArray) {
        // do not spotlight on joined incase user is not authorised
        if (!controllerContainer.stateController.selfParticipant.permissions.miscellaneous.canSpotlight) {
            return
        }

        val peerJoinBroadcast = try {
            // Undecodable bytes or a broadcast without a participant are dropped silently.
            PeerJoinBroadcastResponse.ADAPTER.decode(byteMessage).participant ?: return
        } catch (exc: Exception) {
            return
        }
        val spotlightTab = activeTab.value ?: return
        // dont spotlight to self, spotlight only if i am the one who spotlighted
        if (peerJoinBroadcast.peerId != meetingInfo.peerId && spotlightTab.userId == meetingInfo.userId) {
            spotlightActiveTabToPeer(peerJoinBroadcast.peerId, spotlightTab.id, spotlightTab.type)
        }
    }

    private fun handleSpotlightBroadcast(messageByte: ByteArray) {
        // Decode failures return quietly, because every broadcast is routed here, not just
        // spotlight ones.
        val broadcastMessage: BroadcastMessage = try {
            BroadcastMessage.ADAPTER.decode(messageByte)
        } catch (exc: Exception) {
            return
        }
        // Other broadcast types share this channel and are ignored before their payload is parsed.
        if (broadcastMessage.type != "spotlight") return
        val broadcastPayload = try {
            // Only a payload that parses as a JSON object reaches handleSpotlightAssertion; any
            // other payload is logged and dropped.
            with(JsonConverter) {
                sdpJson.decodeFromByteString(broadcastMessage.payload)
            }.jsonObject
        } catch (error: Exception) {
            logger.warn(
                "SpotlightController::invalid spotlight assertion received::${error.message}",
                mapOf("room_message" to broadcastMessage.toString())
            )
            return
        }
        handleSpotlightAssertion(broadcastPayload)
    }

    companion object {
        const val SPOTLIGHT_BROADCAST_TYPE = "spotlight"
    }
}
