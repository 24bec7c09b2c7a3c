/*
 * Wraps an optional RoomParticipants value as field 1 of a proto3 message, and hands that field's
 * sizing, encoding, decoding and redaction to RoomParticipants.ADAPTER. Null stands for the field
 * being absent. A null participant is skipped on encode, contributes 0 to the hash and is left out
 * of toString, and decode returns null when tag 1 never appears. Unrecognized tags are kept in
 * unknownFields and re-emitted after the participant.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

public class PeerJoinBroadcastResponse(
  public val participant: RoomParticipants? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerJoinBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
  // This message has no builder.
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerJoinBroadcastResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (participant != other.participant) return false
    return true
  }

  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null participant contributes 0, so a message with no participant hashes as
      // unknownFields.hashCode() * 37.
      result = result * 37 + (participant?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The participant is printed with its own toString and without sanitize, unlike the string
    // fields of the sibling messages.
    if (participant != null) result += """participant=$participant"""
    return result.joinToString(prefix = "PeerJoinBroadcastResponse{", separator = ", ", postfix =
        "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<PeerJoinBroadcastResponse> = object :
        ProtoAdapter<PeerJoinBroadcastResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerJoinBroadcastResponse::class, 
      "type.googleapis.com/media.edge.PeerJoinBroadcastResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(`value`: PeerJoinBroadcastResponse): Int {
        var size = value.unknownFields.size
        // The size with tag includes the participant's own length prefix, because a nested message
        // is encoded length-delimited; the nested size itself comes from RoomParticipants.ADAPTER.
        if (value.participant != null) size += RoomParticipants.ADAPTER.encodedSizeWithTag(1,
            value.participant)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: PeerJoinBroadcastResponse): Unit {
        if (value.participant != null) RoomParticipants.ADAPTER.encodeWithTag(writer, 1,
            value.participant)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: PeerJoinBroadcastResponse): Unit {
        writer.writeBytes(value.unknownFields)
        if (value.participant != null) RoomParticipants.ADAPTER.encodeWithTag(writer, 1,
            value.participant)
      }

      override fun decode(reader: ProtoReader): PeerJoinBroadcastResponse {
        var participant: RoomParticipants? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 occurs more than once, each decode replaces the previous participant, so
            // only the last one is kept.
            1 -> participant = RoomParticipants.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerJoinBroadcastResponse(
          participant = participant,
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: PeerJoinBroadcastResponse): PeerJoinBroadcastResponse =
          PeerJoinBroadcastResponse(
        participant = value.participant?.let(RoomParticipants.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
