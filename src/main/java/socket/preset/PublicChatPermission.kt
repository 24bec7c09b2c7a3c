package socket.preset

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import qq.h_2

/**
 * Same layout as the private variant minus canReceive, so files is tag 3 here rather than 4; tags
 * are not shared between the two messages.
 */
class PublicChatPermission(
  val canSend: Boolean? = null,
  val text: Boolean? = null,
  val files: Boolean? = null,
  unknownFields: h_2,
) : Message<PublicChatPermission, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PublicChatPermission) return false
    // Unknown fields count in equality, so retained bytes from a newer sender make otherwise equal
    // values differ.
    if (unknownFields != other.unknownFields) return false
    if (canSend != other.canSend) return false
    if (text != other.text) return false
    if (files != other.files) return false
    return true
  }

  override fun hashCode(): Int {
    // Zero marks the hash as not cached; a true hash of zero is recomputed each time.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (canSend?.hashCode() ?: 0)
      result = result * 37 + (text?.hashCode() ?: 0)
      result = result * 37 + (files?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override
  fun toString(): String {
    val result = mutableListOf<String>()
    if (canSend != null) result += """can_send=$canSend"""
    if (text != null) result += """text=$text"""
    if (files != null) result += """files=$files"""
    return result.joinToString(prefix = "PublicChatPermission{", separator = ", ", postfix = "}")
  }

  companion object {
    private const val serialVersionUID: Long = 0L

    val ADAPTER: ProtoAdapter<PublicChatPermission> = object :
        ProtoAdapter<PublicChatPermission>(
      FieldEncoding.LENGTH_DELIMITED,
      PublicChatPermission::class,
      "type.googleapis.com/socket.preset.PublicChatPermission",
      Syntax.PROTO_3,
      null,
      "socket/preset.proto"
    ) {
      override fun redact(value: PublicChatPermission): PublicChatPermission = PublicChatPermission(value.canSend, value.text, value.files, h_2.EMPTY)

      override
      fun encodedSize(`value`: PublicChatPermission): Int {
        // Must stay in step with both encode methods, since a parent message writes this number as
        // the length prefix.
        var size = value.unknownFields.size
        size += BOOL.encodedSizeWithTag(1,
            value.canSend)
        size += BOOL.encodedSizeWithTag(2,
            value.text)
        size += BOOL.encodedSizeWithTag(3,
            value.files)
        return size
      }

      override fun encode(w: ProtoWriter, `value`: PublicChatPermission) {
        BOOL.encodeWithTag(w, 1,
            value.canSend)
        BOOL.encodeWithTag(w, 2,
            value.text)
        BOOL.encodeWithTag(w, 3,
            value.files)
        w.writeBytes(value.unknownFields)
      }

      // Written back to front: unknown bytes, then tags 3, 2, 1, which yields the same bytes as
      // the forward encoder.
      override fun encode(w: ReverseProtoWriter, `value`: PublicChatPermission) {
        w.writeBytes(value.unknownFields)
        BOOL.encodeWithTag(w, 3,
            value.files)
        BOOL.encodeWithTag(w, 2,
            value.text)
        BOOL.encodeWithTag(w, 1,
            value.canSend)
      }

      override
      fun decode(reader: ProtoReader): PublicChatPermission {
        var canSend: Boolean? = null
        var text: Boolean? = null
        var files: Boolean? = null
        // Tags other than 1 to 3 are kept and passed on through unknownFields.
        val unknownFields = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            1 -> canSend = BOOL.decode(reader)
            2 -> text = BOOL.decode(reader)
            3 -> files = BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PublicChatPermission(
          canSend = canSend,
          text = text,
          files = files,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }
    }
  }
}
