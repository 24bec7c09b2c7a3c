/*
 * Carries a list of user id strings as a proto3 message and turns it into protobuf bytes and back.
 * The constructor keeps an immutable copy of the list. The companion ADAPTER writes field 1 once
 * per id, reads the ids back in wire order, and keeps unrecognized fields as raw bytes so they
 * survive a re-encode.
 */
package socket.room

import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import okio.ByteString

public class AcceptWaitingRoomRequests(
  user_ids: List<String> = listOf(),
  unknownFields: ByteString = ByteString.EMPTY
) : com.squareup.wire.Message<AcceptWaitingRoomRequests, Nothing>(ADAPTER, unknownFields) {
  /**
   * Copied into an immutable list, so later changes to the caller's list do not alter this message
   * or its cached hash.
   */
  public val user_ids: List<String> = immutableCopyOf("user_ids", user_ids)

  // Messages are built through the constructor; there is no builder.
  public override fun newBuilder(): Nothing = throw UnsupportedOperationException()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AcceptWaitingRoomRequests) return false
    if (unknownFields != other.unknownFields) return false
    if (user_ids != other.user_ids) return false
    return true
  }

  /**
   * The hash is computed once and cached in the base class field. Zero means not yet computed, so
   * a message whose hash works out to zero is recomputed on each call.
   */
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + user_ids.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list is left out, so a message with no ids prints as AcceptWaitingRoomRequests{}.
    if (user_ids.isNotEmpty()) result += """user_ids=${sanitize(user_ids)}"""
    return result.joinToString(prefix = "AcceptWaitingRoomRequests{", separator = ", ", postfix =
        "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<AcceptWaitingRoomRequests> = object :
        ProtoAdapter<AcceptWaitingRoomRequests>(
      FieldEncoding.LENGTH_DELIMITED, 
      AcceptWaitingRoomRequests::class, 
      "type.googleapis.com/socket.room.AcceptWaitingRoomRequests", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      public override fun encodedSize(value: AcceptWaitingRoomRequests): Int {
        var size = value.unknownFields.size
        // Each id gets its own tag byte and length prefix. For ["ab"] that is 1 + 1 + 2 = 4 bytes,
        // added to the unknown-field bytes.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.user_ids)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: AcceptWaitingRoomRequests): Unit {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.user_ids)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end, so writing the unknown fields first
      // places them after field 1, the same byte order as the forward encoder.
      public override fun encode(writer: ReverseProtoWriter, value: AcceptWaitingRoomRequests): Unit {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.user_ids)
      }

      public override fun decode(reader: ProtoReader): AcceptWaitingRoomRequests {
        val user_ids = mutableListOf<String>()
        // Each tag 1 appends one id, so duplicates are kept. Any other tag is stored as an unknown
        // field and returned by forEachTag.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> user_ids.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return AcceptWaitingRoomRequests(
          user_ids = user_ids,
          unknownFields = unknownFields
        )
      }

      // Only unknown fields are dropped; user_ids comes back unchanged.
      public override fun redact(value: AcceptWaitingRoomRequests): AcceptWaitingRoomRequests =
          AcceptWaitingRoomRequests(
        user_ids = value.user_ids,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
