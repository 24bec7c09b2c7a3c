/*
 * Names the socket events for connection, channels, messages, reactions, pins and entity updates,
 * each paired with a string value. Every value is its constant's name in lowercase, so
 * name().lowercase() equals value for all entries.
 */
package socket3

enum class SocketEventsEnum(val value: String) {
    CONNECTED("connected"),
    DISCONNECTED("disconnected"),
    EVENT_STATUS("event_status"),
    JOIN_CHANNEL("join_channel"),
    CHANNEL_JOINED("channel_joined"),
    SEND_MESSAGE("send_message"),
    MESSAGE_SENT("message_sent"),
    SEND_REACTION("send_reaction"),
    DELETE_REACTION("delete_reaction"),
    REACTION_SENT("reaction_sent"),
    REACTION_DELETED("reaction_deleted"),
    LINKS_PREVIEW_UPDATED("links_preview_updated"),
    AUDIO_ROOM_ENDED("audio_room_ended"),
    ENTITY_ACTIVITIES_STATUS("entity_activities_status"),
    CHANNEL_CREATED("channel_created"),
    CHANNEL_DELETED("channel_deleted"),
    CHANNEL_UPDATED("channel_updated"),
    ENTITY_UPDATED("entity_updated"),
    REPLIES_TOGGLED("replies_toggled"),
    DELETE_MESSAGE("delete_message"),
    MESSAGE_DELETED("message_deleted"),
    PINNED_MESSAGE("pinned_message"),
    UNPINNED_MESSAGE("unpinned_message"),
    /**
     * NONE, with value none, is the last of the 24 constants, so its ordinal is 23.
     */
    NONE("none");
    companion object SocketEventCompanion
}
