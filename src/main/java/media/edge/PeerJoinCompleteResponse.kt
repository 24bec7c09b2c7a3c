/*
 * Holds the reply to a peer's join: optional room state, a list of participants, optional selected
 * peers and a maximum preferred stream count. The companion ADAPTER converts it to and from
 * protobuf bytes. encodedSize and both encode methods write fields 1 to 4 and then any unknown
 * bytes, and decode rebuilds an instance from a reader. Tags that decode does not recognise are
 * kept in unknownFields and written back on encode, so a round trip keeps them, while redact drops
 * them.
 */
package media.edge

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

/**
 * There are no default arguments, so every caller, decode included, passes all five values;
 * unknownFields goes to Message, where equals, hashCode and the adapter read it.
 */
class PeerJoinCompleteResponse(
  val roomState: GetRoomStateResponse?,
  participants: List<RoomParticipants>,
  val selectedPeers: SelectedPeersResponse?,
  val maxPreferredStreams: Int,
  unknownFields: ByteString,
) : Message<PeerJoinCompleteResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * List of participants in the room
   */
  val participants: List<RoomParticipants> = immutableCopyOf("participants", participants)

  /**
   * This is hidden from Kotlin callers, and any call that still reaches it throws AssertionError,
   * so instances come only from the constructor, decode or redact.
   */
  @Deprecated(message = "Builders are not supported", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerJoinCompleteResponse) return false
    // Two responses are equal only when the unknown bytes and all four fields match. Participants
    // compare as lists, so order and duplicates count.
    return unknownFields == other.unknownFields
        && roomState == other.roomState
        && participants == other.participants
        && selectedPeers == other.selectedPeers
        && maxPreferredStreams == other.maxPreferredStreams
  }

  override fun hashCode(): Int {
    // super.hashCode caches the result, with 0 meaning not yet computed, so a hash that works out
    // to 0 is recomputed on each call. Each field folds in as result * 37 + its hash, and a null
    // counts as 0.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (roomState?.hashCode() ?: 0)
      result = result * 37 + participants.hashCode()
      result = result * 37 + (selectedPeers?.hashCode() ?: 0)
      result = result * 37 + maxPreferredStreams.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (roomState != null) result += """room_state=$roomState"""
    if (participants.isNotEmpty()) result += """participants=$participants"""
    if (selectedPeers != null) result += """selected_peers=$selectedPeers"""
    // The stream count is listed even when it is 0, so a response with null messages and no
    // participants prints PeerJoinCompleteResponse{max_preferred_streams=0}.
    result += """max_preferred_streams=$maxPreferredStreams"""
    return result.joinToString(prefix = "PeerJoinCompleteResponse{", separator = ", ", postfix =
        "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<PeerJoinCompleteResponse> = object :
        ProtoAdapter<PeerJoinCompleteResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerJoinCompleteResponse::class, 
      "type.googleapis.com/media.edge.PeerJoinCompleteResponse",
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: PeerJoinCompleteResponse): Int {
        // This must count exactly the bytes that encode writes, because the writer uses it as the
        // length prefix when this message is nested. A null roomState adds 0 because
        // encodedSizeWithTag skips null values.
        var size = value.unknownFields.size
        size += GetRoomStateResponse.ADAPTER.encodedSizeWithTag(1, value.roomState)
        size += RoomParticipants.ADAPTER.asRepeated().encodedSizeWithTag(2, value.participants)
        if (value.selectedPeers != null) size += SelectedPeersResponse.ADAPTER.encodedSizeWithTag(3, value.selectedPeers)
        // For example, maxPreferredStreams = 3 adds 2 bytes: one tag byte (4 << 3 = 32) and one
        // varint byte. A negative count takes a 10-byte varint.
        if (value.maxPreferredStreams != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.maxPreferredStreams)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PeerJoinCompleteResponse) {
        GetRoomStateResponse.ADAPTER.encodeWithTag(writer, 1, value.roomState)
        // Each participant becomes its own tag-2 record, in list order, and an empty list writes
        // nothing.
        RoomParticipants.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.participants)
        if (value.selectedPeers != null) SelectedPeersResponse.ADAPTER.encodeWithTag(writer, 3, value.selectedPeers)
        // a zero stream count is the proto3 default and is not written
        if (value.maxPreferredStreams != 0) ProtoAdapter.INT32.encodeWithTag(writer, 4, value.maxPreferredStreams)
        writer.writeBytes(value.unknownFields)
      }

      // Writes from back to front, with the unknown bytes first and tag 1 last, so the finished
      // buffer has the same field order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: PeerJoinCompleteResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.maxPreferredStreams != 0) ProtoAdapter.INT32.encodeWithTag(writer, 4, value.maxPreferredStreams)
        if (value.selectedPeers != null) SelectedPeersResponse.ADAPTER.encodeWithTag(writer, 3, value.selectedPeers)
        RoomParticipants.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.participants)
        GetRoomStateResponse.ADAPTER.encodeWithTag(writer, 1, value.roomState)
      }

      override fun decode(reader: ProtoReader): PeerJoinCompleteResponse {
        var roomState: GetRoomStateResponse? = null
        val participants = mutableListOf<RoomParticipants>()
        var selectedPeers: SelectedPeersResponse? = null
        var maxPreferredStreams = 0
        // forEachTag visits every field in the input and returns the bytes that readUnknownField
        // kept for unrecognised tags. A repeated tag 1 or 3 replaces the earlier message rather
        // than merging with it, while each tag 2 appends one participant.
        val unknownFields = reader.forEachTag { tag ->when (tag) {
          1 -> roomState = GetRoomStateResponse.ADAPTER.decode(reader)
          2 -> participants.add(RoomParticipants.ADAPTER.decode(reader))
          3 -> selectedPeers = SelectedPeersResponse.ADAPTER.decode(reader)
          4 -> maxPreferredStreams = ProtoAdapter.INT32.decode(reader)
          else -> reader.readUnknownField(tag)
        }
        }
        return PeerJoinCompleteResponse(
          roomState = roomState,
          participants = participants,
          selectedPeers = selectedPeers,
          maxPreferredStreams = maxPreferredStreams,
          unknownFields = unknownFields
        )
      }

      // Builds a copy in which room state, each participant and selected peers go through their
      // own adapters' redact. maxPreferredStreams is kept and the unknown bytes are dropped.
      override fun redact(value: PeerJoinCompleteResponse): PeerJoinCompleteResponse =
          PeerJoinCompleteResponse(
        roomState = value.roomState?.let(GetRoomStateResponse.ADAPTER::redact),
        participants = value.participants.redactElements(RoomParticipants.ADAPTER),
        selectedPeers = value.selectedPeers?.let(SelectedPeersResponse.ADAPTER::redact),
        maxPreferredStreams = value.maxPreferredStreams,
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Sets a fixed version for Java serialization of the message.
     */
    private const val serialVersionUID: Long = 0L
  }
}
