/*
 * Carries one status string as a proto3 message and converts it to and from protobuf bytes through
 * the ADAPTER in its companion object. Instances come only from the constructor or from
 * ADAPTER.decode, because newBuilder always throws. An empty status is left off the wire, and
 * decode returns an empty status when tag 1 is absent. Any other tag is kept in unknownFields, so
 * it survives a decode-then-encode round trip, and equals and hashCode compare it along with
 * status.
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

public class HostMediaControlForAllPeerResponse(
  public val status: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<HostMediaControlForAllPeerResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a compatibility fork: https://github.com/square/wire/issues/2086")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is HostMediaControlForAllPeerResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (status != other.status) return false
    return true
  }

  override fun hashCode(): Int {
    // The result is cached in the inherited hashCode field, where 0 means not yet computed. A
    // value that really hashes to 0 is recomputed on each call. Example: an unknownFields hash of
    // 1 and a status hash of 2 give 1 * 37 + 2 = 39.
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
    return result.joinToString(prefix = "HostMediaControlForAllPeerResponse{", separator = ", ",
        postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<HostMediaControlForAllPeerResponse> =
        object : ProtoAdapter<HostMediaControlForAllPeerResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      HostMediaControlForAllPeerResponse::class, 
      "type.googleapis.com/media.edge.HostMediaControlForAllPeerResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(`value`: HostMediaControlForAllPeerResponse): Int {
        var size = value.unknownFields.size
        // This must agree with encode byte for byte. An empty status adds nothing, while status
        // "ok" adds one tag byte, one length byte and two data bytes, 4 in all.
        if (value.status != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.status)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: HostMediaControlForAllPeerResponse) {
        if (value.status != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so unknownFields is written first here
      // to land after field 1, matching the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: HostMediaControlForAllPeerResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.status != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
      }

      override fun decode(reader: ProtoReader): HostMediaControlForAllPeerResponse {
        var status: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, each read overwrites the previous one, so the last
            // occurrence wins.
            1 -> status = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return HostMediaControlForAllPeerResponse(
          status = status,
          unknownFields = unknownFields
        )
      }

      // Keeps status unchanged and drops only the unknown fields.
      override fun redact(`value`: HostMediaControlForAllPeerResponse):
          HostMediaControlForAllPeerResponse = HostMediaControlForAllPeerResponse(
        status = value.status,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
