/*
 * Carries a participant's id, optional name and picture, and custom_participant_id as a proto3
 * message, with the companion ADAPTER turning it into protobuf bytes and back. The two non-null
 * strings follow proto3 defaults and are left off the wire when empty. Name and picture are
 * nullable and are not checked for empty, so null and "" stay distinct across a round trip.
 * Unknown tags are kept as raw bytes and written back after the known fields.
 */
package socket.room

import com.squareup.wire.internal.sanitize
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import okio.ByteString

public class AddedParticipant(
  id: String,
  name: String?,
  picture: String?,
  custom_participant_id: String,
  unknownFields: ByteString
) : com.squareup.wire.Message<AddedParticipant, Nothing>(ADAPTER, unknownFields) {
  public val id: String = id

  /**
   * Null here means the tag never appeared in decoded input, while "" means it appeared with no
   * content.
   */
  public val name: String? = name

  public val picture: String? = picture

  public val custom_participant_id: String = custom_participant_id

  // Messages are built through the constructor; there is no builder.
  public override fun newBuilder(): Nothing = throw UnsupportedOperationException()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AddedParticipant) return false
    if (unknownFields != other.unknownFields) return false
    if (id != other.id) return false
    if (name != other.name) return false
    if (picture != other.picture) return false
    if (custom_participant_id != other.custom_participant_id) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + id.hashCode()
      // A null name or picture adds 0 to the cached hash, so two messages differing only in null
      // versus "" hash differently.
      result = result * 37 + (name?.hashCode() ?: 0)
      result = result * 37 + (picture?.hashCode() ?: 0)
      result = result * 37 + custom_participant_id.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """id=${sanitize(id)}"""
    // A null name or picture is left out of the text. id and custom_participant_id are always
    // shown, even when empty.
    if (name != null) result += """name=${sanitize(name)}"""
    if (picture != null) result += """picture=${sanitize(picture)}"""
    result += """custom_participant_id=${sanitize(custom_participant_id)}"""
    return result.joinToString(prefix = "AddedParticipant{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<AddedParticipant> = object : ProtoAdapter<AddedParticipant>(
      FieldEncoding.LENGTH_DELIMITED, 
      AddedParticipant::class, 
      "type.googleapis.com/socket.room.AddedParticipant", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      public override fun encodedSize(value: AddedParticipant): Int {
        var size = value.unknownFields.size
        // id and custom_participant_id count only when non-empty, matching the checks in both
        // encoders.
        if (value.id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
        // No empty-string check here. A name of "" still adds a tag byte and a zero length byte, 2
        // bytes in all, so it decodes back as "" rather than null.
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.name)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.picture)
        if (value.custom_participant_id != "") size +=
            ProtoAdapter.STRING.encodedSizeWithTag(4, value.custom_participant_id)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: AddedParticipant): Unit {
        if (value.id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.picture)
        if (value.custom_participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 4,
            value.custom_participant_id)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, value: AddedParticipant): Unit {
        writer.writeBytes(value.unknownFields)
        if (value.custom_participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 4,
            value.custom_participant_id)
        // After the unknown bytes, the reverse writer goes 4, 3, 2, 1. The output then reads 1, 2,
        // 3, 4 followed by the unknown fields, like the forward encoder.
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.picture)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
        if (value.id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
      }

      public override fun decode(reader: ProtoReader): AddedParticipant {
        var id: String = ""
        // name and picture stay null unless their tag appears. Repeated tags overwrite each other,
        // so the last value wins.
        var name: String? = null
        var picture: String? = null
        var custom_participant_id: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> id = ProtoAdapter.STRING.decode(reader)
            2 -> name = ProtoAdapter.STRING.decode(reader)
            3 -> picture = ProtoAdapter.STRING.decode(reader)
            4 -> custom_participant_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return AddedParticipant(
          id = id,
          name = name,
          picture = picture,
          custom_participant_id = custom_participant_id,
          unknownFields = unknownFields
        )
      }

      // Every field is kept as is; only the unknown fields are removed.
      public override fun redact(value: AddedParticipant): AddedParticipant = AddedParticipant(
        id = value.id,
        name = value.name,
        picture = value.picture,
        custom_participant_id = value.custom_participant_id,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
