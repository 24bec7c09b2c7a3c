/*
 * Models the proto3 reply to a chat send request, which holds at most one nested ChatMessage,
 * together with the Wire adapter that sizes, writes, reads and redacts it. Every step on the
 * nested message is delegated to ChatMessage.ADAPTER, so its wire layout is defined there. This
 * adapter only adds the field 1 tag and keeps unrecognised tags in unknownFields. A null message
 * is left off the wire and decodes back to null.
 */
package chat

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

/**
 * Response to a [SendChatMessageToRoomRequest].
 */
class SendChatMessageToRoomResponse(
  val message: ChatMessage?,
  unknownFields: ByteString,
) : Message<SendChatMessageToRoomResponse, Nothing>(ADAPTER, unknownFields) {
  // No builder exists for this message.
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SendChatMessageToRoomResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (message != other.message) return false
    return true
  }

  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null message adds 0 here, because Kotlin's hashCode on a null reference returns 0.
      result = result * 37 + message.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // A null message is left out entirely, so an empty response prints as
    // SendChatMessageToRoomResponse{}.
    if (message != null) result += """message=$message"""
    return result.joinToString(prefix = "SendChatMessageToRoomResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmStatic
    val ADAPTER: ProtoAdapter<SendChatMessageToRoomResponse> = object :
        ProtoAdapter<SendChatMessageToRoomResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      SendChatMessageToRoomResponse::class, 
      "type.googleapis.com/socket.chat.SendChatMessageToRoomResponse", 
      Syntax.PROTO_3, 
      null, 
      "socket/chat.proto"
    ) {
      override fun encodedSize(value: SendChatMessageToRoomResponse): Int {
        var size = value.unknownFields.size
        // Field 1 is length-delimited, so its size is the key, a varint length and the nested
        // message's own encoded size.
        if (value.message != null) size += ChatMessage.ADAPTER.encodedSizeWithTag(1, value.message)
        return size
      }

      override fun encode(writer: ProtoWriter, value: SendChatMessageToRoomResponse) {
        if (value.message != null) ChatMessage.ADAPTER.encodeWithTag(writer, 1, value.message)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: SendChatMessageToRoomResponse) {
        // Unknown bytes are written first because the reverse writer prepends, which leaves them
        // after field 1 in the final output, as in the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.message != null) ChatMessage.ADAPTER.encodeWithTag(writer, 1, value.message)
      }

      override fun decode(reader: ProtoReader): SendChatMessageToRoomResponse {
        var message: ChatMessage? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If field 1 appears more than once, the later ChatMessage replaces the earlier one
            // instead of being merged with it.
            1 -> message = ChatMessage.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return SendChatMessageToRoomResponse(
          message = message,
          unknownFields = unknownFields
        )
      }

      // The nested message is redacted through its own adapter, so any rules of ChatMessage apply
      // inside the response.
      override fun redact(value: SendChatMessageToRoomResponse): SendChatMessageToRoomResponse = SendChatMessageToRoomResponse(
        message = value.message?.let(ChatMessage.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
