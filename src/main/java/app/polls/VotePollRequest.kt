/*
 * Defines an immutable protobuf request that names a poll by id and a choice by numeric index,
 * plus raw bytes for unrecognized fields. Every constructor parameter has a default, so
 * VotePollRequest() is valid and matches the proto3 defaults the adapter skips when writing.
 * ADAPTER sizes, encodes and decodes the request directly, with no nested messages involved.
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

class VotePollRequest(
  val pollId: String = "",
  val index: Long = 0L,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<VotePollRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing = throw AssertionError("Builders are only available in a javaInterop build")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is VotePollRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (pollId != other.pollId) return false
    // index is a plain Long that is skipped on encode when 0 and defaults to 0 on decode, so after
    // a round trip a zero index and an absent one look the same.
    if (index != other.index) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + pollId.hashCode()
      result = result * 37 + index.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Both fields always print, even at their defaults, with pollId passed through sanitize.
    result += """poll_id=${sanitize(pollId)}"""
    result += """index=$index"""
    return result.joinToString(prefix = "VotePollRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<VotePollRequest> = object : ProtoAdapter<VotePollRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      VotePollRequest::class,
      "type.googleapis.com/socket.polls.VotePollRequest",
      Syntax.PROTO_3,
      null,
      "socket/polls.proto"
    ) {
      override fun encodedSize(value: VotePollRequest): Int {
        var size = value.unknownFields.size
        // Worked size: pollId "p1" gives 1 tag byte, 1 length byte and 2 data bytes, which is 4,
        // and index 5 gives 1 tag byte and 1 varint byte, which is 2, for 6 in total. A negative
        // index such as -1 takes a 10-byte varint, so that field alone costs 11 bytes.
        // VotePollRequest() sizes to 0.
        if (value.pollId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pollId)
        if (value.index != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.index)
        return size
      }

      override fun encode(writer: ProtoWriter, value: VotePollRequest) {
        if (value.pollId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pollId)
        if (value.index != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.index)
        writer.writeBytes(value.unknownFields)
      }

      // Reverse writer order is unknown bytes, tag 2, then tag 1, mirroring the forward encoder so
      // both produce the same bytes.
      override fun encode(writer: ReverseProtoWriter, value: VotePollRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.index != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.index)
        if (value.pollId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pollId)
      }

      // No field of this message is redacted.
      override fun redact(`value`: VotePollRequest): VotePollRequest = value

      override fun decode(reader: ProtoReader): VotePollRequest {
        // Starting values equal the constructor defaults, so empty input decodes to a request with
        // the same field values as VotePollRequest().
        var pollId: String = ""
        var index: Long = 0L
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> pollId = ProtoAdapter.STRING.decode(reader)
            2 -> index = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return VotePollRequest(
          pollId = pollId,
          index = index,
          unknownFields = unknownFields
        )
      }

    }

    private const val serialVersionUID: Long = 0L
  }
}
