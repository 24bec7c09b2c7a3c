/*
 * Defines a single-field proto3 message carrying a participant id, along with the Wire adapter
 * that encodes and decodes it. An empty id is treated as the default: it is never written, and a
 * missing field decodes back to empty. Unrecognised bytes are kept in unknownFields and written
 * after the known field, so they survive a round trip.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class GlobalPeerPinningBroadcastResponse(
  participant_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GlobalPeerPinningBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Participant id
   */
  public val participantId: String = participant_id

  // This message has no builder
  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not supported")

  /**
   * Equality needs both the id and the unknown bytes to match.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GlobalPeerPinningBroadcastResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (participantId != other.participantId) return false
    return true
  }

  /**
   * The hash is cached in the base class, where zero means it has not been computed yet; the
   * result is the unknown-bytes hash times 37 plus the id's hash.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + participantId.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * The id is always printed, even when empty, and always goes through sanitize.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """participant_id=${sanitize(participantId)}"""
    return result.joinToString(prefix = "GlobalPeerPinningBroadcastResponse{", separator = ", ",
        postfix = "}")
  }

  public companion object {
    /**
     * A length-delimited adapter for proto3, identified by this type URL.
     */
    public val ADAPTER: ProtoAdapter<GlobalPeerPinningBroadcastResponse> = object : ProtoAdapter<GlobalPeerPinningBroadcastResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GlobalPeerPinningBroadcastResponse::class, 
      "type.googleapis.com/media.edge.GlobalPeerPinningBroadcastResponse", 
      PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      // Example: an id of "p1" adds 4 bytes (key, length and two characters) on top of any unknown
      // bytes; an empty id adds nothing.
      override fun encodedSize(`value`: GlobalPeerPinningBroadcastResponse): Int {
        var size = value.unknownFields.size
        if (value.participantId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.participantId)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: GlobalPeerPinningBroadcastResponse) {
        if (value.participantId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.participantId)
        writer.writeBytes(value.unknownFields)
      }

      // Writes back to front, so the unknown bytes come first here and still end up after field 1
      // in the output.
      override fun encode(writer: ReverseProtoWriter,
          `value`: GlobalPeerPinningBroadcastResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.participantId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.participantId)
      }

      // If field 1 repeats, the last value wins; any other tag is saved as an unknown field.
      override fun decode(reader: ProtoReader): GlobalPeerPinningBroadcastResponse {
        var participantId: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> participantId = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return GlobalPeerPinningBroadcastResponse(
          participant_id = participantId,
          unknownFields = unknownFields
        )
      }

      // Drops only the unknown bytes and keeps the id unchanged.
      override
          fun redact(`value`: GlobalPeerPinningBroadcastResponse): GlobalPeerPinningBroadcastResponse
          = GlobalPeerPinningBroadcastResponse(
        value.participantId,
        ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
