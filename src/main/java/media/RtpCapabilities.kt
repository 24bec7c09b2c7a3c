/*
 * Holds an optional audio and an optional video RtpCapability as an immutable proto3 message, and
 * its companion ADAPTER turns it to and from protobuf bytes on field tags 1 and 2. Decoding builds
 * each nested value through RtpCapability.ADAPTER and keeps any tag it does not recognise as raw
 * bytes, which both encode methods write back after the known fields, so unknown data survives a
 * round trip. equals, hashCode and toString all cover the same two fields, and equals and hashCode
 * also cover those unknown bytes.
 */
package media

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

public class RtpCapabilities(
  public val audio: RtpCapability? = null,
  public val video: RtpCapability? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<RtpCapabilities, Nothing>(ADAPTER, unknownFields) {
  // Builders are not generated for this message.
  override fun newBuilder(): Nothing = throw UnsupportedOperationException()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RtpCapabilities) return false
    if (unknownFields != other.unknownFields) return false
    if (audio != other.audio) return false
    if (video != other.video) return false
    return true
  }

  /**
   * The hash is cached in the base class field, where zero means not yet computed, so a hash that
   * works out to exactly zero is recomputed on every call.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (audio?.hashCode() ?: 0)
      result = result * 37 + (video?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (audio != null) result += """audio=${audio}"""
    if (video != null) result += """video=${video}"""
    return result.joinToString(prefix = "RtpCapabilitites{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<RtpCapabilities> = object : ProtoAdapter<RtpCapabilities>(
      FieldEncoding.LENGTH_DELIMITED, 
      RtpCapabilities::class, 
      "type.googleapis.com/media.RtpCapabilitites", 
      Syntax.PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      // A null field adds nothing, since encodedSizeWithTag gives 0 for null, and this total has
      // to match what encode writes.
      override fun encodedSize(`value`: RtpCapabilities): Int = 
        RtpCapability.ADAPTER.encodedSizeWithTag(1, value.audio) +
        RtpCapability.ADAPTER.encodedSizeWithTag(2, value.video) +
        value.unknownFields.size

      override fun encode(writer: ProtoWriter, `value`: RtpCapabilities) {
        RtpCapability.ADAPTER.encodeWithTag(writer, 1, value.audio)
        RtpCapability.ADAPTER.encodeWithTag(writer, 2, value.video)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so fields go in last to first to leave
      // tag 1 before tag 2 in the output.
      override fun encode(writer: ReverseProtoWriter, `value`: RtpCapabilities) {
        writer.writeBytes(value.unknownFields)
        RtpCapability.ADAPTER.encodeWithTag(writer, 2, value.video)
        RtpCapability.ADAPTER.encodeWithTag(writer, 1, value.audio)
      }

      override fun decode(reader: ProtoReader): RtpCapabilities {
        var audio: RtpCapability? = null
        var video: RtpCapability? = null
        // If a tag appears twice, the later value replaces the earlier one rather than being
        // merged into it.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> audio = RtpCapability.ADAPTER.decode(reader)
            2 -> video = RtpCapability.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return RtpCapabilities(
          audio = audio,
          video = video,
          unknownFields = unknownFields
        )
      }

      // Each nested value is redacted by its own adapter, and the unknown bytes are dropped.
      override fun redact(`value`: RtpCapabilities): RtpCapabilities = RtpCapabilities(
        audio = value.audio?.let(RtpCapability.ADAPTER::redact),
        video = value.video?.let(RtpCapability.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
