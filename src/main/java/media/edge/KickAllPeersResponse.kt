/*
 * Models a proto3 response that carries a single status string, and converts it to and from the
 * protobuf wire format through the companion ADAPTER. The class holds the decoded value plus the
 * bytes of any tags it does not recognize. The adapter reads tag 1 into status and keeps every
 * other tag as unknown fields, so they survive a re-encode. Equality and the cached hash both take
 * those unknown fields into account, so two messages with the same status but different unknown
 * bytes are different.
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

public class KickAllPeersResponse(
  public val status: String,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<KickAllPeersResponse, Nothing>(ADAPTER, unknownFields) {
  // This message has no builder.
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is KickAllPeersResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (status != other.status) return false
    return true
  }

  override fun hashCode(): Int {
    // hashCode is a cache field inherited from Message, where 0 means not yet computed, so a hash
    // that really works out to 0 is recomputed on every call.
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
    result += """status=${sanitize(status)}"""
    return result.joinToString(prefix = "KickAllPeersResponse{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<KickAllPeersResponse> = object :
        ProtoAdapter<KickAllPeersResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      KickAllPeersResponse::class, 
      "type.googleapis.com/media.edge.KickAllPeersResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(`value`: KickAllPeersResponse): Int {
        var size = value.unknownFields.size
        // proto3 omits a field equal to its default, so an empty status adds nothing. For status
        // "ok" this adds 1 tag byte, 1 length byte and 2 data bytes, 4 in all.
        if (value.status != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.status)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: KickAllPeersResponse): Unit {
        if (value.status != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: KickAllPeersResponse): Unit {
        // ReverseProtoWriter fills its buffer from the end, so writing the unknown fields first
        // places them after tag 1 in the output, the same layout the forward encode produces.
        writer.writeBytes(value.unknownFields)
        if (value.status != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
      }

      override fun decode(reader: ProtoReader): KickAllPeersResponse {
        var status: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> status = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return KickAllPeersResponse(
          status = status,
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: KickAllPeersResponse): KickAllPeersResponse = KickAllPeersResponse(
        status = value.status,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
