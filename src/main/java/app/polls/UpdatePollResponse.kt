/*
 * Defines an immutable protobuf message that wraps at most one Poll, along with raw bytes for
 * fields it does not recognize. The companion ADAPTER hands the nested poll to Poll.ADAPTER for
 * sizing, encoding and decoding. This message itself adds only the tag 1 framing around the poll
 * and carries its unknown bytes through.
 */
package app.polls

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

/**
 * @param poll: the poll carried by this response, may be null
 */
class UpdatePollResponse(
  val poll: Poll?,
  unknownFields: ByteString
) : Message<UpdatePollResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing = throw AssertionError("Builders are only available in a javaInterop build")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdatePollResponse) return false
    if (unknownFields != other.unknownFields) return false
    // poll is compared with Poll's own equals. Two responses with null polls and equal unknown
    // bytes are equal.
    if (poll != other.poll) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Kotlin's hashCode on a null poll gives 0, so a response with no poll hashes from its
      // unknown bytes alone.
      result = result * 37 + poll.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // With a null poll the result is just UpdatePollResponse{}.
    if (poll != null) result += """poll=$poll"""
    return result.joinToString(prefix = "UpdatePollResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<UpdatePollResponse> = object : ProtoAdapter<UpdatePollResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      UpdatePollResponse::class,
      "type.googleapis.com/socket.polls.UpdatePollResponse",
      Syntax.PROTO_3,
      null,
      "socket/polls.proto"
    ) {
      override fun encodedSize(value: UpdatePollResponse): Int {
        var size = value.unknownFields.size
        // A null poll adds nothing, so a response with no poll and no unknown bytes has size 0.
        // This check must stay in step with the one in both encoders, or the reported size will
        // not match the bytes written.
        if (value.poll != null) size += Poll.ADAPTER.encodedSizeWithTag(1, value.poll)
        return size
      }

      override fun encode(writer: ProtoWriter, value: UpdatePollResponse) {
        if (value.poll != null) Poll.ADAPTER.encodeWithTag(writer, 1, value.poll)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: UpdatePollResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.poll != null) Poll.ADAPTER.encodeWithTag(writer, 1, value.poll)
      }

      // No field of this message is redacted.
      override fun redact(`value`: UpdatePollResponse): UpdatePollResponse = value

      override fun decode(reader: ProtoReader): UpdatePollResponse {
        var poll: Poll? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag 1 decodes a whole new Poll that replaces any earlier one; the two are not
            // merged. Without tag 1, poll stays null.
            1 -> poll = Poll.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return UpdatePollResponse(
          poll = poll,
          unknownFields = unknownFields
        )
      }

    }

    private const val serialVersionUID: Long = 0L
  }
}
