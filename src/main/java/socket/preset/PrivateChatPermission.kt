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
 * Every field is nullable, so an unset flag stays null and is kept apart from an explicit false;
 * toString and equals both rely on that.
 */
class PrivateChatPermission(
  val canSend: Boolean? = null,
  val canReceive: Boolean? = null,
  val text: Boolean? = null,
  val files: Boolean? = null,
  unknownFields: h_2,
) : Message<PrivateChatPermission, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PrivateChatPermission) return false
    // Unknown fields take part in equality, so two messages with the same flags but different
    // retained bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (canSend != other.canSend) return false
    if (canReceive != other.canReceive) return false
    if (text != other.text) return false
    if (files != other.files) return false
    return true
  }

  override fun hashCode(): Int {
    // A cached hash of zero means not yet computed, so a message whose real hash is zero is
    // recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (canSend?.hashCode() ?: 0)
      result = result * 37 + (canReceive?.hashCode() ?: 0)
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
    if (canReceive != null) result += """can_receive=$canReceive"""
    if (text != null) result += """text=$text"""
    if (files != null) result += """files=$files"""
    return result.joinToString(prefix = "PrivateChatPermission{", separator = ", ", postfix = "}")
  }

  companion object {
    private const val serialVersionUID: Long = 0L

    val ADAPTER: ProtoAdapter<PrivateChatPermission> = object :
        ProtoAdapter<PrivateChatPermission>(
      FieldEncoding.LENGTH_DELIMITED,
      PrivateChatPermission::class,
      "type.googleapis.com/socket.preset.PrivateChatPermission",
      Syntax.PROTO_3,
      null,
      "socket/preset.proto"
    ) {
      override fun redact(value: PrivateChatPermission): PrivateChatPermission = PrivateChatPermission(value.canSend, value.canReceive, value.text, value.files, h_2.EMPTY)

      override
      fun encodedSize(`value`: PrivateChatPermission): Int {
        // The size must match what both encode paths write, field for field, or a length-delimited
        // parent gets a wrong prefix.
        var size = value.unknownFields.size
        size += BOOL.encodedSizeWithTag(1,
            value.canSend)
        size += BOOL.encodedSizeWithTag(2,
            value.canReceive)
        size += BOOL.encodedSizeWithTag(3,
            value.text)
        size += BOOL.encodedSizeWithTag(4,
            value.files)
        return size
      }

      // Fields go out in tag order 1 to 4, then the retained unknown bytes, so re-encoding a
      // decoded message keeps data this version does not know.
      override fun encode(w: ProtoWriter, `value`: PrivateChatPermission) {
        BOOL.encodeWithTag(w, 1,
            value.canSend)
        BOOL.encodeWithTag(w, 2,
            value.canReceive)
        BOOL.encodeWithTag(w, 3,
            value.text)
        BOOL.encodeWithTag(w, 4,
            value.files)
        w.writeBytes(value.unknownFields)
      }

      // The reverse writer fills from the end, so steps run in the opposite order: unknown bytes
      // first, then tags 4 down to 1, giving the same byte order as the forward writer.
      override fun encode(w: ReverseProtoWriter, `value`: PrivateChatPermission) {
        w.writeBytes(value.unknownFields)
        BOOL.encodeWithTag(w, 4,
            value.files)
        BOOL.encodeWithTag(w, 3,
            value.text)
        BOOL.encodeWithTag(w, 2,
            value.canReceive)
        BOOL.encodeWithTag(w, 1,
            value.canSend)
      }

      override
      fun decode(reader: ProtoReader): PrivateChatPermission {
        var canSend: Boolean? = null
        var canReceive: Boolean? = null
        var text: Boolean? = null
        var files: Boolean? = null
        // Every tag that is not 1 to 4 is read into the buffer opened here and attached to the
        // result.
        val unknownFields = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            // A repeated tag overwrites the earlier value, so the last one on the wire wins.
            1 -> canSend = BOOL.decode(reader)
            2 -> canReceive = BOOL.decode(reader)
            3 -> text = BOOL.decode(reader)
            4 -> files = BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PrivateChatPermission(
          canSend = canSend,
          canReceive = canReceive,
          text = text,
          files = files,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }
    }
  }
}
