package socket2

/**
 * The meeting socket service's message types, one id each. The kit names the same types under
 * several catalogues (SocketEvents, SocketEventType, SocketMessage, BroadcastEvent, SocketEventTypes,
 * chat.socket.SocketEvent); each takes its id from here by name, so one type has one id everywhere.
 * The first three keep the ids of sockets.SocketServiceEvents.EventType.
 */
enum class SocketEvent {
    JOIN_ROOM,
    GET_ALL_ADDED_PARTICIPANTS,
    GET_ROOM_INFO,
    LEAVE_ROOM,
    GET_PEER_INFO,
    GET_ROOM_PEERS_INFO,
    GET_ROOM_STAGE_STATE,
    KICK,
    KICK_PEER,
    KICK_ALL,
    SELF_JOIN_COMPLETE,
    CREATE_WEBRTC_TRANSPORT,
    CONSUME,
    PRODUCE,
    CLOSE_PRODUCER,
    CLOSE_CONSUMER,
    TOGGLE_PRODUCER,
    TOGGLE_CONSUMER,
    RENEGOTIATE_SESSION_DESCRIPTION,
    PEER_JOINED_BROADCAST,
    PEER_LEAVE_BROADCAST,
    PEER_PRODUCER_CREATE_BROADCAST,
    PEER_PRODUCER_TOGGLE_BROADCAST,
    PEER_PRODUCER_CLOSE_BROADCAST,
    SELECTED_PEER,
    SELECTED_PEER_DIFF,
    GLOBAL_PEER_PIN_BROADCAST,
    GLOBAL_PIN_PEER,
    MEDIA_ROOM_TERMINATION_BROADCAST,
    BROADCAST_MESSAGE,
    BROADCAST_TO_PEERS,
    HOST_CONTROL_PEER,
    HOST_CONTROL_ALL_PEERS,
    GET_WAITING_ROOM_REQUESTS,
    ACCEPT_WAITING_ROOM_REQUESTS,
    DENY_WAITING_ROOM_REQUESTS,
    WAITING_ROOM_REQUEST_ACCEPTED,
    WAITING_ROOM_REQUEST_REJECTED,
    REQUEST_STAGE_ACCESS,
    CANCEL_STAGE_REQUEST,
    GET_STAGE_REQUESTS,
    GRANT_STAGE_REQUEST,
    DENY_STAGE_REQUEST,
    JOIN_STAGE,
    LEAVE_STAGE,
    GET_STAGE_PEERS,
    PEER_STAGE_STATUS_UPDATE,
    RECORDING_STARTED,
    RECORDING_STOPPED,
    RECORDING_PAUSED,
    SEND_MESSAGE_TO_ROOM,
    SEND_MESSAGE_TO_PEERS,
    GET_MESSAGES,
    GET_ALL_CHAT_CHANNELS,
    CREATE_CHAT_CHANNEL,
    UPDATE_CHAT_CHANNEL,
    // The socket-service plugins (app.plugin.PluginService)
    ADD_PLUGIN,
    REMOVE_PLUGIN,
    GET_ACTIVE_PLUGINS,
    ENABLE_PLUGIN_FOR_ROOM,
    DISABLE_PLUGIN_FOR_ROOM,
    ENABLE_PLUGIN_FOR_PEERS,
    DISABLE_PLUGIN_FOR_PEERS,
    CUSTOM_PLUGIN_EVENT_TO_ROOM,
    CUSTOM_PLUGIN_EVENT_TO_PEERS,
    STORE_INSERT_KEYS,
    STORE_GET_KEYS,
    STORE_DELETE_KEYS,
    STORE_DELETE,
    // The polls (chat2.PollSocketHandler)
    CREATE_POLL,
    VOTE_POLL,
    GET_POLLS,
    UPDATE_POLL,
    // The livestream's state changes (app.zendanex.LivestreamController), a socket.livestreaming.LiveStreamingEvent each
    LIVESTREAMING_EVENT;

    val id: Int get() = ordinal

    enum class Type {
        LEAVE_ROOM, CREATE_WEBRTC_TRANSPORT, CONSUME, PRODUCE, CLOSE_PRODUCER, CLOSE_CONSUMER,
        TOGGLE_PRODUCER, TOGGLE_CONSUMER, RENEGOTIATE_SESSION_DESCRIPTION, KICK_PEER, KICK_ALL;

        val id: Int get() = SocketEvent.valueOf(name).id
    }

    enum class MediaEdgeEvent {
        JOIN_ROOM, SELF_JOIN_COMPLETE, PEER_JOINED_BROADCAST, PEER_LEAVE_BROADCAST,
        PEER_PRODUCER_CREATE_BROADCAST, PEER_PRODUCER_TOGGLE_BROADCAST, PEER_PRODUCER_CLOSE_BROADCAST,
        SELECTED_PEER, SELECTED_PEER_DIFF, GLOBAL_PEER_PIN_BROADCAST, MEDIA_ROOM_TERMINATION_BROADCAST;

        val id: Int get() = SocketEvent.valueOf(name).id
    }

    enum class SocketRoomEvent {
        BROADCAST_MESSAGE, BROADCAST_TO_PEERS;

        val id: Int get() = SocketEvent.valueOf(name).id
    }
}

/** The waiting room's and the stage's message types. */
object SocketEvents {
    enum class WaitingRoomEvent {
        WAITING_ROOM_REQUEST_ACCEPTED, WAITING_ROOM_REQUEST_REJECTED;

        val id: Int get() = SocketEvent.valueOf(name).id
    }

    enum class SocketEventType {
        REQUEST_STAGE_ACCESS, CANCEL_STAGE_REQUEST, GET_STAGE_REQUESTS, GRANT_STAGE_REQUEST,
        DENY_STAGE_REQUEST, JOIN_STAGE, LEAVE_STAGE, GET_STAGE_PEERS, PEER_STAGE_STATUS_UPDATE;

        val id: Int get() = SocketEvent.valueOf(name).id
    }
}

/** The waiting room's host commands, the recording broadcasts and the peer broadcasts. */
object SocketEventType {
    enum class WaitingRoomCommand {
        GET_WAITING_ROOM_REQUESTS, ACCEPT_WAITING_ROOM_REQUESTS, DENY_WAITING_ROOM_REQUESTS;

        val id: Int get() = SocketEvent.valueOf(name).id
    }

    enum class Recording {
        RECORDING_STARTED, RECORDING_STOPPED, RECORDING_PAUSED;

        val id: Int get() = SocketEvent.valueOf(name).id
    }

    enum class PeerEventType {
        PEER_JOINED_BROADCAST;

        val id: Int get() = SocketEvent.valueOf(name).id
    }
}

/** The room's requests. */
object SocketMessage {
    enum class MessageType {
        JOIN_ROOM, GET_PEER_INFO, GET_ROOM_PEERS_INFO, GET_ROOM_STAGE_STATE, KICK, KICK_ALL;

        val id: Int get() = SocketEvent.valueOf(name).id
    }
}

/** The broadcasts a spotlight listens to. */
object BroadcastEvent {
    enum class Message {
        BROADCAST_MESSAGE, BROADCAST_TO_PEERS;

        val id: Int get() = SocketEvent.valueOf(name).id
    }

    enum class Peer {
        PEER_JOINED_BROADCAST;

        val id: Int get() = SocketEvent.valueOf(name).id
    }
}

/** The host controls' message types. */
object SocketEventTypes {
    enum class Event {
        HOST_CONTROL_PEER, HOST_CONTROL_ALL_PEERS, GLOBAL_PIN_PEER;

        val id: Int get() = SocketEvent.valueOf(name).id
    }
}
