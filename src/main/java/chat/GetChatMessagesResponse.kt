/*
 * Carries a list of chat messages as a proto3 message with one repeated field, tag 1, each element
 * encoded by ChatMessage's adapter; list order is the order on the wire.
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
 * The room's chat history, oldest first, in the form of [SendChatMessageToRoomResponse] (chat/socket
 * ChatSocketHandler reads it).
 */
class GetChatMessagesResponse(
  val messages: List<ChatMessage> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetChatMessagesResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Throws on any call: this message type has no builder, so copies are made with the constructor.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  companion object {
    @JvmStatic
    val ADAPTER: ProtoAdapter<GetChatMessagesResponse> = object :
        ProtoAdapter<GetChatMessagesResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      GetChatMessagesResponse::class,
      "type.googleapis.com/socket.chat.GetChatMessagesResponse",
      Syntax.PROTO_3,
      null,
      "socket/chat.proto"
    ) {
      // Size is the unknown bytes plus, for each message, its tag, length prefix and body; an
      // empty list adds nothing.
      override fun encodedSize(value: GetChatMessagesResponse): Int =
        value.unknownFields.size + ChatMessage.ADAPTER.asRepeated().encodedSizeWithTag(1, value.messages)

      override fun encode(writer: ProtoWriter, value: GetChatMessagesResponse) {
        ChatMessage.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.messages)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): GetChatMessagesResponse {
        val messages = mutableListOf<ChatMessage>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Every tag-1 occurrence decodes one message and appends it; other tags are read and
            // kept so encode can write them back.
            1 -> messages.add(ChatMessage.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GetChatMessagesResponse(messages, unknownFields)
      }

      // Redacts each message through ChatMessage's adapter and returns a copy without unknown
      // fields.
      override fun redact(value: GetChatMessagesResponse): GetChatMessagesResponse =
        GetChatMessagesResponse(value.messages.map(ChatMessage.ADAPTER::redact), ByteString.EMPTY)
    }
  }
}
