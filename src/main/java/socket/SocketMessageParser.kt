/*
 * Turns a raw inbound text frame into a typed message. The frame is decoded as an envelope, its
 * event name is matched to a WebSocketEvent constant, and the envelope payload is decoded with the
 * serializer chosen for that event. parse drives these steps in order and throws
 * IllegalArgumentException when the name is unknown or the payload is absent; decoding errors from
 * the shared json instance reach the caller. Some event groups share one model type, and plugin
 * and room or peer message events keep the raw JSON object.
 */
package socket

import app.network3.BaseApiClient
import kotlinx.serialization.json.JsonObject
import room.state.payload.WebSocketCreateTransport
import room.state.payload.WebSocketJoinRoomModel
import room.state.payload.WebSocketRoomStateModel
import room.state.payload.WebSocketRouterCapability
import signaling.WebSocketEvent
import signaling.WebSocketEvent.*
import socket.payloads.inbound.BaseModel
import socket.payloads.WebSocketEnvelope
import payloads.InboundSocketEvent as WebSocketMessage
import socket.payloads.inbound.*

class SocketMessageParser : SocketIoMessageResponseParser {
    // Shared Json instance from BaseApiClient, so decoding tolerance such as unknown-key handling
    // is whatever that instance is configured with.
    private val json = BaseApiClient.json

    // Does a linear search over all enum constants by eventName. A null or unmatched name yields
    // null, and if two constants shared a name the first declared would win.
    private fun findEventType(name: String?): WebSocketEvent? {
        if (name == null) return null
        return WebSocketEvent.values().find { it.eventName == name }
    }

