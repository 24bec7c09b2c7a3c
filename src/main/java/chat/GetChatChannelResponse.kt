/*
 * Encodes and decodes a list of chat channels as a proto3 message whose only field, tag 1, repeats
 * once per channel, each element handled by ChatChannel's adapter.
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
 * Chat channels as the socket service sends them (chat3's ChatChannelController reads them): all of
 * them, or the one just created or updated.
 */
class GetChatChannelResponse(
  val chatChannels: List<ChatChannel> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetChatChannelResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * There is no builder, so calling newBuilder always throws; make new instances through the
   * constructor.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  companion object {
    @JvmStatic
    val ADAPTER: ProtoAdapter<GetChatChannelResponse> = object :
        ProtoAdapter<GetChatChannelResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      GetChatChannelResponse::class,
      "type.googleapis.com/socket.chat.GetChatChannelResponse",
      Syntax.PROTO_3,
      null,
      "socket/chat_channel.proto"
    ) {
      override fun encodedSize(value: GetChatChannelResponse): Int =
        value.unknownFields.size + ChatChannel.ADAPTER.asRepeated().encodedSizeWithTag(1, value.chatChannels)

      override fun encode(writer: ProtoWriter, value: GetChatChannelResponse) {
        // Writes one tag-1 entry per channel in list order, then the unknown bytes kept from
        // decoding, so fields this class does not know survive a decode and re-encode.
        ChatChannel.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.chatChannels)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): GetChatChannelResponse {
        val chatChannels = mutableListOf<ChatChannel>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag-1 entry appends one channel, so wire order is kept and a message with no
            // entries gives an empty list.
            1 -> chatChannels.add(ChatChannel.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GetChatChannelResponse(chatChannels, unknownFields)
      }

      // Keeps every channel, each redacted by ChatChannel's adapter, and drops the unknown fields.
      override fun redact(value: GetChatChannelResponse): GetChatChannelResponse =
        GetChatChannelResponse(value.chatChannels.map(ChatChannel.ADAPTER::redact), ByteString.EMPTY)
    }
  }
}
