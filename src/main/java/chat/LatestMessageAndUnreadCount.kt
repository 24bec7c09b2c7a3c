/*
 * Pairs an optional chat message (tag 1) with a 64-bit unread count (tag 2) as a proto3 message.
 * Fields at their default, a null message or a zero count, are left off the wire, and decode falls
 * back to those same defaults, so a zero count and a missing one read the same.
 */
package chat

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

/**
 * A chat channel's latest message and how many of its messages are unread ([ChatChannel], chat3's
 * ChatChannelController).
 */
class LatestMessageAndUnreadCount(
  val message: ChatMessage? = null,
  val unreadCount: Long = 0L,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<LatestMessageAndUnreadCount, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws; build values with the constructor.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  companion object {
    @JvmStatic
    val ADAPTER: ProtoAdapter<LatestMessageAndUnreadCount> = object :
        ProtoAdapter<LatestMessageAndUnreadCount>(
      FieldEncoding.LENGTH_DELIMITED,
      LatestMessageAndUnreadCount::class,
      "type.googleapis.com/socket.chat.LatestMessageAndUnreadCount",
      Syntax.PROTO_3,
      null,
      "socket/chat_channel.proto"
    ) {
      override fun encodedSize(value: LatestMessageAndUnreadCount): Int {
        var size = value.unknownFields.size
        if (value.message != null) size += ChatMessage.ADAPTER.encodedSizeWithTag(1, value.message)
        // As an int64 varint, a count of 5 costs two bytes (tag and value), while a negative count
        // would take ten value bytes.
        if (value.unreadCount != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.unreadCount)
        return size
      }

      override fun encode(writer: ProtoWriter, value: LatestMessageAndUnreadCount) {
        if (value.message != null) ChatMessage.ADAPTER.encodeWithTag(writer, 1, value.message)
        if (value.unreadCount != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.unreadCount)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): LatestMessageAndUnreadCount {
        var message: ChatMessage? = null
        var unreadCount = 0L
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears twice, the later message replaces the earlier one rather than being
            // merged with it.
            1 -> message = ChatMessage.ADAPTER.decode(reader)
            2 -> unreadCount = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return LatestMessageAndUnreadCount(message, unreadCount, unknownFields)
      }

      // Only the message is redacted; the unread count is kept as it is, and unknown fields are
      // dropped.
      override fun redact(value: LatestMessageAndUnreadCount): LatestMessageAndUnreadCount =
        LatestMessageAndUnreadCount(value.message?.let(ChatMessage.ADAPTER::redact), value.unreadCount, ByteString.EMPTY)
    }
  }
}
