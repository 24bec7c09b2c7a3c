/*
 * Wraps one status string in a proto3 message and turns it into protobuf bytes and back through
 * the companion ADAPTER. Construction goes through the constructor alone, because newBuilder
 * always throws. An empty status is never written, and decode yields an empty status when tag 1 is
 * missing, so a reader cannot tell the two cases apart. Tags other than 1 land in unknownFields.
 * encode writes them back out after the known field, and equals and hashCode compare them.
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

public class HostMediaControlForPeerResponse(
  public val status: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<HostMediaControlForPeerResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a compatibility fork: https://github.com/square/wire/issues/2086")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is HostMediaControlForPeerResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (status != other.status) return false
    return true
  }

  /**
   * The result is cached in the inherited hashCode field, where 0 means not yet computed. Example:
   * an unknownFields hash of 3 and a status hash of 4 give 3 * 37 + 4 = 115.
   */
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
    result += """status=${sanitize(status)}"""
    return result.joinToString(prefix = "HostMediaControlForPeerResponse{", separator = ", ",
        postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<HostMediaControlForPeerResponse> =
        object : ProtoAdapter<HostMediaControlForPeerResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      HostMediaControlForPeerResponse::class, 
      "type.googleapis.com/media.edge.HostMediaControlForPeerResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      // This must equal the number of bytes encode writes. A five-character ASCII status adds 1 +
      // 1 + 5 = 7 bytes: tag, length and data.
      override fun encodedSize(`value`: HostMediaControlForPeerResponse): Int {
        var size = value.unknownFields.size
        if (value.status != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.status)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: HostMediaControlForPeerResponse) {
        if (value.status != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
        writer.writeBytes(value.unknownFields)
      }

      // unknownFields goes first because the reverse writer builds the output from the end, which
      // leaves it after field 1 in the final bytes.
      override fun encode(writer: ReverseProtoWriter, `value`: HostMediaControlForPeerResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.status != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
      }

      override fun decode(reader: ProtoReader): HostMediaControlForPeerResponse {
        var status: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 repeats, the last value read wins.
            1 -> status = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return HostMediaControlForPeerResponse(
          status = status,
          unknownFields = unknownFields
        )
      }

      // Keeps status as is and discards unknownFields.
      override fun redact(`value`: HostMediaControlForPeerResponse):
          HostMediaControlForPeerResponse = HostMediaControlForPeerResponse(
        status = value.status,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
