/*
 * Describes a request to join a room as a proto3 message and converts it to and from bytes through
 * ADAPTER. Its fields are an optional peer, a room id, several nullable fields, a list of
 * capability enum values and a timestamp. A nullable field carries presence: null is left out of
 * the encoding, while a set value is written even when it is false, empty or 0. The room id
 * follows proto3 default rules instead, so an empty string is never written and a missing tag
 * decodes to it. Changes go through copy, since builders are not supported.
 */
package socket.room

import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

class JoinRoomRequest(
  peer: Peer? = null,
  room_uuid: String = "",
  organizationId: String? = null,
  useHive: Boolean? = null,
  preset: ByteString? = null,
  capabilities: List<Capability> = listOf(),
  timestamp: Long? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<JoinRoomRequest, Nothing>(ADAPTER, unknownFields) {
  val peer: Peer? = peer

  val roomUuid: String = room_uuid

  val organizationId: String? = organizationId

  val useHive: Boolean? = useHive

  val preset: ByteString? = preset

  /**
   * The list is copied into an immutable one, so later changes to the caller's list do not affect
   * the message.
   */
  val capabilities: List<Capability> = immutableCopyOf("capabilities", capabilities)

  val timestamp: Long? = timestamp

  override fun newBuilder(): Nothing =
      throw UnsupportedOperationException("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is JoinRoomRequest) return false
    if (unknownFields != other.unknownFields) return false
    // preset compares by ByteString content, and a null field only equals null.
    return peer == other.peer
        && roomUuid == other.roomUuid
        && organizationId == other.organizationId
        && useHive == other.useHive
        && preset == other.preset
        && capabilities == other.capabilities
        && timestamp == other.timestamp
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null field contributes 0, so it still shifts the later terms through the multiply by 37.
      result = result * 37 + (peer?.hashCode() ?: 0)
      result = result * 37 + roomUuid.hashCode()
      result = result * 37 + (organizationId?.hashCode() ?: 0)
      result = result * 37 + (useHive?.hashCode() ?: 0)
      result = result * 37 + (preset?.hashCode() ?: 0)
      result = result * 37 + capabilities.hashCode()
      result = result * 37 + (timestamp?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (peer != null) result += """peer=$peer"""
    // room_uuid is printed even when empty, while the other fields appear only when non-null or
    // non-empty.
    result += """room_uuid=${sanitize(roomUuid)}"""
    if (organizationId != null) result += """organization_id=${sanitize(organizationId)}"""
    if (useHive != null) result += """use_hive=$useHive"""
    if (preset != null) result += """preset=$preset"""
    if (capabilities.isNotEmpty()) result += """capabilities=$capabilities"""
    if (timestamp != null) result += """timestamp=$timestamp"""
    return result.joinToString(prefix = "JoinRoomRequest{", separator = ", ", postfix = "}")
  }

  /**
   * Each parameter defaults to the current value, so copy(useHive = true) changes only that field;
   * the list goes back through the constructor, which makes an immutable copy again.
   */
  fun copy(
    peer: Peer? = this.peer,
    roomUuid: String = this.roomUuid,
    organizationId: String? = this.organizationId,
    useHive: Boolean? = this.useHive,
    preset: ByteString? = this.preset,
    capabilities: List<Capability> = this.capabilities,
    timestamp: Long? = this.timestamp,
    unknownFields: ByteString = this.unknownFields,
  ): JoinRoomRequest = JoinRoomRequest(peer, roomUuid, organizationId, useHive, preset,
      capabilities, timestamp, unknownFields)

  companion object {
    val ADAPTER: ProtoAdapter<JoinRoomRequest> = object : ProtoAdapter<JoinRoomRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      JoinRoomRequest::class,
      "type.googleapis.com/socket.room.JoinRoomRequest",
      Syntax.PROTO_3,
      null,
      "socket/room.proto"
    ) {
      override fun encodedSize(value: JoinRoomRequest): Int {
        var size = value.unknownFields.size
        // The peer is written only when present and roomUuid only when non-empty, so
        // JoinRoomRequest() with all defaults encodes to 0 bytes.
        if (value.peer != null) size += Peer.ADAPTER.encodedSizeWithTag(1, value.peer)
        if (value.roomUuid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.roomUuid)
        // These adapters take the nullable value directly and add nothing for null; useHive =
        // false still adds 2 bytes, the tag 0x28 and the value 0.
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.organizationId)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.useHive)
        size += ProtoAdapter.BYTES.encodedSizeWithTag(6, value.preset)
        // Capabilities are written as one tag 7 varint record per value, not as a packed block.
        size += Capability.ADAPTER.asRepeated().encodedSizeWithTag(7, value.capabilities)
        size += ProtoAdapter.INT64.encodedSizeWithTag(8, value.timestamp)
        return size
      }

      override fun encode(writer: ProtoWriter, value: JoinRoomRequest) {
        if (value.peer != null) Peer.ADAPTER.encodeWithTag(writer, 1, value.peer)
        if (value.roomUuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.roomUuid)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.organizationId)
        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.useHive)
        ProtoAdapter.BYTES.encodeWithTag(writer, 6, value.preset)
        Capability.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.capabilities)
        ProtoAdapter.INT64.encodeWithTag(writer, 8, value.timestamp)
        writer.writeBytes(value.unknownFields)
      }

      // Fields go in reverse with unknown bytes first, because the reverse writer prepends; the
      // output matches the forward encoder's order 1, 3, 4 through 8, then unknown bytes.
      override fun encode(writer: ReverseProtoWriter, value: JoinRoomRequest) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.INT64.encodeWithTag(writer, 8, value.timestamp)
        Capability.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.capabilities)
        ProtoAdapter.BYTES.encodeWithTag(writer, 6, value.preset)
        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.useHive)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.organizationId)
        if (value.roomUuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.roomUuid)
        if (value.peer != null) Peer.ADAPTER.encodeWithTag(writer, 1, value.peer)
      }

      override fun decode(reader: ProtoReader): JoinRoomRequest {
        var peer: Peer? = null
        var roomUuid: String = ""
        var organizationId: String? = null
        var useHive: Boolean? = null
        var preset: ByteString? = null
        val capabilities = mutableListOf<Capability>()
        var timestamp: Long? = null
        // A scalar or message tag that appears twice keeps the last value, while tag 7 appends to
        // the list; tag 2 and any other unlisted tag go to unknown fields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> peer = Peer.ADAPTER.decode(reader)
            3 -> roomUuid = ProtoAdapter.STRING.decode(reader)
            4 -> organizationId = ProtoAdapter.STRING.decode(reader)
            5 -> useHive = ProtoAdapter.BOOL.decode(reader)
            6 -> preset = ProtoAdapter.BYTES.decode(reader)
            // A capability number with no matching enum constant is not dropped: it is stored as a
            // tag 7 varint unknown field, so encoding again writes it back, after the known
            // fields.
            7 -> try {
              Capability.ADAPTER.tryDecode(reader, capabilities)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              // Unrecognized enum values are kept as unknown fields
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            8 -> timestamp = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return JoinRoomRequest(
          peer = peer,
          room_uuid = roomUuid,
          organizationId = organizationId,
          useHive = useHive,
          preset = preset,
          capabilities = capabilities,
          timestamp = timestamp,
          unknownFields = unknownFields
        )
      }

      // Only the peer is redacted, through Peer's adapter and only when it is present; the other
      // fields are kept and the unknown fields are dropped.
      override fun redact(value: JoinRoomRequest): JoinRoomRequest = value.copy(
      peer = value.peer?.let(Peer.ADAPTER::redact),
      unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
