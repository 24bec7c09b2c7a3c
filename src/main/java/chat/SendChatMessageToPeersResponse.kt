/*
 * Wraps at most one chat message under tag 1 in proto3 form. The constructor has no default for
 * message, so callers must pass it, null included. Encode writes the message only when it is
 * non-null, and decode yields null when tag 1 is absent.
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
 * A chat message sent to some peers, as each of them receives it, in the form of
 * [SendChatMessageToRoomResponse] (chat/socket ChatSocketHandler reads it).
 */
class SendChatMessageToPeersResponse(
  val message: ChatMessage?,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SendChatMessageToPeersResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws; there is no builder for this message.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  companion object {
    @JvmStatic
    val ADAPTER: ProtoAdapter<SendChatMessageToPeersResponse> = object :
        ProtoAdapter<SendChatMessageToPeersResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      SendChatMessageToPeersResponse::class,
      "type.googleapis.com/socket.chat.SendChatMessageToPeersResponse",
      Syntax.PROTO_3,
      null,
      "socket/chat.proto"
    ) {
      override fun encodedSize(value: SendChatMessageToPeersResponse): Int {
        var size = value.unknownFields.size
        if (value.message != null) size += ChatMessage.ADAPTER.encodedSizeWithTag(1, value.message)
        return size
      }

      override fun encode(writer: ProtoWriter, value: SendChatMessageToPeersResponse) {
        if (value.message != null) ChatMessage.ADAPTER.encodeWithTag(writer, 1, value.message)
        // Unknown bytes are appended after the message so a round trip keeps fields this class
        // does not read.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): SendChatMessageToPeersResponse {
        var message: ChatMessage? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A second tag-1 entry replaces the first rather than merging into it.
            1 -> message = ChatMessage.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return SendChatMessageToPeersResponse(message, unknownFields)
      }

      // Redacts the message through ChatMessage's adapter when present and drops unknown fields.
      override fun redact(value: SendChatMessageToPeersResponse): SendChatMessageToPeersResponse =
        SendChatMessageToPeersResponse(value.message?.let(ChatMessage.ADAPTER::redact), ByteString.EMPTY)
    }
  }
}
