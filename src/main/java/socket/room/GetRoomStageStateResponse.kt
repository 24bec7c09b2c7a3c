/*
 * Holds three lists of peer identifiers as a proto3 message and converts it to and from bytes
 * through the companion ADAPTER. The constructor copies each list into an immutable list, so later
 * changes to the caller's lists do not reach the message. Encoding writes fields 1, 2 and 3, then
 * any preserved unknown bytes. Decoding rebuilds the three lists from those tags. Builders are not
 * offered, so building a new instance is the only way to get a changed value.
 */
package socket.room

import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

class GetRoomStageStateResponse(
  on_stage_peers: List<String>,
  approved_stage_peers: List<String>,
  requested_stage_peers: List<String>,
  unknownFields: ByteString,
) : Message<GetRoomStageStateResponse, Nothing>(ADAPTER, unknownFields) {
  val onStagePeers: List<String> = immutableCopyOf("on_stage_peers", on_stage_peers)

  val approvedStagePeers: List<String> = immutableCopyOf("approved_stage_peers",
      approved_stage_peers)

  val requestedStagePeers: List<String> = immutableCopyOf("requested_stage_peers",
      requested_stage_peers)

  override fun newBuilder(): Nothing =
      throw UnsupportedOperationException("Builders are not supported")

  /**
   * Unknown fields take part in equality, so two messages with the same lists but different
   * preserved unknown bytes are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetRoomStageStateResponse) return false
    if (unknownFields != other.unknownFields) return false
    return onStagePeers == other.onStagePeers && approvedStagePeers == other.approvedStagePeers &&
        requestedStagePeers == other.requestedStagePeers
  }

  override fun hashCode(): Int {
    // The hash is cached in the base class field, where 0 means not yet computed; a hash that
    // really comes out as 0 is recomputed on each call and gives the same answer.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + onStagePeers.hashCode()
      result = result * 37 + approvedStagePeers.hashCode()
      result = result * 37 + requestedStagePeers.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Empty lists are left out, so a message with all three lists empty prints as
    // GetRoomStageStateResponse{}.
    if (onStagePeers.isNotEmpty()) result += """on_stage_peers=${sanitize(onStagePeers)}"""
    if (approvedStagePeers.isNotEmpty()) result +=
        """approved_stage_peers=${sanitize(approvedStagePeers)}"""
    if (requestedStagePeers.isNotEmpty()) result +=
        """requested_stage_peers=${sanitize(requestedStagePeers)}"""
    return result.joinToString(prefix = "GetRoomStageStateResponse{", separator = ", ", postfix =
        "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<GetRoomStageStateResponse> = object :
        ProtoAdapter<GetRoomStageStateResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      GetRoomStageStateResponse::class,
      "type.googleapis.com/socket.room.GetRoomStageStateResponse",
      Syntax.PROTO_3,
      null,
      "socket/room.proto"
    ) {
      override fun encodedSize(value: GetRoomStageStateResponse): Int {
        // Each list element is its own length-delimited record under tag 1, 2 or 3, because
        // strings cannot be packed; onStagePeers ["a", "bc"] becomes 0x0A, 1, 'a' then 0x0A, 2,
        // 'b', 'c', adding 7 bytes, while an empty list adds 0.
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.onStagePeers)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.approvedStagePeers)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(3, value.requestedStagePeers)
        return size
      }

      override fun encode(writer: ProtoWriter, value: GetRoomStageStateResponse) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.onStagePeers)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.approvedStagePeers)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 3, value.requestedStagePeers)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so fields are written in the opposite
      // order and come out as 1, 2, 3 followed by unknown bytes, the same layout as the forward
      // encoder.
      override fun encode(writer: ReverseProtoWriter, value: GetRoomStageStateResponse) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 3, value.requestedStagePeers)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.approvedStagePeers)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.onStagePeers)
      }

      override fun decode(reader: ProtoReader): GetRoomStageStateResponse {
        val onStagePeers = mutableListOf<String>()
        val approvedStagePeers = mutableListOf<String>()
        val requestedStagePeers = mutableListOf<String>()
        // Every occurrence of a tag appends one string, so repeated or interleaved records for a
        // field build up in arrival order; any other tag is kept and returned by forEachTag as
        // unknown fields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> onStagePeers.add(ProtoAdapter.STRING.decode(reader))
            2 -> approvedStagePeers.add(ProtoAdapter.STRING.decode(reader))
            3 -> requestedStagePeers.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GetRoomStageStateResponse(
          on_stage_peers = onStagePeers,
          approved_stage_peers = approvedStagePeers,
          requested_stage_peers = requestedStagePeers,
          unknownFields = unknownFields
        )
      }

      // Redaction keeps all three lists unchanged and only drops the unknown fields.
      override fun redact(value: GetRoomStageStateResponse): GetRoomStageStateResponse =
          GetRoomStageStateResponse(
      on_stage_peers = value.onStagePeers,
      approved_stage_peers = value.approvedStagePeers,
      requested_stage_peers = value.requestedStagePeers,
      unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