    // Returns null only when the envelope carried no payload. Otherwise one branch picks the
    // serializer, and a payload that does not fit it throws instead of returning null.
    private fun decodePayload(event: WebSocketEvent, payload: JsonObject?): BaseModel? {
        if (payload == null) return null
        // This when has no else branch, so as an expression it must cover every WebSocketEvent
        // constant; a constant added to the enum will not compile until it gets a branch here.
        return when (event) {
            WEB_SOCKET_ROOM_STATE -> json.decodeFromJsonElement(
                WebSocketRoomStateModel.serializer(),
                payload
            )

            WEB_SOCKET_ROUTER_CAPABILITY -> json.decodeFromJsonElement(
                WebSocketRouterCapability.serializer(),
                payload
            )

            WEB_SOCKET_CREATE_TRANSPORT -> json.decodeFromJsonElement(
                WebSocketCreateTransport.serializer(),
                payload
            )

            WEB_SOCKET_JOIN_ROOM -> json.decodeFromJsonElement(
                WebSocketJoinRoomModel.serializer(),
                payload
            )
            // Peers
            WEB_SOCKET_PEER_JOINED -> json.decodeFromJsonElement(
                WebSocketMeetingPeerUser.serializer(),
                payload
            )

            WEB_SOCKET_SELECTED_PEERS -> json.decodeFromJsonElement(
                WebSocketSelectedPeersModel.serializer(),
                payload
            )
            // Consumers
            WEB_SOCKET_NEW_CONSUMER -> json.decodeFromJsonElement(
                WebSocketConsumerModel.serializer(),
                payload
            )
            // Producers
            WEB_SOCKET_CONNECT_TRANSPORT -> json.decodeFromJsonElement(
                WebSocketConnectTransportModel.serializer(),
                payload
            )

            WEB_SOCKET_PRODUCER_CONNECT -> json.decodeFromJsonElement(
                WebSocketProducerConnectModel.serializer(),
                payload
            )

            // Mute and unmute share one model, so only the event kept on the message tells them
            // apart.
            WEB_SOCKET_PEER_MUTED, WEB_SOCKET_PEER_UNMUTED -> json.decodeFromJsonElement(
                WebSocketPeerMuteModel.serializer(),
                payload
            )
            // Operations

            WEB_SOCKET_PRODUCER_CLOSED -> json.decodeFromJsonElement(
                WebSocketProducerClosedModel.serializer(),
                payload
            )

            WEB_SOCKET_RESUME_CONSUMER -> json.decodeFromJsonElement(
                WebSocketConsumerResumedModel.serializer(),
                payload
            )

            // Close and pause both decode to the closed-consumer model, so listeners must check
            // the event to distinguish them.
            WEB_SOCKET_CLOSE_CONSUMER, WEB_SOCKET_PAUSE_CONSUMER -> json.decodeFromJsonElement(
                WebSocketConsumerClosedModel.serializer(),
                payload
            )

            WEB_SOCKET_PEER_LEFT -> json.decodeFromJsonElement(
                WebSocketPeerLeftModel.serializer(),
                payload
            )
            // Chat
            WEB_SOCKET_ON_CHAT_MESSAGE -> json.decodeFromJsonElement(
                WebSocketChatMessage.serializer(),
                payload
            )

            WEB_SOCKET_ON_CHAT_MESSAGES -> json.decodeFromJsonElement(
                WebSocketChatMessagesModel.serializer(),
                payload
            )
            // Poll
            WEB_SOCKET_ON_POLLS -> json.decodeFromJsonElement(
                WebSocketPollsModel.serializer(),
                payload
            )

            WEB_SOCKET_ON_POLL -> json.decodeFromJsonElement(
                WebSocketPoll.serializer(),
                payload
            )
            // Queue
            WEB_SOCKET_WAITLIST_PEER_ADDED -> json.decodeFromJsonElement(
                WebSocketWaitlistPeerAdded.serializer(),
                payload
            )

            WEB_SOCKET_WAITLIST_PEER_CLOSED -> json.decodeFromJsonElement(
                WebSocketWaitlistPeerClosed.serializer(),
                payload
            )
            // Page
            WEB_SOCKET_GET_PAGE -> json.decodeFromJsonElement(
                WebSocketGetPageModel.serializer(),
                payload
            )
            // Active Speaker
            WEB_SOCKET_ACTIVE_SPEAKER -> json.decodeFromJsonElement(
                WebSocketActiveSpeakerModel.serializer(),
                payload
            )
            // Video Pinned
            WEB_SOCKET_PEER_PINNED -> json.decodeFromJsonElement(
                WebSocketPeerPinnedModel.serializer(),
                payload
            )
            // Ephemeral
            WEB_SOCKET_PLUGIN_ENABLED -> json.decodeFromJsonElement(
                WebSocketPluginEnabled.serializer(),
                payload
            )

            WEB_SOCKET_PLUGIN_DISABLED -> json.decodeFromJsonElement(
                WebSocketPluginDisabled.serializer(),
                payload
            )

            // Plugin data and events are not decoded. The raw JsonObject is wrapped as is, which
            // leaves its shape for the listener to interpret.
            WEB_SOCKET_PLUGIN_DATA, WEB_SOCKET_PLUGIN_EVENT -> WebSocketPluginEvent(
                data = payload
            )
            // Stage
            WEB_SOCKET_PEER_ADDED_TO_STAGE,
            WEB_SOCKET_PEER_REJECTED_TO_JOIN_STAGE,
            WEB_SOCKET_REQUEST_TO_JOIN_STAGE_PEER_WITHDRAWN,
            WEB_SOCKET_PEER_REMOVED_FROM_STAGE,
            WEB_SOCKET_PEER_STARTED_PRESENTING,
            WEB_SOCKET_PEER_STOPPED_PRESENTING
            -> json.decodeFromJsonElement(
                WebSocketWebinarStagePeer.serializer(),
                payload
            )

            WEB_SOCKET_REQUEST_TO_JOIN_STAGE_PEER_ADDED -> json.decodeFromJsonElement(
                WebSocketWebinarRequestToJoinPeerAdded.serializer(),
                payload
            )

            // Like plugin events, room and peer messages carry the raw payload object instead of a
            // decoded model.
            WEB_SOCKET_ROOM_MESSAGE, WEB_SOCKET_PEER_MESSAGE ->
                WebSocketRoomMessage(data = payload)
            // Kicked out
            WEB_SOCKET_KICKED -> json.decodeFromJsonElement(
                WebSocketKickMessage.serializer(), payload
            )
            // Notifications
            WEB_SOCKET_STARTED_PRESENTING,
            WEB_SOCKET_STOPPED_PRESENTING,
            WEB_SOCKET_MUTE_ALL_VIDEO,
            WEB_SOCKET_MUTE_ALL_AUDIO,
            WEB_SOCKET_DISABLE_VIDEO,
            WEB_SOCKET_DISABLE_AUDIO,
            WEB_SOCKET_NO_ACTIVE_SPEAKER,
            WEB_SOCKET_REQUEST_TO_JOIN_STAGE_ACCEPTED,
            WEB_SOCKET_REQUEST_TO_JOIN_STAGE_REJECTED,
            WEB_SOCKET_REMOVED_FROM_STAGE,
            WEB_SOCKET_WAITLIST_ACCEPTED,
            WEB_SOCKET_WAITLIST_REJECTED,
            WEB_SOCKET_RECORDING_STARTED,
            WEB_SOCKET_RECORDING_STOPPED -> json.decodeFromJsonElement(
                WebSocketNotification.serializer(), payload
            )
        }
    }

    // Called for each inbound frame. It returns the event with its decoded payload or throws, and
    // never returns a partial message. For example, an unknown eventName fails at the lookup,
    // before any payload decoding, and a known name with no payload fails at the second check.
    override fun parse(response: String): WebSocketMessage {
        // The envelope only splits the frame into an event name and a JSON object payload;
        // malformed JSON throws here from the serialization library.
        val envelope = json.decodeFromString(WebSocketEnvelope.serializer(), response)
        val event = findEventType(envelope.eventName)
            ?: throw IllegalArgumentException("event type not supported ${envelope.eventName}")
        // The event is known at this point, so a null can only come from a missing payload, and
        // the message then reads "payload object not supported null".
        val payloadObject = decodePayload(event, envelope.payload)
            ?: throw IllegalArgumentException("payload object not supported ${envelope.payload}")
        return WebSocketMessage(
            event = event,
            payload = payloadObject
        )
    }
}
