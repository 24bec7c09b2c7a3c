/*
 * Defines a proto3 message with no declared fields, so its whole content is whatever unknown
 * fields were decoded, and the companion ADAPTER only copies those bytes in and out. Its encoded
 * size is just the length of those bytes, and an instance built with defaults encodes to zero
 * bytes.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

public class PeerJoinCompleteRequest(
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerJoinCompleteRequest, Nothing>(ADAPTER, unknownFields) {
  // This message has no builder.
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerJoinCompleteRequest) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * With no fields, the hash is that of the unknown bytes alone, and it is not cached in the
   * inherited hashCode field.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * toString prints no content, so unknown fields never appear in it even though equals compares
   * them.
   */
  override fun toString(): String = "PeerJoinCompleteRequest{}"

  public companion object {
    public val ADAPTER: ProtoAdapter<PeerJoinCompleteRequest> = object :
        ProtoAdapter<PeerJoinCompleteRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerJoinCompleteRequest::class, 
      "type.googleapis.com/media.edge.PeerJoinCompleteRequest", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(`value`: PeerJoinCompleteRequest): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: PeerJoinCompleteRequest): Unit {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: PeerJoinCompleteRequest): Unit {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): PeerJoinCompleteRequest {
        // Passing readUnknownField directly stores every tag, whatever its number, as an unknown
        // field.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return PeerJoinCompleteRequest(
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: PeerJoinCompleteRequest): PeerJoinCompleteRequest =
          PeerJoinCompleteRequest(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
