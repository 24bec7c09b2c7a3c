package app.chat

/**
 * Names of the chat events that EventTracker sends.
 */
object EventType {
    fun attribute() = "attribute"
    fun attributeEvent() = "attribute_event"
    fun bare() = "bare"
    fun channel() = "channel"
    fun channelCount() = "channel_count"
    fun channelDetails() = "channel_details"
    fun channelEvent() = "channel_event"
    fun channelFlag() = "channel_flag"
    fun channelInfo() = "channel_info"
    fun channelLong() = "channel_long"
    fun channelMember() = "channel_member"
    fun channelMessage() = "channel_message"
    fun channelSettings() = "channel_settings"
    fun contact() = "contact"
    fun contactDetails() = "contact_details"
    fun contactUpdate() = "contact_update"
    fun count() = "count"
    fun message() = "message"
    fun messageDeleted() = "message_deleted"
    fun messageField() = "message_field"
    fun messageRead() = "message_read"
    fun messageStatus() = "message_status"
    fun messageText() = "message_text"
    fun notification() = "notification"
    fun ping() = "ping"
    fun plain() = "plain"
    fun registration() = "registration"
    fun search() = "search"
    fun searchChannel() = "search_channel"
    fun searchMessage() = "search_message"
    fun token() = "token"
    fun value() = "value"
}
