/*
 * Holds two repeated lists, codecs and header extensions, as an immutable proto3 message, with a
 * companion ADAPTER that reads and writes them on tags 1 and 2. Each element is handed to the
 * Codec or HeaderExtension adapter, while tags it does not recognise are kept as raw bytes and
 * written back after the known fields. Both lists default to empty, and an empty list puts nothing
 * on the wire.
 */
package media

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.redactElements
import okio.ByteString

public class RtpCapability(
  codecs: List<Codec> = emptyList(),
  header_extensions: List<HeaderExtension> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<RtpCapability, Nothing>(ADAPTER, unknownFields) {
  /**
   * Kept as an immutable copy, so the message stays unchanged if the caller later edits the list
   * it passed in.
   */
  public val codecs: List<Codec> = immutableCopyOf("codecs", codecs)

  public val header_extensions: List<HeaderExtension> =
      immutableCopyOf("header_extensions", header_extensions)

  // Builders are not generated for this message.
  override fun newBuilder(): Nothing = throw UnsupportedOperationException()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RtpCapability) return false
    if (unknownFields != other.unknownFields) return false
    if (codecs != other.codecs) return false
    if (header_extensions != other.header_extensions) return false
    return true
  }

  /**
   * Lists hash their elements in order, so the same codecs in a different order give a different
   * hash, which matches equals, since list equality also compares in order.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + codecs.hashCode()
      result = result * 37 + header_extensions.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Empty lists are left out, so a message with no codecs and no extensions prints as
    // RtpCapability{}.
    if (codecs.isNotEmpty()) result += """codecs=$codecs"""
    if (header_extensions.isNotEmpty()) result += """header_extensions=$header_extensions"""
    return result.joinToString(prefix = "RtpCapability{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<RtpCapability> = object : ProtoAdapter<RtpCapability>(
      FieldEncoding.LENGTH_DELIMITED, 
      RtpCapability::class, 
      "type.googleapis.com/media.RtpCapability", 
      Syntax.PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      // asRepeated writes one tagged entry per element, so for two codecs the size is two
      // tag-and-length headers plus the bytes of each codec.
      override fun encodedSize(`value`: RtpCapability): Int = 
        Codec.ADAPTER.asRepeated().encodedSizeWithTag(1, value.codecs) +
        HeaderExtension.ADAPTER.asRepeated().encodedSizeWithTag(2, value.header_extensions) +
        value.unknownFields.size

      override fun encode(writer: ProtoWriter, `value`: RtpCapability) {
        Codec.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.codecs)
        HeaderExtension.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.header_extensions)
        writer.writeBytes(value.unknownFields)
      }

      // The order is reversed because this writer prepends, which leaves codecs first, then
      // extensions, then the unknown bytes in the final output.
      override fun encode(writer: ReverseProtoWriter, `value`: RtpCapability) {
        writer.writeBytes(value.unknownFields)
        HeaderExtension.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.header_extensions)
        Codec.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.codecs)
      }

      override fun decode(reader: ProtoReader): RtpCapability {
        val codecs = mutableListOf<Codec>()
        val header_extensions = mutableListOf<HeaderExtension>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each occurrence of tag 1 appends one codec, so the input's order and any duplicates
            // are kept.
            1 -> codecs.add(Codec.ADAPTER.decode(reader))
            2 -> header_extensions.add(HeaderExtension.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return RtpCapability(
          codecs = codecs,
          header_extensions = header_extensions,
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: RtpCapability): RtpCapability = RtpCapability(
        codecs = value.codecs.redactElements(Codec.ADAPTER),
        header_extensions = value.header_extensions.redactElements(HeaderExtension.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
