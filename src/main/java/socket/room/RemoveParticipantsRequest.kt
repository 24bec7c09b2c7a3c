package socket.room

import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import bytes.ByteString
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax

class RemoveParticipantsRequest(
  peer_ids: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY
) : Message<RemoveParticipantsRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  /**
   * Copies the given list so later changes to the caller's list cannot alter this message or its
   * cached hash. Duplicates and order are kept as given.
   */
  val peerIds: List<String> = immutableCopyOf("peer_ids", peer_ids)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RemoveParticipantsRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (peerIds != other.peerIds) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + peerIds.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (peerIds.isNotEmpty()) result += """peer_ids=${sanitize(peerIds)}"""
    return result.joinToString(prefix = "RemoveParticipantsRequest{", separator = ", ", postfix =
        "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<RemoveParticipantsRequest> = object : ProtoAdapter<RemoveParticipantsRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      RemoveParticipantsRequest::class,
      "type.googleapis.com/socket.room.RemoveParticipantsRequest",
      Syntax.PROTO_3,
      null,
      "socket/room.proto"
    ) {
      override fun encode(writer: ProtoWriter, value: RemoveParticipantsRequest) {
        // Strings are not packable, so each id is written as its own tag-1 record. An empty list
        // writes nothing.
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.peerIds)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: RemoveParticipantsRequest) {
        writer.writeBytes(value.unknownFields)
        // Unknown fields go first because the reverse writer emits bytes back to front.
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.peerIds)
      }

      override fun encodedSize(value: RemoveParticipantsRequest): Int {
        var size = value.unknownFields.size
        // Sums each element's tag plus its length-prefixed bytes. For example, two ids of 3 ASCII
        // characters each come to 2 × (1 + 1 + 3) = 10 bytes.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.peerIds)
        return size
      }
      override fun redact(value: RemoveParticipantsRequest): RemoveParticipantsRequest = RemoveParticipantsRequest(value.peerIds)


      override fun decode(reader: ProtoReader): RemoveParticipantsRequest {
        // Repeated field: every tag-1 record is appended in wire order, so a decoded list keeps
        // duplicates.
        val peerIds: MutableList<String> = mutableListOf()
        val unknownFields = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            1 -> peerIds.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return RemoveParticipantsRequest(
          peer_ids = peerIds,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }
    }
  }
}
