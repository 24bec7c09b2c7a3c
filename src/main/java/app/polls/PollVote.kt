/*
 * Defines an immutable protobuf message pairing a user id with a name, plus raw bytes for fields
 * it does not recognize. Its companion ADAPTER sizes, encodes and decodes it, and PollOption uses
 * that same adapter for each entry of its votes list.
 */
package app.polls

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import okio.ByteString

class PollVote(
  val userId: String,
  val name: String,
  unknownFields: ByteString
) : Message<PollVote, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing = throw AssertionError("Builders are only available in a javaInterop build")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PollVote) return false
    // Extra unread bytes take part in equality. A vote decoded from input that carries an unknown
    // field therefore does not equal one built with the same userId and name and empty unknown
    // bytes.
    if (unknownFields != other.unknownFields) return false
    if (userId != other.userId) return false
    if (name != other.name) return false
    return true
  }

  override fun hashCode(): Int {
    // The inherited hashCode field caches the result, with 0 meaning not computed, so a result of
    // exactly 0 is recalculated on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + userId.hashCode()
      result = result * 37 + name.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Both fields are always printed, even when empty, and each goes through sanitize.
    result += """user_id=${sanitize(userId)}"""
    result += """name=${sanitize(name)}"""
    return result.joinToString(prefix = "PollVote{", separator = ", ", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<PollVote> = object : ProtoAdapter<PollVote>(
      FieldEncoding.LENGTH_DELIMITED,
      PollVote::class,
      "type.googleapis.com/socket.polls.PollVote",
      Syntax.PROTO_3,
      null,
      "socket/polls.proto"
    ) {
      override fun encodedSize(value: PollVote): Int {
        var size = value.unknownFields.size
        // Empty strings, the proto3 default, are skipped entirely. A vote with both fields empty
        // and no unknown bytes therefore sizes to 0 and encodes to nothing.
        if (value.userId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.userId)
        if (value.name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.name)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PollVote) {
        if (value.userId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.userId)
        if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
        writer.writeBytes(value.unknownFields)
      }

      // Written back to front: unknown bytes, then tag 2, then tag 1, so the finished bytes match
      // the forward encoder's order.
      override fun encode(writer: ReverseProtoWriter, value: PollVote) {
        writer.writeBytes(value.unknownFields)
        if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
        if (value.userId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.userId)
      }

      // No field of this message is redacted.
      override fun redact(`value`: PollVote): PollVote = value

      override fun decode(reader: ProtoReader): PollVote {
        // Fields missing from the input stay empty strings, so a decoded vote never has null
        // fields. A repeated tag keeps its last value.
        var userId: String = ""
        var name: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> userId = ProtoAdapter.STRING.decode(reader)
            2 -> name = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PollVote(
          userId = userId,
          name = name,
          unknownFields = unknownFields
        )
      }

    }

    private const val serialVersionUID: Long = 0L
  }
}
