/*
 * Defines a proto3 message with no fields, so its whole content is whatever unknownFields it
 * carries. The companion ADAPTER writes those bytes out and reads every incoming tag into them. A
 * freshly built instance therefore encodes to zero bytes. Two instances are equal exactly when
 * their unknownFields are equal.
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

public class KickAllPeersRequest(
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<KickAllPeersRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a compatibility fork: https://github.com/square/wire/issues/2086")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is KickAllPeersRequest) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * Not cached: it simply delegates to unknownFields.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The list is never filled, so this always returns KickAllPeersRequest{}, even when unknown
    // fields are present.
    return result.joinToString(prefix = "KickAllPeersRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<KickAllPeersRequest> = object : ProtoAdapter<KickAllPeersRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      KickAllPeersRequest::class, 
      "type.googleapis.com/media.edge.KickAllPeersRequest", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(`value`: KickAllPeersRequest): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: KickAllPeersRequest) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: KickAllPeersRequest) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): KickAllPeersRequest {
        // Every tag counts as unknown, so readUnknownField is passed directly as the per-tag
        // handler, and forEachTag returns the collected bytes.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return KickAllPeersRequest(
          unknownFields = unknownFields
        )
      }

      // Redaction leaves an instance with no content at all.
      override fun redact(`value`: KickAllPeersRequest): KickAllPeersRequest = KickAllPeersRequest(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
