/*
 * Carries a session target plus two strings, type and sdp, as an immutable proto3 message, with a
 * companion ADAPTER to and from protobuf bytes. Following proto3 rules, a field holding its
 * default (PUBLISHER or an empty string) is neither counted nor written, and decode starts from
 * those same defaults, so an absent field and a default field read back alike. A target number
 * that SessionTarget does not know is not lost: it is kept among the unknown bytes and written
 * again on encode.
 */
package media

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class SessionDescription(
  public val target: SessionTarget = SessionTarget.PUBLISHER,
  public val type: String = "",
  public val sdp: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SessionDescription, Nothing>(ADAPTER, unknownFields) {
  // Builders are not generated for this message.
  override fun newBuilder(): Nothing = throw UnsupportedOperationException()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SessionDescription) return false
    if (unknownFields != other.unknownFields) return false
    if (target != other.target) return false
    if (type != other.type) return false
    if (sdp != other.sdp) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + target.hashCode()
      result = result * 37 + type.hashCode()
      result = result * 37 + sdp.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // All three fields are always printed, and sanitize escapes characters in the strings that
    // would otherwise blend into the braces-and-commas layout.
    result += """target=$target"""
    result += """type=${sanitize(type)}"""
    result += """sdp=${sanitize(sdp)}"""
    return result.joinToString(prefix = "SessionDescription{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<SessionDescription> = object : ProtoAdapter<SessionDescription>(
      FieldEncoding.LENGTH_DELIMITED, 
      SessionDescription::class, 
      "type.googleapis.com/media.SessionDescription", 
      Syntax.PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      // This has to stay in step with both encode methods, which skip the same default values, so
      // the size counted here equals the bytes written.
      override fun encodedSize(`value`: SessionDescription): Int {
        var size = value.unknownFields.size
        if (value.target != SessionTarget.PUBLISHER) size += SessionTarget.ADAPTER.encodedSizeWithTag(1, value.target)
        if (value.type != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.type)
        if (value.sdp != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.sdp)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: SessionDescription) {
        if (value.target != SessionTarget.PUBLISHER) SessionTarget.ADAPTER.encodeWithTag(writer, 1, value.target)
        if (value.type != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.type)
        if (value.sdp != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.sdp)
        writer.writeBytes(value.unknownFields)
      }

      // Written last to first for the reverse writer, so sdp is emitted before type and target
      // here.
      override fun encode(writer: ReverseProtoWriter, `value`: SessionDescription) {
        writer.writeBytes(value.unknownFields)
        if (value.sdp != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.sdp)
        if (value.type != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.type)
        if (value.target != SessionTarget.PUBLISHER) SessionTarget.ADAPTER.encodeWithTag(writer, 1, value.target)
      }

      override fun decode(reader: ProtoReader): SessionDescription {
        var target: SessionTarget = SessionTarget.PUBLISHER
        var type: String = ""
        var sdp: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // An unrecognised enum number, say 5, raises EnumConstantNotFoundException. The number
            // is then stored as an unknown varint on tag 1, and target keeps its previous value,
            // which is PUBLISHER if none came before.
            1 -> try {
              target = SessionTarget.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            2 -> type = ProtoAdapter.STRING.decode(reader)
            3 -> sdp = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return SessionDescription(
          target = target,
          type = type,
          sdp = sdp,
          unknownFields = unknownFields
        )
      }

      // No field is treated as sensitive, so redaction keeps target, type and sdp as they are and
      // only drops the unknown bytes.
      override fun redact(`value`: SessionDescription): SessionDescription = SessionDescription(
        target = value.target,
        type = value.type,
        sdp = value.sdp,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
