/*
 * Carries the status string for a single kick, encoded as tag 1 of a proto3 message through the
 * companion ADAPTER. Unlike KickPeerRequest, the constructor gives status no default, so callers
 * must pass one. Decode, by contrast, starts from an empty string and keeps it when tag 1 is
 * absent. Unrecognized tags are stored in unknownFields on decode and replayed on encode, so
 * relaying the message does not lose them.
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

public class KickPeerResponse(
  public val status: String,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<KickPeerResponse, Nothing>(ADAPTER, unknownFields) {
  // This message has no builder.
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is KickPeerResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (status != other.status) return false
    return true
  }

  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + status.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // status goes through Wire's sanitize, so characters in it cannot be confused with the braces
    // and commas that delimit the printed fields.
    result += """status=${sanitize(status)}"""
    return result.joinToString(prefix = "KickPeerResponse{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<KickPeerResponse> = object : ProtoAdapter<KickPeerResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      KickPeerResponse::class, 
      "type.googleapis.com/media.edge.KickPeerResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(`value`: KickPeerResponse): Int {
        var size = value.unknownFields.size
        // An empty status is the proto3 default and is skipped. A 200-character ASCII status costs
        // 1 tag byte, 2 length bytes (the varint of 200) and 200 data bytes, 203 in total.
        if (value.status != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.status)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: KickPeerResponse): Unit {
        if (value.status != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: KickPeerResponse): Unit {
        writer.writeBytes(value.unknownFields)
        if (value.status != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
      }

      override fun decode(reader: ProtoReader): KickPeerResponse {
        var status: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each occurrence of tag 1 replaces status, so a stream containing it twice yields the
            // later value.
            1 -> status = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return KickPeerResponse(
          status = status,
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: KickPeerResponse): KickPeerResponse = KickPeerResponse(
        status = value.status,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
