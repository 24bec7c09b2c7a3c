/*
 * Models the proto3 request that names one participant by participant_id, and the companion
 * ADAPTER sizes, encodes, decodes and redacts it. A caller can build it with no arguments, which
 * leaves participant_id empty. Such a message encodes to just its unknown-field bytes, and
 * decoding those bytes gives back the empty id. Tag 1 is the only field read; any other tag is
 * kept raw in unknownFields and written back after it.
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

public class KickPeerRequest(
  public val participant_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<KickPeerRequest, Nothing>(ADAPTER, unknownFields) {
  // This message has no builder.
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is KickPeerRequest) return false
    // Unknown fields are compared before participant_id, so messages that differ only in
    // unrecognized tags are not equal.
    if (unknownFields != other.unknownFields) return false
    if (participant_id != other.participant_id) return false
    return true
  }

  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + participant_id.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """participant_id=${sanitize(participant_id)}"""
    return result.joinToString(prefix = "KickPeerRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<KickPeerRequest> = object : ProtoAdapter<KickPeerRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      KickPeerRequest::class, 
      "type.googleapis.com/media.edge.KickPeerRequest", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(`value`: KickPeerRequest): Int {
        var size = value.unknownFields.size
        // encodedSize must agree byte for byte with what encode writes, because the size serves as
        // the length prefix when this message is embedded in another; that is why it skips the
        // empty string exactly as the encoders do.
        if (value.participant_id != "") size +=
            ProtoAdapter.STRING.encodedSizeWithTag(1, value.participant_id)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: KickPeerRequest): Unit {
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.participant_id)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: KickPeerRequest): Unit {
        writer.writeBytes(value.unknownFields)
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.participant_id)
      }

      override fun decode(reader: ProtoReader): KickPeerRequest {
        var participant_id: String = ""
        // forEachTag calls the lambda once per field and returns the bytes of every tag passed to
        // readUnknownField. If tag 1 repeats, the last value wins, because each decode overwrites
        // participant_id.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> participant_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return KickPeerRequest(
          participant_id = participant_id,
          unknownFields = unknownFields
        )
      }

      // Redaction keeps participant_id, since nothing here marks it as redacted, and only clears
      // the unknown fields.
      override fun redact(`value`: KickPeerRequest): KickPeerRequest = KickPeerRequest(
        participant_id = value.participant_id,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
