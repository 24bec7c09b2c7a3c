package spotlight

import app.zendanex.MeetingServices
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import dyte.room.participants.TabType
import signaling.RoomRequest
import signaling.WebSocketEvent
import socket.SocketEventListener
import payloads.InboundSocketEvent as WebSocketMessage
import socket.payloads.inbound.WebSocketMeetingPeerUser
import socket.payloads.inbound.WebSocketRoomMessage

/**
 * The SDK adds listeners for roomMessage and peerMessage events
 * and looks for roomMessageType === 'spotlight' to check for incoming spotlights.
 *
 * And for the case when spotlight is enabled in meeting info,
 * the SDK should listen for peerJoined events.
 * For peerJoined event, if spotlight present and the user is the one who spotlighted,
 * then the SDK sends a peerMessage to the joined peer.
 *
 * Spotlight handler that uses room messages over the web socket.
 *
 * @param controllerContainer the services in a meeting
 * @param scope coroutine scope on which incoming events are handled
 */
class RoomMessageSpotlightController(
    controllerContainer: MeetingServices,
    scope: CoroutineScope
) : SpotlightController(controllerContainer, scope) {

    /**
     * Listens for room/peer messages and, when spotlight is enabled,
     * for peer joined events.
     * For every peer joined event, and if the current user is the
     * one who had spotlighted, if a spotlight is present, then
     * content share should be sent to the joined peer.
     */
    private val roomMessageListener = object : SocketEventListener {
        override suspend fun onEvent(message: WebSocketMessage) {
            // Each event is handled in its own coroutine, so handling order between events is not
            // guaranteed.
            scope.launch { dispatchRoomMessage(message) }
        }
    }

    /**
     * @see [SpotlightController.start]
     */
    override fun start() {
        super.start()
        // Peer-joined events are always subscribed; the enabled flag is checked when each event
        // arrives, since it may be switched on after start.
        registerListeners(true)
    }

    /**
     * The SDK expects there to be listeners for
     * roomMessage/peerMessage events always.
     * And if the spotlight config is enabled,
     * then listeners for peerJoined must be registered.
     */
    private fun registerListeners(spotlightEnabled: Boolean) {
        // Room and peer messages are always received, so incoming spotlights work even for users
        // who cannot send them.
        controllerContainer.stageController.addListener(
            WebSocketEvent.WEB_SOCKET_ROOM_MESSAGE,
            roomMessageListener
        )
        controllerContainer.stageController.addListener(
            WebSocketEvent.WEB_SOCKET_PEER_MESSAGE,
            roomMessageListener
        )
        if (spotlightEnabled) {
            controllerContainer.stageController.addListener(
                WebSocketEvent.WEB_SOCKET_PEER_JOINED,
                roomMessageListener
            )
        }
    }

    override suspend fun sendActiveTab(id: String, type: TabType) {
        val payload = buildJsonObject {
            // roomMessageType tags the message so receivers can pick spotlight messages out of
            // ordinary room chat.
            put(ROOM_MESSAGE_TYPE, SPOTLIGHT_BROADCAST_TYPE)
            put(USER_ID, meetingInfo.userId)
            put(
                CURRENT_TAB,
                buildActiveTabPayload(id, type)
            )
        }
        controllerContainer.stageController.sendRequest(
            RoomRequest.ROOM_MESSAGE,
            payload
        )
    }

    override suspend fun sendActiveTabToPeer(peerId: String, id: String, type: TabType) {
        val payload = buildJsonObject {
            put(ROOM_MESSAGE_TYPE, SPOTLIGHT_BROADCAST_TYPE)
            put(USER_ID, meetingInfo.userId)
            put(
                CURRENT_TAB,
                buildActiveTabPayload(id, type)
            )
            // peerId addresses the peer message to the joined peer only.
            put(PEER_ID, peerId)
        }
        controllerContainer.stageController.sendRequest(
            RoomRequest.PEER_MESSAGE,
            payload
        )
    }

    private suspend fun dispatchRoomMessage(message: WebSocketMessage) {
        when (message.event) {
            WebSocketEvent.WEB_SOCKET_PEER_MESSAGE,
            WebSocketEvent.WEB_SOCKET_ROOM_MESSAGE -> {
                // Both events are cast to WebSocketRoomMessage; the payload type is assumed to
                // follow from the event.
                handleSpotlightRoomMessage(message.payload as WebSocketRoomMessage)
            }

            WebSocketEvent.WEB_SOCKET_PEER_JOINED -> {
                if (isEnabled) {
                    handlePeerJoined(message.payload as WebSocketMeetingPeerUser)
                }
            }

            else -> {}
        }
    }

    private suspend fun handlePeerJoined(peerUser: WebSocketMeetingPeerUser) {
        // do not spotlight on joined incase user is not authorised
        if (!controllerContainer.stateController.selfParticipant.permissions.miscellaneous.canSpotlight) {
            return
        }
        val spotlightTab = activeTab.value ?: return

        // dont spotlight to self, spotlight only if i am the one who spotlighted
        if (peerUser.id != meetingInfo.peerId && spotlightTab.userId == meetingInfo.userId) {
            spotlightActiveTabToPeer(peerUser.id, spotlightTab.id, spotlightTab.type)
        }
    }

    private fun handleSpotlightRoomMessage(roomMessage: WebSocketRoomMessage) {
        val contentPayload = try {
            roomMessage.data.jsonObject.let {
                // Messages without roomMessageType, or with another type, leave
                // handleSpotlightRoomMessage without any logging.
                val messageType = it[ROOM_MESSAGE_TYPE]?.jsonPrimitive?.content ?: return

                if (messageType != SPOTLIGHT_BROADCAST_TYPE) {
                    return
                }
                it
            }
        } catch (error: Exception) {
            // A content that is not a JSON object is treated as a non-spotlight message and
            // ignored.
            return
        }
        return handleSpotlightAssertion(contentPayload)
    }

    companion object {
        const val ROOM_MESSAGE_TYPE = "roomMessageType"
        const val PEER_ID = "peerId"

        const val SPOTLIGHT_BROADCAST_TYPE = "spotlight"
    }
}
