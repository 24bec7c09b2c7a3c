/*
 * Carries a consumer id and a pause flag as a proto3 message, and the companion ADAPTER turns it
 * into protobuf bytes and back. Encoding skips any field left at its default, and decoding starts
 * from those same defaults, so an empty id or a false flag round-trips without using any bytes.
 * Tags the reader does not recognise are kept in unknownFields, written back out on encode, and
 * counted in equality and the hash.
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

class ConsumerToggleRequest(
  val consumer_id: String = "",
  val pause: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ConsumerToggleRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Instances can only be built through the constructor, because newBuilder always throws.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConsumerToggleRequest) return false
    // Two messages with the same id and flag but different unread tags compare unequal.
    if (unknownFields != other.unknownFields) return false
    if (consumer_id != other.consumer_id) return false
    if (pause != other.pause) return false
    return true
  }

  override fun hashCode(): Int {
    // The inherited hashCode field caches the hash, and zero there means it has not been computed
    // yet, so a message whose hash really is zero recomputes it on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + consumer_id.hashCode()
      result = result * 37 + pause.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """consumer_id=${sanitize(consumer_id)}"""
    result += """pause=$pause"""
    return result.joinToString(prefix = "ConsumerToggleRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<ConsumerToggleRequest> = object :
        ProtoAdapter<ConsumerToggleRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      ConsumerToggleRequest::class, 
      "type.googleapis.com/media.edge.ConsumerToggleRequest", 
      PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(`value`: ConsumerToggleRequest): Int {
        // This must match exactly what encode writes, since it sizes the length prefix when the
        // message is nested, so it skips the same default fields.
        var size = value.unknownFields.size
        if (value.consumer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.consumer_id)
        if (value.pause != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.pause)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ConsumerToggleRequest) {
        if (value.consumer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.consumer_id)
        if (value.pause != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.pause)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: ConsumerToggleRequest) {
        // The reverse writer fills its buffer from the back, so writing unknown fields first and
        // then tags in descending order gives the same bytes as the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.pause != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.pause)
        if (value.consumer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.consumer_id)
      }

      override fun decode(reader: ProtoReader): ConsumerToggleRequest {
        var consumer_id: String = ""
        var pause: Boolean = false
        // A repeated tag overwrites its variable, so the last value wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> consumer_id = ProtoAdapter.STRING.decode(reader)
            2 -> pause = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ConsumerToggleRequest(
          consumer_id = consumer_id,
          pause = pause,
          unknownFields = unknownFields
        )
      }

      // No field is redacted, so the same instance is returned with its unknown fields.
      override fun redact(`value`: ConsumerToggleRequest): ConsumerToggleRequest = value
    }

    private const val serialVersionUID: Long = 0L
  }
}
