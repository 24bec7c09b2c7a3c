/*
 * Represents the broadcast that reports a media room's termination, holding only the reason text
 * as proto3 field 1. The companion ADAPTER computes its size, writes it forward or in reverse,
 * reads it back and produces a redacted copy. All four paths treat an empty reason as absent.
 * Bytes for tags the adapter does not handle go into unknownFields, which take part in equals and
 * hashCode and are written after the reason on every encode.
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

public class MediaRoomTerminationBroadcastResponse(
  public val reason: String,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<MediaRoomTerminationBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
  // This message has no builder.
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MediaRoomTerminationBroadcastResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (reason != other.reason) return false
    return true
  }

  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Multiplying by 37 before adding spreads the reason's hash over the running value, so equal
      // reasons with different unknown fields usually hash apart.
      result = result * 37 + reason.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """reason=${sanitize(reason)}"""
    return result.joinToString(prefix = "MediaRoomTerminationBroadcastResponse{", separator = ", ",
        postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<MediaRoomTerminationBroadcastResponse> = object :
        ProtoAdapter<MediaRoomTerminationBroadcastResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      MediaRoomTerminationBroadcastResponse::class, 
      "type.googleapis.com/media.edge.MediaRoomTerminationBroadcastResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(`value`: MediaRoomTerminationBroadcastResponse): Int {
        var size = value.unknownFields.size
        if (value.reason != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.reason)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: MediaRoomTerminationBroadcastResponse):
          Unit {
        // Forward writing emits tag 1 first and the unknown fields last; the reverse encode below
        // makes its calls in the opposite order to produce the same byte layout.
        if (value.reason != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.reason)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter,
          `value`: MediaRoomTerminationBroadcastResponse): Unit {
        writer.writeBytes(value.unknownFields)
        if (value.reason != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.reason)
      }

      override fun decode(reader: ProtoReader): MediaRoomTerminationBroadcastResponse {
        var reason: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If the reason field never appears, the message gets the proto3 default of an empty
            // string and decoding does not fail.
            1 -> reason = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return MediaRoomTerminationBroadcastResponse(
          reason = reason,
          unknownFields = unknownFields
        )
      }

      // The redacted copy keeps reason unchanged and discards the unknown fields.
      override fun redact(`value`: MediaRoomTerminationBroadcastResponse):
          MediaRoomTerminationBroadcastResponse = MediaRoomTerminationBroadcastResponse(
        reason = value.reason,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
