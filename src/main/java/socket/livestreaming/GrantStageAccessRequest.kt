/*
 * Represents a proto3 request holding a list of user id strings in field 1 and serialises it with
 * Wire. It is built only through the constructor, because newBuilder throws. The ADAPTER writes
 * the ids as repeated length-delimited strings and reads them back in order. Unrecognised tags are
 * carried through as bytes so they survive a decode and re-encode.
 */
package socket.livestreaming

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class GrantStageAccessRequest(
  user_ids: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GrantStageAccessRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Immutable snapshot of the ids; the label is used in the error raised for null entries.
   */
  public val userIds: List<String> = immutableCopyOf("user_ids", user_ids)

  /**
   * Wire's Kotlin messages here have no builder, so calling this always throws AssertionError; to
   * change a value, create a new instance.
   */
  public override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GrantStageAccessRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (userIds != other.userIds) return false
    // Identity is checked first as a shortcut; after that, both the ids and the preserved unknown
    // bytes must match.
    return true
  }

  public override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + userIds.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // sanitize escapes the strings before printing; an empty list prints as
    // GrantStageAccessRequest{}.
    if (userIds.isNotEmpty()) result += """user_ids=${sanitize(userIds)}"""
    return result.joinToString(prefix = "GrantStageAccessRequest{", separator = ", ", postfix =
        "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<GrantStageAccessRequest> = object :
        ProtoAdapter<GrantStageAccessRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      GrantStageAccessRequest::class, 
      "type.googleapis.com/socket.livestreaming.GrantStageAccessRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/livestreaming.proto"
    ) {
      public override fun encode(writer: ProtoWriter, `value`: GrantStageAccessRequest): Unit {
        // An empty list writes nothing for field 1, which is also how proto3 represents it.
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.userIds)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: GrantStageAccessRequest):
          Unit {
        writer.writeBytes(value.unknownFields)
        // In the backward-filling writer, the later call ends up earlier in the output, so field 1
        // precedes the unknown bytes.
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.userIds)
      }

      public override fun encodedSize(`value`: GrantStageAccessRequest): Int {
        var size = value.unknownFields.size
        // For ["a","bc"], this is 3 + 4 = 7 bytes: each entry costs a tag byte, a length byte and
        // its UTF-8 bytes.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.userIds)
        return size
      }

      public override fun decode(reader: ProtoReader): GrantStageAccessRequest {
        val userIds = mutableListOf<String>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Strings arrive one per record; a record with any other tag is stored verbatim rather
            // than dropped.
            1 -> userIds.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GrantStageAccessRequest(
          user_ids = userIds,
          unknownFields = unknownFields
        )
      }

      // Only the unknown fields are cleared, so the ids still appear in the redacted copy.
      public override fun redact(`value`: GrantStageAccessRequest): GrantStageAccessRequest =
          GrantStageAccessRequest(
        user_ids = value.userIds,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
