/*
 * Carries a peer's request to join a room and maps it to and from protobuf bytes through the
 * companion ADAPTER. The request holds a display name, a prejoined flag, a room id, meeting, user
 * and organization ids, a preset byte string, a location and RTP capabilities. Every constructor
 * argument has a default, so callers name only what they set. Most fields are nullable and are
 * written whenever they are non-null, while prejoined and room_uuid are plain values written only
 * when they differ from false and "". decode starts from these same defaults, and it keeps unknown
 * tags so they can be written out again.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.`internal`.sanitize
import media.PeerRtpCapabilities
import okio.ByteString

/**
 * For the nullable fields, null means not sent and any non-null value, even an empty one, is sent.
 * For prejoined and room_uuid, a missing field and a default one decode to the same value and
 * can't be told apart.
 */
class PeerJoinRequest(
  val display_name: String? = null,
  val prejoined: Boolean = false,
  val room_uuid: String = "",
  val meeting_id: String? = null,
  val preset: ByteString? = null,
  val user_id: String? = null,
  val organization_id: String? = null,
  val location: GeoLocation? = null,
  val capabilities: PeerRtpCapabilities? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerJoinRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * This is hidden from Kotlin callers and throws AssertionError if reached, so the constructor
   * with named defaults is the way to build a request.
   */
  @Deprecated(message = "Builders are not supported", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerJoinRequest) return false
    // Requests are equal only when the unknown bytes and all nine fields match. preset compares by
    // ByteString contents, and location and capabilities use their own equals.
    return unknownFields == other.unknownFields
        && display_name == other.display_name
        && prejoined == other.prejoined
        && room_uuid == other.room_uuid
        && meeting_id == other.meeting_id
        && preset == other.preset
        && user_id == other.user_id
        && organization_id == other.organization_id
        && location == other.location
        && capabilities == other.capabilities
  }

  override fun hashCode(): Int {
    // super.hashCode caches the result, with 0 meaning not yet computed. Each of the nine fields
    // folds in as result * 37 + its hash, in declaration order, with null as 0.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (display_name?.hashCode() ?: 0)
      result = result * 37 + prejoined.hashCode()
      result = result * 37 + room_uuid.hashCode()
      result = result * 37 + (meeting_id?.hashCode() ?: 0)
      result = result * 37 + (preset?.hashCode() ?: 0)
      result = result * 37 + (user_id?.hashCode() ?: 0)
      result = result * 37 + (organization_id?.hashCode() ?: 0)
      result = result * 37 + (location?.hashCode() ?: 0)
      result = result * 37 + (capabilities?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (display_name != null) result += """display_name=${sanitize(display_name)}"""
    // prejoined and room_uuid are always listed, even at their defaults, and nullable fields
    // appear only when set. String values go through sanitize before being joined.
    result += """prejoined=$prejoined"""
    result += """room_uuid=${sanitize(room_uuid)}"""
    if (meeting_id != null) result += """meeting_id=${sanitize(meeting_id)}"""
    if (preset != null) result += """preset=$preset"""
    if (user_id != null) result += """user_id=${sanitize(user_id)}"""
    if (organization_id != null) result += """organization_id=${sanitize(organization_id)}"""
    if (location != null) result += """location=$location"""
    if (capabilities != null) result += """capabilities=$capabilities"""
    return result.joinToString(prefix = "PeerJoinRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<PeerJoinRequest> = object : ProtoAdapter<PeerJoinRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerJoinRequest::class, 
      "type.googleapis.com/media.edge.PeerJoinRequest",
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: PeerJoinRequest): Int {
        // This mirrors encode field for field. Nullable fields add 0 when null through
        // encodedSizeWithTag, and the two plain fields are checked by hand so that the size
        // matches what is written.
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.display_name)
        if (value.prejoined) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.prejoined)
        if (value.room_uuid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.room_uuid)
        // For example, meeting_id = "" still adds 2 bytes, a tag byte of 34 ((4 << 3) | 2) and a
        // zero length, whereas room_uuid = "" adds nothing.
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.meeting_id)
        size += ProtoAdapter.BYTES.encodedSizeWithTag(5, value.preset)
        size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.user_id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.organization_id)
        size += GeoLocation.ADAPTER.encodedSizeWithTag(8, value.location)
        size += PeerRtpCapabilities.ADAPTER.encodedSizeWithTag(9, value.capabilities)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PeerJoinRequest) {
        // A null display_name writes nothing, but an empty non-null one writes a tag-1 field of
        // length 0.
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.display_name)
        // false and "" are the proto3 defaults and are not written
        if (value.prejoined) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.prejoined)
        if (value.room_uuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.room_uuid)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.meeting_id)
        ProtoAdapter.BYTES.encodeWithTag(writer, 5, value.preset)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.user_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.organization_id)
        GeoLocation.ADAPTER.encodeWithTag(writer, 8, value.location)
        PeerRtpCapabilities.ADAPTER.encodeWithTag(writer, 9, value.capabilities)
        writer.writeBytes(value.unknownFields)
      }

      // Writes the same fields in reverse order, unknown bytes first and tag 1 last, so the output
      // reads in ascending tag order like the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: PeerJoinRequest) {
        writer.writeBytes(value.unknownFields)
        PeerRtpCapabilities.ADAPTER.encodeWithTag(writer, 9, value.capabilities)
        GeoLocation.ADAPTER.encodeWithTag(writer, 8, value.location)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.organization_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.user_id)
        ProtoAdapter.BYTES.encodeWithTag(writer, 5, value.preset)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.meeting_id)
        if (value.room_uuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.room_uuid)
        if (value.prejoined) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.prejoined)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.display_name)
      }

      override fun decode(reader: ProtoReader): PeerJoinRequest {
        var display_name: String? = null
        var prejoined: Boolean = false
        var room_uuid: String = ""
        var meeting_id: String? = null
        var preset: ByteString? = null
        var user_id: String? = null
        var organization_id: String? = null
        var location: GeoLocation? = null
        var capabilities: PeerRtpCapabilities? = null
        // Each recognised tag overwrites its local variable, so if a tag repeats, the last value
        // wins. Tags outside 1 to 9 are kept by readUnknownField and returned by forEachTag as
        // unknownFields.
        val unknownFields = reader.forEachTag { tag ->when (tag) {
          1 -> display_name = ProtoAdapter.STRING.decode(reader)
          2 -> prejoined = ProtoAdapter.BOOL.decode(reader)
          3 -> room_uuid = ProtoAdapter.STRING.decode(reader)
          4 -> meeting_id = ProtoAdapter.STRING.decode(reader)
          5 -> preset = ProtoAdapter.BYTES.decode(reader)
          6 -> user_id = ProtoAdapter.STRING.decode(reader)
          7 -> organization_id = ProtoAdapter.STRING.decode(reader)
          8 -> location = GeoLocation.ADAPTER.decode(reader)
          9 -> capabilities = PeerRtpCapabilities.ADAPTER.decode(reader)
          else -> reader.readUnknownField(tag)
        }
        }
        // Fields missing from the input keep the defaults set above: null for the nullable fields,
        // false for prejoined and "" for room_uuid.
        return PeerJoinRequest(
          display_name = display_name,
          prejoined = prejoined,
          room_uuid = room_uuid,
          meeting_id = meeting_id,
          preset = preset,
          user_id = user_id,
          organization_id = organization_id,
          location = location,
          capabilities = capabilities,
          unknownFields = unknownFields
        )
      }

      // Keeps every string, the flag and preset unchanged, and runs location and capabilities
      // through their adapters' redact. The unknown bytes are cleared.
      override fun redact(value: PeerJoinRequest): PeerJoinRequest = PeerJoinRequest(
        display_name = value.display_name,
        prejoined = value.prejoined,
        room_uuid = value.room_uuid,
        meeting_id = value.meeting_id,
        preset = value.preset,
        user_id = value.user_id,
        organization_id = value.organization_id,
        location = value.location?.let(GeoLocation.ADAPTER::redact),
        capabilities = value.capabilities?.let(PeerRtpCapabilities.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Sets a fixed version for Java serialization of the message.
     */
    private const val serialVersionUID: Long = 0L
  }
}
