/*
 * Holds a response carrying one optional session description and maps it to and from protobuf
 * bytes through the companion ADAPTER, which handles size computation, both encode paths, decoding
 * and redaction. Unknown fields read during decode are kept and written back after the known
 * field.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import media.SessionDescription
import okio.ByteString

/**
 * Neither constructor parameter has a default, so every caller, including decode and redact, must
 * pass a description (possibly null) and an unknown-fields ByteString.
 */
class ProducerClosingResponse(
  val description: SessionDescription?,
  unknownFields: ByteString
) : Message<ProducerClosingResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProducerClosingResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (description != other.description) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (description?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (description != null) result += """description=$description"""
    return result.joinToString(prefix = "ProducerClosingResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<ProducerClosingResponse> = object :
        ProtoAdapter<ProducerClosingResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      ProducerClosingResponse::class, 
      "type.googleapis.com/media.edge.ProducerClosingResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: ProducerClosingResponse): Int {
        var size = value.unknownFields.size
        // A null description contributes nothing, so a response with no description and no unknown
        // fields encodes to zero bytes.
        if (value.description != null) size += SessionDescription.ADAPTER.encodedSizeWithTag(1, value.description)
        return size
      }

      override fun encode(writer: ProtoWriter, value: ProducerClosingResponse) {
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 1, value.description)
        writer.writeBytes(value.unknownFields)
      }

      // Unknown fields are written first because the reverse writer emits bytes back to front,
      // which leaves them after field 1 in the final output.
      override fun encode(writer: ReverseProtoWriter, value: ProducerClosingResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 1, value.description)
      }

      override fun decode(reader: ProtoReader): ProducerClosingResponse {
        var description: SessionDescription? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If field 1 appears more than once, the last decoded description replaces earlier
            // ones; if field 1 is absent, description stays null.
            1 -> description = SessionDescription.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ProducerClosingResponse(
          description = description,
          unknownFields = unknownFields
        )
      }

      // Redaction recurses into the description and discards unknown fields, since the message
      // stores nothing else.
      override fun redact(value: ProducerClosingResponse): ProducerClosingResponse = ProducerClosingResponse(
        description = value.description?.let(SessionDescription.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
