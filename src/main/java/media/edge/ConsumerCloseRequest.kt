/*
 * Holds a request naming a list of consumer IDs plus an optional session description, and converts
 * it to and from protobuf bytes through the companion ADAPTER. The class itself supplies only
 * value semantics (equals, hashCode, toString) over the list, the description and any unknown
 * fields kept from decoding. No builder is offered, so instances come only from the constructor.
 */
package media.edge

import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import media.SessionDescription
import okio.ByteString

class ConsumerCloseRequest(
  consumer_ids: List<String> = emptyList(),
  val description: SessionDescription? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<ConsumerCloseRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * The list is stored through immutableCopyOf, not as the caller's reference.
   */
  val consumer_ids: List<String> = immutableCopyOf("consumer_ids", consumer_ids)

  /**
   * Declaring the builder type as Nothing means this always throws, so modified copies must be
   * made through the constructor.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConsumerCloseRequest) return false
    // Unknown fields take part in equality, so two requests with the same IDs and description but
    // different preserved unknown bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (consumer_ids != other.consumer_ids) return false
    if (description != other.description) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    // The hash is cached in the Message superclass, with 0 meaning not yet computed; a combined
    // hash that happens to be 0 is recomputed on every call.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + consumer_ids.hashCode()
      result = result * 37 + (description?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (consumer_ids.isNotEmpty()) result += """consumer_ids=${sanitize(consumer_ids)}"""
    if (description != null) result += """description=$description"""
    return result.joinToString(prefix = "ConsumerCloseRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<ConsumerCloseRequest> = object :
        ProtoAdapter<ConsumerCloseRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      ConsumerCloseRequest::class, 
      "type.googleapis.com/media.edge.ConsumerCloseRequest", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: ConsumerCloseRequest): Int {
        var size = value.unknownFields.size
        // Each ID costs its tag, its length prefix and its bytes; for IDs "a" and "bc" that is 3 +
        // 4 = 7 bytes, and an empty list adds nothing.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.consumer_ids)
        if (value.description != null) size += SessionDescription.ADAPTER.encodedSizeWithTag(2, value.description)
        return size
      }

      override fun encode(writer: ProtoWriter, value: ConsumerCloseRequest) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.consumer_ids)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 2, value.description)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so fields go in descending order with
      // unknown fields first, which gives the same byte order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: ConsumerCloseRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 2, value.description)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.consumer_ids)
      }

      override fun decode(reader: ProtoReader): ConsumerCloseRequest {
        var description: SessionDescription? = null
        val consumerIds = mutableListOf<String>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag-1 entry appends one ID, so the list keeps wire order; a later tag-2 entry
            // replaces any earlier description.
            1 -> consumerIds.add(ProtoAdapter.STRING.decode(reader))
            2 -> description = SessionDescription.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ConsumerCloseRequest(
          consumer_ids = consumerIds,
          description = description,
          unknownFields = unknownFields
        )
      }

      // Keeps the IDs unchanged, redacts the nested description through its own adapter and drops
      // unknown fields.
      override fun redact(value: ConsumerCloseRequest): ConsumerCloseRequest = ConsumerCloseRequest(
        consumer_ids = value.consumer_ids,
        description = value.description?.let(SessionDescription.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
