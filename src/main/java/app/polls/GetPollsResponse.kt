/*
 * Defines an immutable protobuf message that holds a list of Poll messages under field 1, with a
 * Wire ProtoAdapter that sizes, writes, reads and redacts it. Decoding reads each field-1 record
 * through Poll.ADAPTER and appends it in wire order. Any other tag is kept as raw bytes in
 * unknownFields, so re-encoding carries it through. There is no builder, so instances are built
 * directly through the constructor.
 */
package app.polls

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

class GetPollsResponse(
  polls: List<Poll>,
  unknownFields: ByteString
) : Message<GetPollsResponse, Nothing>(ADAPTER, unknownFields) {
  public val polls: List<Poll> = immutableCopyOf("polls", polls)

  override fun newBuilder(): Nothing = throw
      AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetPollsResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (polls != other.polls) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is cached in the inherited field, with 0 meaning it has not been computed yet. A
    // combination that happens to equal 0 is simply recomputed on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + polls.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    if (polls.isNotEmpty()) result += """polls=$polls"""
    return result.joinToString(prefix = "GetPollsResponse{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GetPollsResponse> = object :
        ProtoAdapter<GetPollsResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetPollsResponse::class, 
      "type.googleapis.com/socket.polls.GetPollsResponse", 
      Syntax.PROTO_3, 
      null, 
      "socket/polls.proto"
    ) {
      public override fun encodedSize(`value`: GetPollsResponse): Int {
        var size = value.unknownFields.size
        // Each poll costs one key byte for tag 1, a length varint and its own encoded size. For
        // example, two polls of 10 bytes each add 2 × (1 + 1 + 10) = 24.
        size += Poll.ADAPTER.asRepeated().encodedSizeWithTag(1, value.polls)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: GetPollsResponse) {
        Poll.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.polls)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: GetPollsResponse) {
        // The reverse writer fills its buffer from the end, so unknown fields are written first to
        // land after the polls in the output, matching the forward encode.
        writer.writeBytes(value.unknownFields)
        Poll.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.polls)
      }

      public override fun decode(reader: ProtoReader): GetPollsResponse {
        val polls = mutableListOf<Poll>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> polls.add(Poll.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GetPollsResponse(
          polls = polls,
          unknownFields = unknownFields
        )
      }

      // Each poll goes through Poll.ADAPTER.redact, and the unknown bytes are dropped.
      public override fun redact(`value`: GetPollsResponse): GetPollsResponse = GetPollsResponse(
        polls = value.polls.redactElements(Poll.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
