/*
 * Defines an immutable proto3 message describing one participant in a room, with a Wire adapter
 * for the wire format. Two fields are nested messages, and each is encoded, decoded and redacted
 * through that type's own ADAPTER. The producer states form an ordered repeated field. The user id
 * and capabilities are nullable, so when they were never sent they stay null rather than taking a
 * default.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.sanitize
import media.PeerRtpCapabilities
import media.ProducerState
import okio.ByteString

/**
 * Arguments are given in the same order as the properties, and redact relies on that order when it
 * passes them by position.
 */
public class RoomParticipants(
  peer_id: String = "",
  producer_states: List<ProducerState> = listOf(),
  display_name: String = "",
  user_id: String? = null,
  capabilities: PeerRtpCapabilities? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<RoomParticipants, Nothing>(ADAPTER, unknownFields) {
  public val peerId: String = peer_id

  /**
   * Keeps a read-only copy, so changes the caller makes to its list afterwards do not show up
   * here.
   */
  public val producerStates: List<ProducerState> = immutableCopyOf("producer_states", producer_states)

  public val displayName: String = display_name

  /**
   * id of user
   */
  public val userId: String? = user_id

  /**
   * rtp capabilities of peer
   */
  public val capabilities: PeerRtpCapabilities? = capabilities

  // This message has no builder
  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not supported")

  /**
   * Nested producer states and capabilities are compared with their own equals, and the list is
   * compared in order.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RoomParticipants) return false
    if (unknownFields != other.unknownFields) return false
    if (peerId != other.peerId) return false
    if (producerStates != other.producerStates) return false
    if (displayName != other.displayName) return false
    if (userId != other.userId) return false
    if (capabilities != other.capabilities) return false
    return true
  }

  /**
   * The cached hash is computed once in field order, multiplying by 37 at each step; null fields
   * add 0.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + peerId.hashCode()
      result = result * 37 + producerStates.hashCode()
      result = result * 37 + displayName.hashCode()
      result = result * 37 + (userId?.hashCode() ?: 0)
      result = result * 37 + (capabilities?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """peer_id=${sanitize(peerId)}"""
    // The list is shown only when non-empty, and its elements print through their own toString
    // without sanitize.
    if (producerStates.isNotEmpty()) result += """producer_states=$producerStates"""
    result += """display_name=${sanitize(displayName)}"""
    if (userId != null) result += """user_id=${sanitize(userId)}"""
    if (capabilities != null) result += """capabilities=$capabilities"""
    return result.joinToString(prefix = "RoomParticipants{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<RoomParticipants> = object : ProtoAdapter<RoomParticipants>(
      FieldEncoding.LENGTH_DELIMITED, 
      RoomParticipants::class, 
      "type.googleapis.com/media.edge.RoomParticipants", 
      PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      // The size has to equal what encode writes byte for byte; the repeated and nullable fields
      // need no guard, because Wire adds 0 for an empty list or a null value.
      override fun encodedSize(`value`: RoomParticipants): Int {
        var size = value.unknownFields.size
        if (value.peerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peerId)
        // Each producer state is sized as its own tag-2 entry, with a length prefix, via the
        // nested adapter.
        size += ProducerState.ADAPTER.asRepeated().encodedSizeWithTag(2, value.producerStates)
        if (value.displayName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3,
            value.displayName)
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.userId)
        // Null capabilities add nothing, but a present one is counted even if every field inside
        // it is at its default.
        size += PeerRtpCapabilities.ADAPTER.encodedSizeWithTag(5, value.capabilities)
        return size
      }

      // Fields go out in ascending tag order with the unknown bytes last, so the layout matches
      // the reverse encoder.
      override fun encode(writer: ProtoWriter, `value`: RoomParticipants) {
        if (value.peerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peerId)
        ProducerState.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.producerStates)
        if (value.displayName != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.displayName)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.userId)
        PeerRtpCapabilities.ADAPTER.encodeWithTag(writer, 5, value.capabilities)
        writer.writeBytes(value.unknownFields)
      }

      // Mirror image of the forward encode: the buffer fills from the end, so the last field is
      // written first.
      override fun encode(writer: ReverseProtoWriter, `value`: RoomParticipants) {
        writer.writeBytes(value.unknownFields)
        PeerRtpCapabilities.ADAPTER.encodeWithTag(writer, 5, value.capabilities)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.userId)
        if (value.displayName != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.displayName)
        ProducerState.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.producerStates)
        if (value.peerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peerId)
      }

      override fun decode(reader: ProtoReader): RoomParticipants {
        var peerId: String = ""
        // Collects every tag-2 entry in arrival order; an input with none yields an empty list.
        val producerStates = mutableListOf<ProducerState>()
        var displayName: String = ""
        // The user id starts as null, matching the constructor's default, so its absence on the
        // wire stays visible.
        var userId: String? = null
        var capabilities: PeerRtpCapabilities? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> peerId = ProtoAdapter.STRING.decode(reader)
            // Each occurrence decodes one nested message and appends it.
            2 -> producerStates.add(ProducerState.ADAPTER.decode(reader))
            3 -> displayName = ProtoAdapter.STRING.decode(reader)
            4 -> userId = ProtoAdapter.STRING.decode(reader)
            // If tag 5 appears more than once, this assignment keeps only the last one.
            5 -> capabilities = PeerRtpCapabilities.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return RoomParticipants(
          peer_id = peerId,
          producer_states = producerStates,
          display_name = displayName,
          user_id = userId,
          capabilities = capabilities,
          unknownFields = unknownFields
        )
      }

      // The nested states and capabilities are passed through their own adapters' redact, while
      // the plain fields are copied and the unknown bytes dropped.
      override fun redact(`value`: RoomParticipants): RoomParticipants = RoomParticipants(
        value.peerId,
        value.producerStates.map(ProducerState.ADAPTER::redact),
        value.displayName,
        value.userId,
        value.capabilities?.let(PeerRtpCapabilities.ADAPTER::redact),
        ByteString.EMPTY
      )
    }

    /**
     * Fixes the serialization version number for this Serializable class.
     */
    private const val serialVersionUID: Long = 0L
  }
}
