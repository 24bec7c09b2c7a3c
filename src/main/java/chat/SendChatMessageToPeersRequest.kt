/*
 * Encodes a request naming target peer ids (tag 1, repeated), a numeric payload type (tag 2) and a
 * text payload (tag 3) in proto3 form. Each peer id is written as its own tag-1 string. The type
 * is left out when 0 and the payload when empty, and decode restores those defaults when the tags
 * are missing.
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
 * Request to send a chat message to the given peers only, in the form of
 * [SendChatMessageToRoomRequest] (chat/socket ChatSocketHandler sends it).
 */
class SendChatMessageToPeersRequest(
  val peer_ids: List<String> = emptyList(),
  val payload_type: Int = 0,
  val payload: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SendChatMessageToPeersRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * No builder exists, so this throws whenever called.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  companion object {
    @JvmStatic
    val ADAPTER: ProtoAdapter<SendChatMessageToPeersRequest> = object :
        ProtoAdapter<SendChatMessageToPeersRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      SendChatMessageToPeersRequest::class,
      "type.googleapis.com/socket.chat.SendChatMessageToPeersRequest",
      Syntax.PROTO_3,
      null,
      "socket/chat.proto"
    ) {
      override fun encodedSize(value: SendChatMessageToPeersRequest): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.peer_ids)
        if (value.payload_type != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.payload_type)
        // Example: peer_ids ["a", "b"], type 0 and payload "hi" give 3 + 3 + 4 = 10 bytes: each id
        // is tag, length and one byte, the type adds nothing, and the payload is tag, length and
        // two bytes.
        if (value.payload != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.payload)
        return size
      }

      override fun encode(writer: ProtoWriter, value: SendChatMessageToPeersRequest) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.peer_ids)
        if (value.payload_type != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.payload_type)
        if (value.payload != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.payload)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): SendChatMessageToPeersRequest {
        val peer_ids = mutableListOf<String>()
        var payload_type = 0
        var payload = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag-1 entry adds one id, so ids are kept in the order sent, duplicates
            // included.
            1 -> peer_ids.add(ProtoAdapter.STRING.decode(reader))
            2 -> payload_type = ProtoAdapter.INT32.decode(reader)
            3 -> payload = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return SendChatMessageToPeersRequest(peer_ids, payload_type, payload, unknownFields)
      }

      // Copies the ids, type and payload unchanged and drops only the unknown fields.
      override fun redact(value: SendChatMessageToPeersRequest): SendChatMessageToPeersRequest =
        SendChatMessageToPeersRequest(value.peer_ids, value.payload_type, value.payload, ByteString.EMPTY)
    }
  }
}
