/*
 * Carries a list of user id strings as a proto3 message that also keeps any fields it doesn't
 * recognise. The ADAPTER writes each id as its own field-1 entry followed by the unknown bytes.
 * Its decode collects field-1 entries in arrival order into a new list and passes it to the
 * constructor. Instances don't change: copy builds a changed one, and hashCode caches its result
 * in the base class.
 */
package socket.room

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString

class DenyWaitingRoomRequests(
  user_ids: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY
) : Message<DenyWaitingRoomRequests, Nothing>(ADAPTER, unknownFields) {
  /**
   * Stored through immutableCopyOf, so the list passed in can't be changed through this field.
   */
  val user_ids: List<String> = immutableCopyOf("user_ids", user_ids)

  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in wire-runtime-jvm-builders; use the 'com.squareup.wire:wire-runtime-jvm-builders' dependency in your project to include it.")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DenyWaitingRoomRequests) return false
    // Leftover unknown bytes take part in equality as well as the id list.
    if (unknownFields != other.unknownFields) return false
    if (user_ids != other.user_ids) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    // Zero marks the cache as empty, so a hash that really is zero gets recomputed each call.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + user_ids.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list prints as just "DenyWaitingRoomRequests{}".
    if (user_ids.isNotEmpty()) result += """user_ids=${sanitize(user_ids)}"""
    return result.joinToString(prefix = "DenyWaitingRoomRequests{", separator = ", ", postfix = "}")
  }

  fun copy(user_ids: List<String> = this.user_ids, unknownFields: ByteString = this.unknownFields):
      DenyWaitingRoomRequests = DenyWaitingRoomRequests(user_ids, unknownFields)

  companion object {
    val ADAPTER: ProtoAdapter<DenyWaitingRoomRequests> = object : ProtoAdapter<DenyWaitingRoomRequests>(
      FieldEncoding.LENGTH_DELIMITED, 
      DenyWaitingRoomRequests::class, 
      "type.googleapis.com/socket.room.DenyWaitingRoomRequests", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      override fun encodedSize(value: DenyWaitingRoomRequests): Int {
        var size = value.unknownFields.size
        // Each id costs a tag byte, a length varint and its UTF-8 bytes, so ["a", "bc"] adds 2 + 3
        // = 5 bytes. No default check is needed because an empty list adds nothing.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.user_ids)
        return size
      }

      override fun encode(writer: ProtoWriter, value: DenyWaitingRoomRequests) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.user_ids)
        writer.writeBytes(value.unknownFields)
      }

      // Written backwards because the reverse writer fills from the end, giving the same byte
      // order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: DenyWaitingRoomRequests) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.user_ids)
      }

      override fun decode(reader: ProtoReader): DenyWaitingRoomRequests {
        val user_ids = mutableListOf<String>()
        // Duplicate ids are kept and order is preserved; unrecognised tags are collected into
        // unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> user_ids.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return DenyWaitingRoomRequests(
          user_ids = user_ids,
          unknownFields = unknownFields
        )
      }

      // No field is marked for redaction, so redacting only clears the unknown bytes.
      override fun redact(value: DenyWaitingRoomRequests): DenyWaitingRoomRequests =
          value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
