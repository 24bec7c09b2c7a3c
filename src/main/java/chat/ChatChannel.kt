/*
 * Holds one chat channel as an immutable value and converts it to and from protobuf bytes through
 * the Wire library. The constructor stores each field. equals, hashCode and toString cover every
 * field and any unrecognised bytes kept from decoding. The ADAPTER's encodedSize and its two
 * encode methods must skip exactly the same fields, or the predicted size will not match the bytes
 * written. decode rebuilds an instance from whatever tags arrive, so data written by a newer
 * schema passes through unchanged.
 */
package chat

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * There is no builder, so a change means constructing a new ChatChannel. unknownFields carries the
 * raw bytes of tags this type does not recognise; the Message base class keeps them with the
 * value.
 */
class ChatChannel(
    chatChannelId: String,
    displayName: String,
    displayPictureUrl: String?,
    visibility: String,
    isDirectMessage: Boolean,
    latestMessageAndUnreadCount: LatestMessageAndUnreadCount?,
    targetUserIds: List<String>,
    unknownFields: ByteString,
) : Message<ChatChannel, Nothing>(ADAPTER, unknownFields) {
    val chatChannelId: String = chatChannelId

    val displayName: String = displayName

    /**
     * Null means absent. Unlike the non-null strings, an empty string here is still written, so ""
     * and null stay distinct after a round trip.
     */
    val displayPictureUrl: String? = displayPictureUrl

    val visibility: String = visibility

    val isDirectMessage: Boolean = isDirectMessage

    /**
     * Null when tag 6 never arrived; when present it is encoded and decoded by the nested type's
     * own ADAPTER.
     */
    val latestMessageAndUnreadCount: LatestMessageAndUnreadCount? = latestMessageAndUnreadCount

    /**
     * Stored through immutableCopyOf so the list held by the instance is an immutable list; the
     * field name is passed along to that helper.
     */
    val targetUserIds: List<String> = immutableCopyOf("target_user_ids", targetUserIds)

    /**
     * Calling this always throws an AssertionError, because the builder type is Nothing.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ChatChannel) return false
        // Unknown fields count toward equality, so two channels whose known fields match but which
        // came from different extra tags are not equal.
        if (unknownFields != other.unknownFields) return false
        return chatChannelId == other.chatChannelId
                && displayName == other.displayName
                && displayPictureUrl == other.displayPictureUrl
                && visibility == other.visibility
                && isDirectMessage == other.isDirectMessage
                && latestMessageAndUnreadCount == other.latestMessageAndUnreadCount
                && targetUserIds == other.targetUserIds
    }

    override fun hashCode(): Int {
        // The hash is cached in the base class, and 0 means "not yet computed". Every field is a
        // val, so the cached value stays valid; a value whose real hash is 0 is simply recomputed
        // on each call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + chatChannelId.hashCode()
            result = result * 37 + displayName.hashCode()
            // A null part adds 0 before the next multiply by 37.
            result = result * 37 + (displayPictureUrl?.hashCode() ?: 0)
            result = result * 37 + visibility.hashCode()
            result = result * 37 + isDirectMessage.hashCode()
            result = result * 37 + (latestMessageAndUnreadCount?.hashCode() ?: 0)
            result = result * 37 + targetUserIds.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """chat_channel_id=${sanitize(chatChannelId)}"""
        result += """display_name=${sanitize(displayName)}"""
        // Null references and an empty list are left out of the text, while booleans always
        // appear.
        if (displayPictureUrl != null) result += """display_picture_url=${sanitize(displayPictureUrl)}"""
        result += """visibility=${sanitize(visibility)}"""
        result += """is_direct_message=$isDirectMessage"""
        if (latestMessageAndUnreadCount != null) result += """latest_message_and_unread_count=$latestMessageAndUnreadCount"""
        if (targetUserIds.isNotEmpty()) result += """target_user_ids=${sanitize(targetUserIds)}"""
        return result.joinToString(prefix = "ChatChannel{", separator = ", ", postfix = "}")
    }

    companion object {
        /**
         * Message instances are Serializable on the JVM, and this pins the serial form's version.
         */
        private const val serialVersionUID: Long = 0L

        /**
         * Arguments: messages are length-delimited on the wire, the type URL is used in Any
         * packing, the syntax is proto3, there is no identity value, and the last argument names
         * the source .proto path.
         */
        val ADAPTER: ProtoAdapter<ChatChannel> = object : ProtoAdapter<ChatChannel>(
            FieldEncoding.LENGTH_DELIMITED, 
            ChatChannel::class, 
            "type.googleapis.com/socket.chat.ChatChannel", 
            Syntax.PROTO_3, 
            null, 
            "socket/chat_channel.proto"
        ) {
            // Each field costs its tag key plus its payload. For example, chatChannelId "abc"
            // costs 1 key byte, 1 length byte and 3 bytes of text, which is 5, and isDirectMessage
            // true costs 2. Fields holding their proto3 default cost nothing.
            override fun encodedSize(value: ChatChannel): Int {
                var size = value.unknownFields.size
                if (value.chatChannelId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.chatChannelId)
                if (value.displayName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.displayName)
                // For a null value the STRING adapter reports 0 bytes, so no null check is needed.
                size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.displayPictureUrl)
                if (value.visibility != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.visibility)
                if (value.isDirectMessage != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.isDirectMessage)
                if (value.latestMessageAndUnreadCount != null) size += LatestMessageAndUnreadCount.ADAPTER.encodedSizeWithTag(6, value.latestMessageAndUnreadCount)
                // Each element becomes its own tag-7 record; an empty list adds nothing.
                size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(7, value.targetUserIds)
                return size
            }

            // Fields are written in ascending tag order with the same skip tests as encodedSize,
            // followed by the preserved unknown bytes.
            override fun encode(writer: ProtoWriter, value: ChatChannel) {
                if (value.chatChannelId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.chatChannelId)
                if (value.displayName != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.displayName)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.displayPictureUrl)
                if (value.visibility != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.visibility)
                if (value.isDirectMessage != false) ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.isDirectMessage)
                if (value.latestMessageAndUnreadCount != null) LatestMessageAndUnreadCount.ADAPTER.encodeWithTag(writer, 6, value.latestMessageAndUnreadCount)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 7, value.targetUserIds)
                writer.writeBytes(value.unknownFields)
            }

            // ReverseProtoWriter fills its buffer from the end backwards, so the steps run in
            // mirror order: unknown bytes first, tag 1 last. The resulting bytes match the forward
            // encode.
            override fun encode(writer: ReverseProtoWriter, value: ChatChannel) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 7, value.targetUserIds)
                if (value.latestMessageAndUnreadCount != null) LatestMessageAndUnreadCount.ADAPTER.encodeWithTag(writer, 6, value.latestMessageAndUnreadCount)
                if (value.isDirectMessage != false) ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.isDirectMessage)
                if (value.visibility != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.visibility)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.displayPictureUrl)
                if (value.displayName != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.displayName)
                if (value.chatChannelId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.chatChannelId)
            }

            override fun decode(reader: ProtoReader): ChatChannel {
                // These starting values equal the defaults that encode skips, so an omitted field
                // decodes back to the value it had before encoding.
                var chatChannelId: String = ""
                var displayName: String = ""
                var displayPictureUrl: String? = null
                var visibility: String = ""
                var isDirectMessage: Boolean = false
                var latestMessageAndUnreadCount: LatestMessageAndUnreadCount? = null
                val targetUserIds = mutableListOf<String>()
                // forEachTag loops until the message ends and returns the bytes of every tag sent
                // to readUnknownField.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // If a singular tag repeats, the later occurrence overwrites the earlier
                        // one.
                        1 -> chatChannelId = ProtoAdapter.STRING.decode(reader)
                        2 -> displayName = ProtoAdapter.STRING.decode(reader)
                        3 -> displayPictureUrl = ProtoAdapter.STRING.decode(reader)
                        4 -> visibility = ProtoAdapter.STRING.decode(reader)
                        5 -> isDirectMessage = ProtoAdapter.BOOL.decode(reader)
                        6 -> latestMessageAndUnreadCount = LatestMessageAndUnreadCount.ADAPTER.decode(reader)
                        // Each tag-7 record appends one entry, keeping the order in which they
                        // arrived.
                        7 -> targetUserIds.add(ProtoAdapter.STRING.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                return ChatChannel(
                    chatChannelId = chatChannelId,
                    displayName = displayName,
                    displayPictureUrl = displayPictureUrl,
                    visibility = visibility,
                    isDirectMessage = isDirectMessage,
                    latestMessageAndUnreadCount = latestMessageAndUnreadCount,
                    targetUserIds = targetUserIds,
                    unknownFields = unknownFields
                )
            }

            // Only the nested message is passed through its own redact, and unknown bytes are
            // dropped; all other fields are copied unchanged.
            override fun redact(value: ChatChannel): ChatChannel = ChatChannel(
                chatChannelId = value.chatChannelId,
                displayName = value.displayName,
                displayPictureUrl = value.displayPictureUrl,
                visibility = value.visibility,
                isDirectMessage = value.isDirectMessage,
                latestMessageAndUnreadCount = value.latestMessageAndUnreadCount?.let(LatestMessageAndUnreadCount.ADAPTER::redact),
                targetUserIds = value.targetUserIds,
                unknownFields = ByteString.EMPTY
            )
        }
    }
}
