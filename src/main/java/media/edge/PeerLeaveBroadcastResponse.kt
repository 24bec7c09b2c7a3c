/*
 * Carries the id of a participant who left and encodes it as protobuf field 1 through the
 * companion ADAPTER. An empty id is the default: encode skips it, and decode returns it when field
 * 1 is absent. Unknown fields seen while decoding are kept and written after field 1.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * There are no defaults, so callers pass both the id and unknownFields, using ByteString.EMPTY
 * when there are no unknown bytes.
 */
class PeerLeaveBroadcastResponse(
  val participant_id: String,
  unknownFields: ByteString,
) : Message<PeerLeaveBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * This is hidden from Kotlin callers and throws AssertionError if reached, so instances come
   * only from the constructor, decode or redact.
   */
  @Deprecated(message = "Builders are not supported", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerLeaveBroadcastResponse) return false
    return unknownFields == other.unknownFields
        && participant_id == other.participant_id
  }

  override fun hashCode(): Int {
    // super.hashCode caches the result, with 0 meaning not yet computed. The value is the
    // unknown-bytes hash times 37 plus the id's hash.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + participant_id.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The id is listed even when it is empty, after passing through sanitize.
    result += """participant_id=${sanitize(participant_id)}"""
    return result.joinToString(prefix = "PeerLeaveBroadcastResponse{", separator = ", ", postfix =
        "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<PeerLeaveBroadcastResponse> = object :
        ProtoAdapter<PeerLeaveBroadcastResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerLeaveBroadcastResponse::class, 
      "type.googleapis.com/media.edge.PeerLeaveBroadcastResponse",
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: PeerLeaveBroadcastResponse): Int {
        var size = value.unknownFields.size
        // For example, participant_id "p1" adds 4 bytes: a tag byte of 10 ((1 << 3) | 2), a length
        // byte of 2 and the two characters.
        if (value.participant_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.participant_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PeerLeaveBroadcastResponse) {
        // an empty id is the proto3 default and is not written
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participant_id)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: PeerLeaveBroadcastResponse) {
        // Because the reverse writer fills the buffer from the end, writing the unknown bytes
        // first places them after field 1 in the output.
        writer.writeBytes(value.unknownFields)
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participant_id)
      }

      override fun decode(reader: ProtoReader): PeerLeaveBroadcastResponse {
        var participant_id: String = ""
        // If field 1 repeats, the later value replaces the earlier one. Other tags are collected
        // by readUnknownField into the returned unknownFields.
        val unknownFields = reader.forEachTag { tag ->when (tag) {
          1 -> participant_id = ProtoAdapter.STRING.decode(reader)
          else -> reader.readUnknownField(tag)
        }
        }
        return PeerLeaveBroadcastResponse(
          participant_id = participant_id,
          unknownFields = unknownFields
        )
      }

      // Keeps the id unchanged and drops only the unknown bytes.
      override fun redact(value: PeerLeaveBroadcastResponse): PeerLeaveBroadcastResponse =
          PeerLeaveBroadcastResponse(
        participant_id = value.participant_id,
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Sets a fixed version for Java serialization of the message.
     */
    private const val serialVersionUID: Long = 0L
  }
}
