/*
 * Holds a leave response whose one boolean field, closed (tag 1), is carried in the proto3 wire
 * format by the companion ADAPTER. Unlike the request, both constructor parameters must be given,
 * and decode supplies false when tag 1 is absent.
 */
package media.edge

import com.squareup.wire.Message
import okio.ByteString

/**
 * unknownFields has no default here, so callers building a response by hand pass ByteString.EMPTY
 * themselves, as redact does.
 */
class PeerLeaveResponse(
  val closed: Boolean,
  unknownFields: ByteString
) : Message<PeerLeaveResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerLeaveResponse) return false
    if (unknownFields != other.unknownFields) return false
    return closed == other.closed
  }

  override fun hashCode(): Int {
    // Caches the hash in the inherited field; for closed true the last step adds 1231, the Boolean
    // hash of true, to 37 times the unknown-field hash.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + closed.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """closed=$closed"""
    return result.joinToString(", ", "PeerLeaveResponse{", "}")
  }

  companion object {
    val ADAPTER: com.squareup.wire.ProtoAdapter<PeerLeaveResponse> = object :
        com.squareup.wire.ProtoAdapter<PeerLeaveResponse>(
      com.squareup.wire.FieldEncoding.LENGTH_DELIMITED,
      PeerLeaveResponse::class,
      "type.googleapis.com/media.edge.PeerLeaveResponse",
      com.squareup.wire.Syntax.PROTO_3,
      null,
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: PeerLeaveResponse): Int {
        var size = value.unknownFields.size
        // A false value is left out entirely, so a response with closed false and no unknown bytes
        // sizes to 0.
        if (value.closed != false) size += com.squareup.wire.ProtoAdapter.BOOL.encodedSizeWithTag(1, value.closed)
        return size
      }

      override fun encode(writer: com.squareup.wire.ProtoWriter, value: PeerLeaveResponse) {
        if (value.closed != false) com.squareup.wire.ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.closed)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: com.squareup.wire.ReverseProtoWriter, value: PeerLeaveResponse) {
        // Unknown bytes go in first because the reverse writer lays data down from the end, so
        // they still follow field 1 in the output, matching the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.closed != false) com.squareup.wire.ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.closed)
      }
      // Unknown bytes are replaced with empty ones; closed is kept as is.
      override fun redact(value: PeerLeaveResponse): PeerLeaveResponse = PeerLeaveResponse(value.closed, ByteString.EMPTY)


      override fun decode(reader: com.squareup.wire.ProtoReader): PeerLeaveResponse {
        var closed: Boolean = false
        val unknownFields = reader.beginMessage()
        while (true) {
          // nextTag returns -1 at the end of the message; an unmatched tag is saved by
          // readUnknownField and handed back by endMessageAndGetUnknownFields, which needs the
          // token from beginMessage.
          val tag = reader.nextTag()
          when (tag) {
            -1 -> break
            1 -> closed = com.squareup.wire.ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerLeaveResponse(
          closed = closed,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }
    }

    private const val serialVersionUID: Long = 0L
  }
}
