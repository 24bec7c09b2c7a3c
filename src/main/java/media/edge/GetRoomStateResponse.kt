/*
 * Defines an immutable proto3 message describing a room's state, together with the Wire adapter
 * that converts it to and from wire bytes. The constructor copies its snake_case arguments into
 * read-only camelCase properties and keeps any unrecognised bytes in unknownFields, so they
 * survive a decode followed by an encode. Encoding drops the plain scalars left at their defaults
 * and the two nullable fields when null. Decoding starts every field at those same defaults, so a
 * field that was dropped comes back equal to what was sent. Because newBuilder throws, a changed
 * copy has to be built with the constructor.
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
import okio.ByteString

public class GetRoomStateResponse(
  display_title: String = "",
  locked_mode: Boolean = false,
  room_uuid: String = "",
  room_name: String = "",
  current_peer_id: String = "",
  is_recording: Boolean? = null,
  recorder_participant_id: String? = null,
  pinned_peer_ids: List<String> = listOf(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetRoomStateResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Empty is the proto3 default, and the adapter never writes it, so an empty title and a missing
   * title decode to the same value.
   */
  public val displayTitle: String = display_title

  /**
   * Whether the room is locked
   */
  public val lockedMode: Boolean = locked_mode

  public val roomUuid: String = room_uuid

  public val roomName: String = room_name

  public val currentPeerId: String = current_peer_id

  /**
   * Whether the room is being recorded
   */
  public val isRecording: Boolean? = is_recording

  /**
   * Id of the recording participant, if the room is being recorded
   */
  public val recorderParticipantId: String? = recorder_participant_id

  /**
   * Stores a copy that cannot be modified, so later changes to the caller's list do not reach the
   * message or its cached hash code.
   */
  public val pinnedPeerIds: List<String> = immutableCopyOf("pinned_peer_ids", pinned_peer_ids)

  // This message has no builder
  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not supported")

  /**
   * Two messages are equal only if their unknown bytes and all eight fields match, with the pinned
   * ids compared in order.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetRoomStateResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (displayTitle != other.displayTitle) return false
    if (lockedMode != other.lockedMode) return false
    if (roomUuid != other.roomUuid) return false
    if (roomName != other.roomName) return false
    if (currentPeerId != other.currentPeerId) return false
    // Because the field is nullable, null (never sent) and false (sent explicitly) count as
    // different, and both survive encoding.
    if (isRecording != other.isRecording) return false
    if (recorderParticipantId != other.recorderParticipantId) return false
    if (pinnedPeerIds != other.pinnedPeerIds) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the base class's field, and zero means it has not been computed yet; a
    // hash that really comes out as zero is simply recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies the running value by 37 before adding the next field's hash, so
      // swapping the order of these lines would change every cached value.
      result = result * 37 + displayTitle.hashCode()
      result = result * 37 + lockedMode.hashCode()
      result = result * 37 + roomUuid.hashCode()
      result = result * 37 + roomName.hashCode()
      result = result * 37 + currentPeerId.hashCode()
      // Null adds 0 here; equals still tells null apart from a value whose hash is zero.
      result = result * 37 + (isRecording?.hashCode() ?: 0)
      result = result * 37 + (recorderParticipantId?.hashCode() ?: 0)
      result = result * 37 + pinnedPeerIds.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    // The five plain fields are always listed, even when empty or false; the nullable fields and
    // the list are listed only when present or non-empty.
    val result = mutableListOf<String>()
    result += """display_title=${sanitize(displayTitle)}"""
    result += """locked_mode=$lockedMode"""
    result += """room_uuid=${sanitize(roomUuid)}"""
    result += """room_name=${sanitize(roomName)}"""
    result += """current_peer_id=${sanitize(currentPeerId)}"""
    if (isRecording != null) result += """is_recording=$isRecording"""
    if (recorderParticipantId != null) result +=
        """recorder_participant_id=${sanitize(recorderParticipantId)}"""
    if (pinnedPeerIds.isNotEmpty()) result += """pinned_peer_ids=${sanitize(pinnedPeerIds)}"""
    return result.joinToString(prefix = "GetRoomStateResponse{", separator = ", ", postfix = "}")
  }

  public companion object {
    /**
     * The adapter is declared length-delimited for when this message is nested, carries the type
     * URL used to identify it, is marked as proto3 and names the .proto file it comes from.
     */
    public val ADAPTER: ProtoAdapter<GetRoomStateResponse> = object : ProtoAdapter<GetRoomStateResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetRoomStateResponse::class, 
      "type.googleapis.com/media.edge.GetRoomStateResponse", 
      PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(`value`: GetRoomStateResponse): Int {
        // Starts with the unknown bytes, because encode appends them after the known fields.
        var size = value.unknownFields.size
        // Example: a title of "abc" costs 5 bytes here, made of one key byte for tag 1, one length
        // byte and three bytes of text.
        if (value.displayTitle != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.displayTitle)
        if (value.lockedMode != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.lockedMode)
        if (value.roomUuid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.roomUuid)
        if (value.roomName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.roomName)
        if (value.currentPeerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.currentPeerId)
        // Wire adds nothing for null, but false costs 2 bytes (key and value), because an explicit
        // false is still written.
        size += ProtoAdapter.BOOL.encodedSizeWithTag(6, value.isRecording)
        size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.recorderParticipantId)
        // Each pinned id gets its own tag-8 entry, so an empty list adds 0 bytes.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(8, value.pinnedPeerIds)
        return size
      }

      // Fields are written in ascending tag order with the unknown bytes last; its output must
      // match encodedSize byte for byte, so any condition changed here must change there too.
      override fun encode(writer: ProtoWriter, `value`: GetRoomStateResponse) {
        if (value.displayTitle != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.displayTitle)
        if (value.lockedMode != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.lockedMode)
        if (value.roomUuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.roomUuid)
        if (value.roomName != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.roomName)
        if (value.currentPeerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.currentPeerId)
        ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.isRecording)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.recorderParticipantId)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 8, value.pinnedPeerIds)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so the steps run in the opposite order
      // to produce the same byte layout as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: GetRoomStateResponse) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 8, value.pinnedPeerIds)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.recorderParticipantId)
        ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.isRecording)
        if (value.currentPeerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.currentPeerId)
        if (value.roomName != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.roomName)
        if (value.roomUuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.roomUuid)
        if (value.lockedMode != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.lockedMode)
        if (value.displayTitle != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.displayTitle)
      }

      // Locals start at the same defaults the encoder skips, so an omitted field decodes to the
      // value that was sent.
      override fun decode(reader: ProtoReader): GetRoomStateResponse {
        var displayTitle: String = ""
        var lockedMode: Boolean = false
        var roomUuid: String = ""
        var roomName: String = ""
        var currentPeerId: String = ""
        // Stays null unless tag 6 appears; a received false sets it to false, not null.
        var isRecording: Boolean? = null
        var recorderParticipantId: String? = null
        val pinnedPeerIds = mutableListOf<String>()
        // forEachTag walks every field in the input and returns the bytes that the else branch
        // handed to readUnknownField.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If a scalar tag appears more than once, each later value overwrites the earlier one,
            // so the last one wins.
            1 -> displayTitle = ProtoAdapter.STRING.decode(reader)
            2 -> lockedMode = ProtoAdapter.BOOL.decode(reader)
            3 -> roomUuid = ProtoAdapter.STRING.decode(reader)
            4 -> roomName = ProtoAdapter.STRING.decode(reader)
            5 -> currentPeerId = ProtoAdapter.STRING.decode(reader)
            6 -> isRecording = ProtoAdapter.BOOL.decode(reader)
            7 -> recorderParticipantId = ProtoAdapter.STRING.decode(reader)
            // Each tag-8 entry is appended in the order received, so duplicates are kept.
            8 -> pinnedPeerIds.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GetRoomStateResponse(
          display_title = displayTitle,
          locked_mode = lockedMode,
          room_uuid = roomUuid,
          room_name = roomName,
          current_peer_id = currentPeerId,
          is_recording = isRecording,
          recorder_participant_id = recorderParticipantId,
          pinned_peer_ids = pinnedPeerIds,
          unknownFields = unknownFields
        )
      }

      // Keeps every field as it is and drops only the unknown bytes.
      override fun redact(`value`: GetRoomStateResponse): GetRoomStateResponse = GetRoomStateResponse(
        value.displayTitle,
        value.lockedMode,
        value.roomUuid,
        value.roomName,
        value.currentPeerId,
        value.isRecording,
        value.recorderParticipantId,
        value.pinnedPeerIds,
        ByteString.EMPTY
      )
    }

    /**
     * Fixes the serialization version number for this Serializable message class.
     */
    private const val serialVersionUID: Long = 0L
  }
}
