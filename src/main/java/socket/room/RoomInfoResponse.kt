/*
 * Wraps an optional Room as a proto3 response message and converts it to and from wire bytes
 * through the ADAPTER in its companion, which hands the nested room to Room.ADAPTER. A null room
 * writes nothing and decodes back as null, so a response with no room encodes to just its unknown
 * bytes. Tags other than 1 are kept in unknownFields.
 */
package socket.room

import okio.ByteString
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax

class RoomInfoResponse(
  val room: Room?,
  unknownFields: ByteString
) : Message<RoomInfoResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * The builder is hidden from Kotlin and throws if called, so responses are built through the
   * constructor.
   */
  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing = throw AssertionError("Builders are only available in a javaInterop build")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RoomInfoResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (room != other.room) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // An absent room contributes 0, and the result is cached in super.hashCode unless it comes
      // out as 0.
      result = result * 37 + (room?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // A null room prints as RoomInfoResponse{}.
    if (room != null) result += """room=$room"""
    return result.joinToString(prefix = "RoomInfoResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<RoomInfoResponse> = object : ProtoAdapter<RoomInfoResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      RoomInfoResponse::class,
      "type.googleapis.com/socket.room.RoomInfoResponse",
      Syntax.PROTO_3,
      null,
      "socket/room.proto"
    ) {
      override fun encode(writer: ProtoWriter, value: RoomInfoResponse) {
        if (value.room != null) Room.ADAPTER.encodeWithTag(writer, 1, value.room)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: RoomInfoResponse) {
        writer.writeBytes(value.unknownFields)
        // Unknown bytes go first because ReverseProtoWriter fills from the end, which puts them
        // after the room in the output.
        if (value.room != null) Room.ADAPTER.encodeWithTag(writer, 1, value.room)
      }

      override fun encodedSize(value: RoomInfoResponse): Int {
        var size = value.unknownFields.size
        if (value.room != null) size += Room.ADAPTER.encodedSizeWithTag(1, value.room)
        return size
      }

      // No field of this message is redacted.
      override fun redact(value: RoomInfoResponse): RoomInfoResponse = value

      override fun decode(reader: ProtoReader): RoomInfoResponse {
        var room: Room? = null
        val unknownFields = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            // A repeated tag 1 replaces room with the last one decoded rather than merging them.
            1 -> room = Room.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return RoomInfoResponse(
          room = room,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }
    }
  }
}
