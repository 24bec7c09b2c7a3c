/*
 * Carries a producer id and a pause flag as a proto3 message, and the companion ADAPTER turns it
 * into protobuf bytes and back. Fields equal to their defaults (empty string, false) are never
 * written, and decoding falls back to those defaults when a tag is missing. Any tag other than 1
 * or 2 is kept as unknownFields, re-emitted on encode, and part of equality and the hash.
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
import okio.ByteString

class ProducerToggleRequest(
  val producer_id: String = "",
  val pause: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProducerToggleRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Instances can only be built through the constructor, because newBuilder always throws.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProducerToggleRequest) return false
    // Messages that differ only in unread tags compare unequal.
    if (unknownFields != other.unknownFields) return false
    if (producer_id != other.producer_id) return false
    if (pause != other.pause) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is computed once and cached in the inherited field, with zero meaning not yet
    // computed.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + producer_id.hashCode()
      result = result * 37 + pause.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """producer_id=${sanitize(producer_id)}"""
    result += """pause=$pause"""
    return result.joinToString(prefix = "ProducerToggleRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<ProducerToggleRequest> = object :
        ProtoAdapter<ProducerToggleRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      ProducerToggleRequest::class, 
      "type.googleapis.com/media.edge.ProducerToggleRequest", 
      PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(`value`: ProducerToggleRequest): Int {
        // This must count exactly the bytes encode writes, because it sizes the length prefix when
        // the message is nested. For example, a default instance with no unknown fields has size
        // 0.
        var size = value.unknownFields.size
        if (value.producer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.producer_id)
        if (value.pause != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.pause)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ProducerToggleRequest) {
        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producer_id)
        if (value.pause != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.pause)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: ProducerToggleRequest) {
        // Writing back to front, unknown fields go first and tag 2 comes before tag 1, so the
        // output bytes match the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.pause != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.pause)
        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producer_id)
      }

      override fun decode(reader: ProtoReader): ProducerToggleRequest {
        var producer_id: String = ""
        var pause: Boolean = false
        // A repeated tag overwrites the earlier value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> producer_id = ProtoAdapter.STRING.decode(reader)
            2 -> pause = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ProducerToggleRequest(
          producer_id = producer_id,
          pause = pause,
          unknownFields = unknownFields
        )
      }

      // No field is redacted, so the instance is returned as it is.
      override fun redact(`value`: ProducerToggleRequest): ProducerToggleRequest = value
    }

    private const val serialVersionUID: Long = 0L
  }
}
