/*
 * Models a proto3 chat request that carries an integer payload type and a string payload, together
 * with the Wire adapter that sizes, writes, reads and redacts it. Callers construct the immutable
 * message directly, since newBuilder always throws, and the shared ADAPTER converts it to bytes
 * and back. Fields left at their proto3 defaults, 0 and the empty string, are not written, and
 * tags the decoder does not recognise are kept in unknownFields so they survive a decode and
 * re-encode.
 */
package chat

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Request to send a chat message to a room.
 */
class SendChatMessageToRoomRequest(
  val payload_type: Int = 0,
  val payload: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SendChatMessageToRoomRequest, Nothing>(ADAPTER, unknownFields) {
  // No builder exists for this message.
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SendChatMessageToRoomRequest) return false
    // Preserved unknown bytes take part in equality, so two requests with the same payload but
    // different extra bytes compare unequal.
    if (unknownFields != other.unknownFields) return false
    if (payload_type != other.payload_type) return false
    if (payload != other.payload) return false
    return true
  }

  override fun hashCode(): Int {
    // hashCode is the cache inherited from Message, and 0 means not yet computed, so a message
    // whose hash really is 0 is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + payload_type.hashCode()
      result = result * 37 + payload.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """payload_type=$payload_type"""
    result += """payload=${sanitize(payload)}"""
    return result.joinToString(prefix = "SendChatMessageToRoomRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmStatic
    val ADAPTER: ProtoAdapter<SendChatMessageToRoomRequest> = object :
        ProtoAdapter<SendChatMessageToRoomRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      SendChatMessageToRoomRequest::class, 
      "type.googleapis.com/socket.chat.SendChatMessageToRoomRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/chat.proto"
    ) {
      override fun encodedSize(value: SendChatMessageToRoomRequest): Int {
        var size = value.unknownFields.size
        // This must match encode byte for byte: payload_type 5 and payload "hi" give 2 bytes for
        // field 1 and 4 bytes for field 2, 6 in all plus unknown bytes, while a negative
        // payload_type takes 11 bytes.
        if (value.payload_type != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.payload_type)
        if (value.payload != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.payload)
        return size
      }

      override fun encode(writer: ProtoWriter, value: SendChatMessageToRoomRequest) {
        if (value.payload_type != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.payload_type)
        if (value.payload != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.payload)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: SendChatMessageToRoomRequest) {
        // The reverse writer fills its buffer from the end, so writing unknown bytes first and
        // field 1 last gives the same order as the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.payload != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.payload)
        if (value.payload_type != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.payload_type)
      }

      override fun decode(reader: ProtoReader): SendChatMessageToRoomRequest {
        var payload_type: Int = 0
        var payload: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag overwrites the earlier value, so the last occurrence wins, and an
            // absent tag leaves the default in place.
            1 -> payload_type = ProtoAdapter.INT32.decode(reader)
            2 -> payload = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return SendChatMessageToRoomRequest(
          payload_type = payload_type,
          payload = payload,
          unknownFields = unknownFields
        )
      }

      // Both fields are copied unchanged, and only the preserved unknown bytes are dropped.
      override fun redact(value: SendChatMessageToRoomRequest): SendChatMessageToRoomRequest = SendChatMessageToRoomRequest(
        payload_type = value.payload_type,
        payload = value.payload,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
