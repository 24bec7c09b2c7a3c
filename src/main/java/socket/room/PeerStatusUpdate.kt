package socket.room

import com.squareup.wire.internal.sanitize
import bytes.ByteString
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax

/**
 * Wire message for one peer's status. Peer and user ids are never null and fall back to an empty
 * string; stageType is null when field 3 is absent or held an unrecognized number.
 */
class PeerStatusUpdate(
  val peer_id: String,
  val user_id: String,
  val stageType: StageType?,
  unknownFields: ByteString
) : Message<PeerStatusUpdate, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerStatusUpdate) return false
    if (unknownFields != other.unknownFields) return false
    if (peer_id != other.peer_id) return false
    if (user_id != other.user_id) return false
    if (stageType != other.stageType) return false
    return true
  }

  override fun hashCode(): Int {
    // Zero means the hash has not been computed yet. A message whose real hash is zero is simply
    // recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + peer_id.hashCode()
      result = result * 37 + user_id.hashCode()
      result = result * 37 + (stageType?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """peer_id=${sanitize(peer_id)}"""
    result += """user_id=${sanitize(user_id)}"""
    if (stageType != null) result += """stage_type=$stageType"""
    return result.joinToString(prefix = "PeerStatusUpdate{", separator = ", ", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<PeerStatusUpdate> = object : ProtoAdapter<PeerStatusUpdate>(
      FieldEncoding.LENGTH_DELIMITED,
      PeerStatusUpdate::class,
      "type.googleapis.com/socket.room.PeerStatusUpdate",
      Syntax.PROTO_3,
      null,
      "socket/room.proto"
    ) {
      override fun encode(writer: ProtoWriter, value: PeerStatusUpdate) {
        // Proto3 leaves default values off the wire, so an empty id writes nothing and decodes
        // back as an empty string.
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
        if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.user_id)
        // There is no null check here: the adapter writes nothing for a null stageType.
        StageType.ADAPTER.encodeWithTag(writer, 3, value.stageType)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer builds output from the end, so fields go in descending tag order and
      // unknown fields first. The result is the same byte order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: PeerStatusUpdate) {
        writer.writeBytes(value.unknownFields)
        StageType.ADAPTER.encodeWithTag(writer, 3, value.stageType)
        if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.user_id)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
      }

      // Must match both encode methods field for field, including the empty-string skips, or
      // length prefixes will be wrong.
      override fun encodedSize(value: PeerStatusUpdate): Int {
        var size = value.unknownFields.size
        if (value.peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peer_id)
        if (value.user_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.user_id)
        size += StageType.ADAPTER.encodedSizeWithTag(3, value.stageType)
        return size
      }
      override fun redact(value: PeerStatusUpdate): PeerStatusUpdate = PeerStatusUpdate(value.peer_id, value.user_id, value.stageType, ByteString.EMPTY)


      override fun decode(reader: ProtoReader): PeerStatusUpdate {
        var peerId: String = ""
        var userId: String = ""
        var stageType: StageType? = null
        val unknownFields = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            1 -> peerId = ProtoAdapter.STRING.decode(reader)
            2 -> userId = ProtoAdapter.STRING.decode(reader)
            // An enum number this build does not know must not fail the whole message. It is
            // re-encoded as a varint unknown field so it survives a round trip.
            3 -> try {
              stageType = StageType.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              // Unrecognized enum values are kept as unknown fields.
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerStatusUpdate(
          peer_id = peerId,
          user_id = userId,
          stageType = stageType,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }
    }
  }
}
