package socket.room

import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import bytes.ByteString
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import java.time.Instant

/**
 * Room state on the wire. Both obsoleteCreatedAt (tag 3, an Instant) and createdAt (tag 4, a Long)
 * are carried. Either may be set independently, and both take part in equality.
 */
class Room(
  val room_id: String,
  val title: String,
  val obsoleteCreatedAt: Instant?,
  val createdAt: Long,
  active_recordings: List<ActiveRecording>,
  val roomUuid: String?,
  unknownFields: ByteString
) : Message<Room, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing = throw AssertionError("Builders are only available in a javaInterop build")

  /**
   * Defensive copy keeps the message immutable, which the cached hashCode relies on.
   */
  val activeRecordings: List<ActiveRecording> =
      immutableCopyOf("active_recordings", active_recordings)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Room) return false
    if (unknownFields != other.unknownFields) return false
    if (room_id != other.room_id) return false
    if (title != other.title) return false
    if (obsoleteCreatedAt != other.obsoleteCreatedAt) return false
    if (createdAt != other.createdAt) return false
    if (activeRecordings != other.activeRecordings) return false
    if (roomUuid != other.roomUuid) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the base class and computed once. This is correct only because every
    // field is immutable.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + room_id.hashCode()
      result = result * 37 + title.hashCode()
      result = result * 37 + (obsoleteCreatedAt?.hashCode() ?: 0)
      result = result * 37 + createdAt.hashCode()
      result = result * 37 + activeRecordings.hashCode()
      result = result * 37 + (roomUuid?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """room_id=${sanitize(room_id)}"""
    result += """title=${sanitize(title)}"""
    if (obsoleteCreatedAt != null) result += """obsolete_created_at=$obsoleteCreatedAt"""
    result += """created_at=$createdAt"""
    if (activeRecordings.isNotEmpty()) result += """active_recordings=$activeRecordings"""
    if (roomUuid != null) result += """room_uuid=${sanitize(roomUuid)}"""
    return result.joinToString(prefix = "Room{", separator = ", ", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<Room> = object : ProtoAdapter<Room>(
      FieldEncoding.LENGTH_DELIMITED,
      Room::class,
      "type.googleapis.com/socket.room.Room",
      Syntax.PROTO_3,
      null,
      "socket/room.proto"
    ) {
      override fun encode(writer: ProtoWriter, value: Room) {
        if (value.room_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.room_id)
        if (value.title != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.title)
        // A null Instant writes nothing. A non-null one is written even when it equals the epoch.
        ProtoAdapter.INSTANT.encodeWithTag(writer, 3, value.obsoleteCreatedAt)
        // Zero is the proto3 default and is skipped, so a createdAt of 0 cannot be told apart from
        // an absent field after decoding.
        if (value.createdAt != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.createdAt)
        ActiveRecording.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.activeRecordings)
        // roomUuid is tracked by presence, not by default. An empty string is still written and
        // decodes as "", while null writes nothing and decodes as null.
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.roomUuid)
        writer.writeBytes(value.unknownFields)
      }

      // Mirror of the forward encode in reverse tag order. The final bytes must stay identical.
      override fun encode(writer: ReverseProtoWriter, value: Room) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.roomUuid)
        ActiveRecording.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.activeRecordings)
        if (value.createdAt != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.createdAt)
        ProtoAdapter.INSTANT.encodeWithTag(writer, 3, value.obsoleteCreatedAt)
        if (value.title != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.title)
        if (value.room_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.room_id)
      }

      override fun encodedSize(value: Room): Int {
        var size = value.unknownFields.size
        if (value.room_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.room_id)
        if (value.title != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.title)
        size += ProtoAdapter.INSTANT.encodedSizeWithTag(3, value.obsoleteCreatedAt)
        if (value.createdAt != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(4, value.createdAt)
        size += ActiveRecording.ADAPTER.asRepeated().encodedSizeWithTag(5, value.activeRecordings)
        size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.roomUuid)
        return size
      }

      // Nested recordings are redacted and unknown fields are dropped.
      override fun redact(value: Room): Room = Room(
        room_id = value.room_id,
        title = value.title,
        obsoleteCreatedAt = value.obsoleteCreatedAt,
        createdAt = value.createdAt,
        active_recordings = value.activeRecordings.map { ActiveRecording.ADAPTER.redact(it) },
        roomUuid = value.roomUuid,
        unknownFields = ByteString.EMPTY
      )

      override fun decode(reader: ProtoReader): Room {
        var roomId: String = ""
        var title: String = ""
        var obsoleteCreatedAt: Instant? = null
        var createdAt: Long = 0L
        val activeRecordings: MutableList<ActiveRecording> = mutableListOf()
        var roomUuid: String? = null
        val unknownFields = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            1 -> roomId = ProtoAdapter.STRING.decode(reader)
            2 -> title = ProtoAdapter.STRING.decode(reader)
            3 -> obsoleteCreatedAt = ProtoAdapter.INSTANT.decode(reader)
            // If tag 4 repeats, the last value read wins, as with every other scalar field here.
            4 -> createdAt = ProtoAdapter.UINT64.decode(reader).toLong()
            // Each tag-5 record is a single nested ActiveRecording appended in order.
            5 -> activeRecordings.add(ActiveRecording.ADAPTER.decode(reader))
            6 -> roomUuid = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Room(
          room_id = roomId,
          title = title,
          obsoleteCreatedAt = obsoleteCreatedAt,
          createdAt = createdAt,
          active_recordings = activeRecordings,
          roomUuid = roomUuid,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }
    }
  }
}
