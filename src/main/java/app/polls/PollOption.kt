/*
 * Defines an immutable protobuf message for one poll option: a text, an optional count and a list
 * of PollVote entries, plus the raw bytes of any fields it does not recognize. The companion
 * ADAPTER does all the wire work. decode reads tags into local variables and builds the object,
 * while encodedSize and the two encode methods write it back out. The object hands that adapter to
 * Message, so generic serialization calls reach it. Each vote is sized, written and read through
 * PollVote.ADAPTER during the same pass.
 */
package app.polls

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * @param text: the option's text
 * @param count: the option's count, may be null
 * @param votes: list of votes
 */
class PollOption(
  val text: String,
  val count: Long?,
  votes: List<PollVote>,
  unknownFields: ByteString
) : Message<PollOption, Nothing>(ADAPTER, unknownFields) {
  /**
   * This builder is hidden from Kotlin callers and throws AssertionError if reached, so changed
   * copies must be made through the constructor.
   */
  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing = throw AssertionError("Builders are only available in a javaInterop build")

  /**
   * This property holds the list returned by immutableCopyOf for the passed votes, not the
   * caller's list object. equals, hashCode and both encoders all read this property.
   */
  val votes: List<PollVote> = immutableCopyOf("votes", votes)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PollOption) return false
    // Unknown bytes are compared first, so two options with equal fields but different unread
    // extra fields are not equal.
    if (unknownFields != other.unknownFields) return false
    if (text != other.text) return false
    if (count != other.count) return false
    if (votes != other.votes) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed. A
    // computed result of exactly 0 is never cached and is recalculated on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + text.hashCode()
      result = result * 37 + count.hashCode()
      result = result * 37 + votes.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """text=${sanitize(text)}"""
    // count is left out when null and votes when empty, while text always appears, passed through
    // sanitize.
    if (count != null) result += """count=$count"""
    if (votes.isNotEmpty()) result += """votes=$votes"""
    return result.joinToString(prefix = "PollOption{", separator = ", ", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<PollOption> = object : ProtoAdapter<PollOption>(
      FieldEncoding.LENGTH_DELIMITED,
      PollOption::class,
      "type.googleapis.com/socket.polls.PollOption",
      Syntax.PROTO_3,
      null,
      "socket/polls.proto"
    ) {
      override fun encodedSize(value: PollOption): Int {
        var size = value.unknownFields.size
        // Only text is skipped when empty; count and votes go to their adapters with no guard.
        // Worked size: text "ab" adds 1 tag byte, 1 length byte and 2 data bytes, 4 in total.
        if (value.text != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.text)
        size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.count)
        size += PollVote.ADAPTER.asRepeated().encodedSizeWithTag(3, value.votes)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PollOption) {
        if (value.text != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.text)
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.count)
        PollVote.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.votes)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its output from the end backward. The fields therefore go in the
      // opposite order to the forward encode, unknown bytes first and tag 1 last, so both encoders
      // produce the same layout.
      override fun encode(writer: ReverseProtoWriter, value: PollOption) {
        writer.writeBytes(value.unknownFields)
        PollVote.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.votes)
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.count)
        if (value.text != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.text)
      }

      // No field of this message is redacted.
      override fun redact(`value`: PollOption): PollOption = value

      override fun decode(reader: ProtoReader): PollOption {
        var text: String = ""
        var count: Long? = null
        val votes = mutableListOf<PollVote>()
        // forEachTag runs the block once per field tag and returns the bytes kept by
        // readUnknownField for unmatched tags, and those bytes become the new object's
        // unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag 1 or 2 overwrites the earlier value. Each tag 3 appends one decoded
            // vote, so votes keep their wire order.
            1 -> text = ProtoAdapter.STRING.decode(reader)
            2 -> count = ProtoAdapter.INT64.decode(reader)
            3 -> votes.add(PollVote.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return PollOption(
          text = text,
          count = count,
          votes = votes,
          unknownFields = unknownFields
        )
      }

    }

    private const val serialVersionUID: Long = 0L
  }
}
