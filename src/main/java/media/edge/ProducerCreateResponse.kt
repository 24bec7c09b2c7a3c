/*
 * Carries a status flag, a producer id and an optional nested SessionDescription as a proto3
 * message, and the companion ADAPTER turns it into protobuf bytes and back. The scalar fields are
 * left out when they are false or empty, and the description is left out when it is null. The
 * description travels under field number 4, and no branch here handles tag 3, so an incoming tag 3
 * lands in unknownFields. Sizing, encoding, decoding and redaction of the nested description are
 * all delegated to SessionDescription.ADAPTER.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.sanitize
import media.SessionDescription
import okio.ByteString

/**
 * No constructor parameter has a default, so callers must pass every field, including
 * unknownFields (ByteString.EMPTY when there are none).
 */
class ProducerCreateResponse(
  val status: Boolean,
  val producer_id: String,
  val description: SessionDescription?,
  unknownFields: ByteString,
) : Message<ProducerCreateResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Instances can only be built through the constructor, because newBuilder always throws.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProducerCreateResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (status != other.status) return false
    if (producer_id != other.producer_id) return false
    // Nested descriptions are compared with their own equals, and two null descriptions are equal.
    if (description != other.description) return false
    return true
  }

  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + status.hashCode()
      result = result * 37 + producer_id.hashCode()
      // The inherited field caches the hash, with zero meaning not yet computed, and a null
      // description adds 0.
      result = result * 37 + (description?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """status=$status"""
    result += """producer_id=${sanitize(producer_id)}"""
    // The description is printed through its own toString rather than through sanitize, and it is
    // omitted when null.
    if (description != null) result += """description=$description"""
    return result.joinToString(prefix = "ProducerCreateResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<ProducerCreateResponse> = object :
        ProtoAdapter<ProducerCreateResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      ProducerCreateResponse::class, 
      "type.googleapis.com/media.edge.ProducerCreateResponse", 
      PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(`value`: ProducerCreateResponse): Int {
        var size = value.unknownFields.size
        if (value.status != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.status)
        if (value.producer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.producer_id)
        // The size for tag 4 includes the tag, the nested length prefix and the description's own
        // encoded size, so it must agree with what encode writes under tag 4.
        if (value.description != null) size += SessionDescription.ADAPTER.encodedSizeWithTag(4, value.description)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ProducerCreateResponse) {
        if (value.status != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.status)
        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.producer_id)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 4, value.description)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: ProducerCreateResponse) {
        writer.writeBytes(value.unknownFields)
        // The reverse writer builds from the back, so unknown fields come first and tags run 4, 2,
        // 1 to match the forward byte order.
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 4, value.description)
        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.producer_id)
        if (value.status != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.status)
      }

      override fun decode(reader: ProtoReader): ProducerCreateResponse {
        var status: Boolean = false
        var producer_id: String = ""
        var description: SessionDescription? = null
        // SessionDescription.ADAPTER reads the nested description from its length-delimited slice,
        // and if tag 4 appears twice the later value replaces the earlier.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> status = ProtoAdapter.BOOL.decode(reader)
            2 -> producer_id = ProtoAdapter.STRING.decode(reader)
            4 -> description = SessionDescription.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ProducerCreateResponse(
          status = status,
          producer_id = producer_id,
          description = description,
          unknownFields = unknownFields
        )
      }

      // The result is a new message in which the description has gone through SessionDescription's
      // redact and the unknown fields are dropped, while status and producer_id are copied as they
      // are.
      override fun redact(`value`: ProducerCreateResponse): ProducerCreateResponse = ProducerCreateResponse(
        status = value.status,
        producer_id = value.producer_id,
        description = value.description?.let(SessionDescription.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
