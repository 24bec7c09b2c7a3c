/*
 * A protobuf message (proto3, Wire runtime) that carries an optional update to a preset's
 * permission settings. It has 23 nullable fields: five nested update messages, sixteen Booleans
 * and two enums, plus the raw bytes of any fields this class does not recognize. The companion
 * ADAPTER computes size, encodes forward and reverse, decodes and redacts, and all of these use
 * the same tag numbers 1 to 23. A null property means the field is absent on the wire, while a
 * non-null false is written out, so a receiver can tell "unchanged" apart from "set to false".
 */
package socket.preset

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import okio.ByteString
import socket.room.RecorderType

/**
 * An immutable value whose properties are all read-only; each null property is skipped when
 * encoding. unknownFields holds the encoded bytes of tags the decoder did not match (or enum
 * numbers it could not map), so decoding and then re-encoding keeps them.
 */
public class PresetUpdates(
  public val polls: PollsPermissionUpdate?,
  public val plugins: PluginsPermissionsUpdate?,
  public val chat: ChatPermissionUpdate?,
  public val accept_waiting_requests: Boolean?,
  public val can_accept_production_requests: Boolean?,
  public val can_edit_display_name: Boolean?,
  public val can_record: Boolean?,
  public val can_livestream: Boolean?,
  public val can_spotlight: Boolean?,
  public val disable_participant_audio: Boolean?,
  public val disable_participant_screensharing: Boolean?,
  public val disable_participant_video: Boolean?,
  public val kick_participant: Boolean?,
  public val pin_participant: Boolean?,
  public val transcription_enabled: Boolean?,
  public val waiting_room_type: WaitingRoomType2?,
  public val is_recorder: Boolean?,
  public val recorder_type: RecorderType?,
  public val hidden_participant: Boolean?,
  public val show_participant_list: Boolean?,
  public val can_change_participant_permissions: Boolean?,
  public val connected_meetings: ConnectedMeetingPermissionUpdate?,
  public val media: MediaPermissionUpdate?,
  unknownFields: ByteString
) : Message<PresetUpdates, Nothing>(ADAPTER, unknownFields) {
  /**
   * Hidden from Kotlin callers; the builder type is Nothing, so instances are made only through
   * the constructor or ADAPTER.decode.
   */
  @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN
  )
  /**
   * Always throws, because this message has no builder.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError()

  /**
   * Two messages are equal only when their unknown bytes and every one of the 23 fields match;
   * nested messages and enums are compared with their own equals, and null equals only null.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PresetUpdates) return false
    // Checked first, so two updates with identical known fields still differ if one kept extra
    // unknown bytes from decoding.
    if (unknownFields != other.unknownFields) return false
    if (polls != other.polls) return false
    if (plugins != other.plugins) return false
    if (chat != other.chat) return false
    if (accept_waiting_requests != other.accept_waiting_requests) return false
    if (can_accept_production_requests != other.can_accept_production_requests) return false
    if (can_edit_display_name != other.can_edit_display_name) return false
    if (can_record != other.can_record) return false
    if (can_livestream != other.can_livestream) return false
    if (can_spotlight != other.can_spotlight) return false
    if (disable_participant_audio != other.disable_participant_audio) return false
    if (disable_participant_screensharing != other.disable_participant_screensharing) return false
    if (disable_participant_video != other.disable_participant_video) return false
    if (kick_participant != other.kick_participant) return false
    if (pin_participant != other.pin_participant) return false
    if (transcription_enabled != other.transcription_enabled) return false
    if (waiting_room_type != other.waiting_room_type) return false
    if (is_recorder != other.is_recorder) return false
    if (recorder_type != other.recorder_type) return false
    if (hidden_participant != other.hidden_participant) return false
    if (show_participant_list != other.show_participant_list) return false
    if (can_change_participant_permissions != other.can_change_participant_permissions) return false
    if (connected_meetings != other.connected_meetings) return false
    if (media != other.media) return false
    return true
  }

  /**
   * Folds the unknown-field hash and then each field in tag order as result * 37 + fieldHash, with
   * 0 for null; Int overflow simply wraps. For example, if unknownFields hashes to 5 and polls and
   * plugins are null, the result is 185 after polls and 6845 after plugins.
   */
  override fun hashCode(): Int {
    // The base Message keeps a cached hash here, and 0 means it has not been computed yet.
    var result = super.hashCode
    // A message whose real hash comes out as 0 is recomputed on each call, which costs time but
    // gives the same result.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (polls?.hashCode() ?: 0)
      result = result * 37 + (plugins?.hashCode() ?: 0)
      result = result * 37 + (chat?.hashCode() ?: 0)
      result = result * 37 + (accept_waiting_requests?.hashCode() ?: 0)
      result = result * 37 + (can_accept_production_requests?.hashCode() ?: 0)
      result = result * 37 + (can_edit_display_name?.hashCode() ?: 0)
      result = result * 37 + (can_record?.hashCode() ?: 0)
      result = result * 37 + (can_livestream?.hashCode() ?: 0)
      result = result * 37 + (can_spotlight?.hashCode() ?: 0)
      result = result * 37 + (disable_participant_audio?.hashCode() ?: 0)
      result = result * 37 + (disable_participant_screensharing?.hashCode() ?: 0)
      result = result * 37 + (disable_participant_video?.hashCode() ?: 0)
      result = result * 37 + (kick_participant?.hashCode() ?: 0)
      result = result * 37 + (pin_participant?.hashCode() ?: 0)
      result = result * 37 + (transcription_enabled?.hashCode() ?: 0)
      result = result * 37 + (waiting_room_type?.hashCode() ?: 0)
      result = result * 37 + (is_recorder?.hashCode() ?: 0)
      result = result * 37 + (recorder_type?.hashCode() ?: 0)
      result = result * 37 + (hidden_participant?.hashCode() ?: 0)
      result = result * 37 + (show_participant_list?.hashCode() ?: 0)
      result = result * 37 + (can_change_participant_permissions?.hashCode() ?: 0)
      result = result * 37 + (connected_meetings?.hashCode() ?: 0)
      result = result * 37 + (media?.hashCode() ?: 0)
      // Caching is valid because every property is a val and cannot change after construction.
      super.hashCode = result
    }
    return result
  }

  /**
   * Lists only non-null fields, in tag order, joined with ", ". An instance with only can_record =
   * true prints as PresetUpdates{can_record=true}, and one with every field null prints as
   * PresetUpdates{}. Unknown bytes are never shown.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (polls != null) result += """polls=$polls"""
    if (plugins != null) result += """plugins=$plugins"""
    if (chat != null) result += """chat=$chat"""
    if (accept_waiting_requests != null) result += """accept_waiting_requests=$accept_waiting_requests"""
    if (can_accept_production_requests != null) result +=
        """can_accept_production_requests=$can_accept_production_requests"""
    if (can_edit_display_name != null) result += """can_edit_display_name=$can_edit_display_name"""
    if (can_record != null) result += """can_record=$can_record"""
    if (can_livestream != null) result += """can_livestream=$can_livestream"""
    if (can_spotlight != null) result += """can_spotlight=$can_spotlight"""
    if (disable_participant_audio != null) result +=
        """disable_participant_audio=$disable_participant_audio"""
    if (disable_participant_screensharing != null) result +=
        """disable_participant_screensharing=$disable_participant_screensharing"""
    if (disable_participant_video != null) result +=
        """disable_participant_video=$disable_participant_video"""
    if (kick_participant != null) result += """kick_participant=$kick_participant"""
    if (pin_participant != null) result += """pin_participant=$pin_participant"""
    if (transcription_enabled != null) result += """transcription_enabled=$transcription_enabled"""
    if (waiting_room_type != null) result += """waiting_room_type=$waiting_room_type"""
    if (is_recorder != null) result += """is_recorder=$is_recorder"""
    if (recorder_type != null) result += """recorder_type=$recorder_type"""
    if (hidden_participant != null) result += """hidden_participant=$hidden_participant"""
    if (show_participant_list != null) result += """show_participant_list=$show_participant_list"""
    if (can_change_participant_permissions != null)
        result += """can_change_participant_permissions=$can_change_participant_permissions"""
    if (connected_meetings != null) result += """connected_meetings=$connected_meetings"""
    if (media != null) result += """media=$media"""
    return result.joinToString(prefix = "PresetUpdates{", separator = ", ", postfix = "}")
  }

  public companion object {
    /**
     * Messages are length-delimited when nested inside another message. The type URL is the name
     * used when this message is packed into an Any, and the last argument names the .proto source
     * that declares it.
     */
    public val ADAPTER: ProtoAdapter<PresetUpdates> = object : ProtoAdapter<PresetUpdates>(
      FieldEncoding.LENGTH_DELIMITED, 
      PresetUpdates::class, 
      "type.googleapis.com/socket.preset.PresetUpdates",
      PROTO_3, 
      null, 
      "socket/preset.proto"
    ) {
      // Must return exactly the number of bytes that encode writes, because a parent message
      // writes this value as the length prefix. Each encodedSizeWithTag returns 0 for a null
      // value. Otherwise it counts the key varint (tag shifted left 3, ORed with the wire type)
      // plus the payload. For example, can_record = true alone gives 2 bytes: a key of 56 fits in
      // one byte, plus one byte for the bool. Tags 16 to 23 give keys of 128 or more, so their
      // keys take two bytes.
      override fun encodedSize(value: PresetUpdates): Int {
        var size = value.unknownFields.size + PollsPermissionUpdate.ADAPTER.encodedSizeWithTag(1,
            value.polls)
        // Nested messages add the key, a length varint and their own encoded size.
        size += PluginsPermissionsUpdate.ADAPTER.encodedSizeWithTag(2, value.plugins)
        size += ChatPermissionUpdate.ADAPTER.encodedSizeWithTag(3, value.chat)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.accept_waiting_requests)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.can_accept_production_requests)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(6, value.can_edit_display_name)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(7, value.can_record)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(8, value.can_livestream)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(9, value.can_spotlight)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(10, value.disable_participant_audio)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(11, value.disable_participant_screensharing)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(12, value.disable_participant_video)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(13, value.kick_participant)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(14, value.pin_participant)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(15, value.transcription_enabled)
        // Enums are sized as the varint of their numeric value.
        size += WaitingRoomType2.ADAPTER.encodedSizeWithTag(16, value.waiting_room_type)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(17, value.is_recorder)
        size += RecorderType.ADAPTER.encodedSizeWithTag(18, value.recorder_type)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(19, value.hidden_participant)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(20, value.show_participant_list)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(21, value.can_change_participant_permissions)
        size +=
            ConnectedMeetingPermissionUpdate.ADAPTER.encodedSizeWithTag(22, value.connected_meetings)
        size += MediaPermissionUpdate.ADAPTER.encodedSizeWithTag(23, value.media)
        return size
      }

      // Writes fields in ascending tag order and skips nulls. A false Boolean is still written
      // because it is non-null.
      override fun encode(writer: ProtoWriter, value: PresetUpdates) {
        PollsPermissionUpdate.ADAPTER.encodeWithTag(writer, 1, value.polls)
        PluginsPermissionsUpdate.ADAPTER.encodeWithTag(writer, 2, value.plugins)
        ChatPermissionUpdate.ADAPTER.encodeWithTag(writer, 3, value.chat)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.accept_waiting_requests)
        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.can_accept_production_requests)
        ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.can_edit_display_name)
        ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.can_record)
        ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.can_livestream)
        ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.can_spotlight)
        ProtoAdapter.BOOL.encodeWithTag(writer, 10, value.disable_participant_audio)
        ProtoAdapter.BOOL.encodeWithTag(writer, 11, value.disable_participant_screensharing)
        ProtoAdapter.BOOL.encodeWithTag(writer, 12, value.disable_participant_video)
        ProtoAdapter.BOOL.encodeWithTag(writer, 13, value.kick_participant)
        ProtoAdapter.BOOL.encodeWithTag(writer, 14, value.pin_participant)
        ProtoAdapter.BOOL.encodeWithTag(writer, 15, value.transcription_enabled)
        WaitingRoomType2.ADAPTER.encodeWithTag(writer, 16, value.waiting_room_type)
        ProtoAdapter.BOOL.encodeWithTag(writer, 17, value.is_recorder)
        RecorderType.ADAPTER.encodeWithTag(writer, 18, value.recorder_type)
        ProtoAdapter.BOOL.encodeWithTag(writer, 19, value.hidden_participant)
        ProtoAdapter.BOOL.encodeWithTag(writer, 20, value.show_participant_list)
        ProtoAdapter.BOOL.encodeWithTag(writer, 21, value.can_change_participant_permissions)
        ConnectedMeetingPermissionUpdate.ADAPTER.encodeWithTag(writer, 22, value.connected_meetings)
        MediaPermissionUpdate.ADAPTER.encodeWithTag(writer, 23, value.media)
        // Unknown bytes go last, after every known field, so a decode/encode round trip keeps them
        // without putting them in between known tags.
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter builds the output from the end toward the start, so every call here is
      // in the reverse order of the forward encode. Unknown fields are written first so they end
      // up last, and tag 1 is written last so it ends up first. The bytes therefore match the
      // forward encoder, and a new field must be added at the mirrored position in both methods.
      override fun encode(writer: ReverseProtoWriter, value: PresetUpdates) {
        writer.writeBytes(value.unknownFields)
        MediaPermissionUpdate.ADAPTER.encodeWithTag(writer, 23, value.media)
        ConnectedMeetingPermissionUpdate.ADAPTER.encodeWithTag(writer, 22, value.connected_meetings)
        ProtoAdapter.BOOL.encodeWithTag(writer, 21, value.can_change_participant_permissions)
        ProtoAdapter.BOOL.encodeWithTag(writer, 20, value.show_participant_list)
        ProtoAdapter.BOOL.encodeWithTag(writer, 19, value.hidden_participant)
        RecorderType.ADAPTER.encodeWithTag(writer, 18, value.recorder_type)
        ProtoAdapter.BOOL.encodeWithTag(writer, 17, value.is_recorder)
        WaitingRoomType2.ADAPTER.encodeWithTag(writer, 16, value.waiting_room_type)
        ProtoAdapter.BOOL.encodeWithTag(writer, 15, value.transcription_enabled)
        ProtoAdapter.BOOL.encodeWithTag(writer, 14, value.pin_participant)
        ProtoAdapter.BOOL.encodeWithTag(writer, 13, value.kick_participant)
        ProtoAdapter.BOOL.encodeWithTag(writer, 12, value.disable_participant_video)
        ProtoAdapter.BOOL.encodeWithTag(writer, 11, value.disable_participant_screensharing)
        ProtoAdapter.BOOL.encodeWithTag(writer, 10, value.disable_participant_audio)
        ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.can_spotlight)
        ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.can_livestream)
        ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.can_record)
        ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.can_edit_display_name)
        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.can_accept_production_requests)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.accept_waiting_requests)
        ChatPermissionUpdate.ADAPTER.encodeWithTag(writer, 3, value.chat)
        PluginsPermissionsUpdate.ADAPTER.encodeWithTag(writer, 2, value.plugins)
        PollsPermissionUpdate.ADAPTER.encodeWithTag(writer, 1, value.polls)
      }

      // Starts every field as null, so a tag missing from the input stays null in the result and
      // an empty input gives an instance with all fields null. If a tag appears more than once,
      // each occurrence overwrites the local, including for nested messages, so the last one wins.
      override fun decode(reader: ProtoReader): PresetUpdates {
        var polls: PollsPermissionUpdate? = null
        var plugins: PluginsPermissionsUpdate? = null
        var chat: ChatPermissionUpdate? = null
        var accept_waiting_requests: Boolean? = null
        var can_accept_production_requests: Boolean? = null
        var can_edit_display_name: Boolean? = null
        var can_record: Boolean? = null
        var can_livestream: Boolean? = null
        var can_spotlight: Boolean? = null
        var disable_participant_audio: Boolean? = null
        var disable_participant_screensharing: Boolean? = null
        var disable_participant_video: Boolean? = null
        var kick_participant: Boolean? = null
        var pin_participant: Boolean? = null
        var transcription_enabled: Boolean? = null
        var waiting_room_type: WaitingRoomType2? = null
        var is_recorder: Boolean? = null
        var recorder_type: RecorderType? = null
        var hidden_participant: Boolean? = null
        var show_participant_list: Boolean? = null
        var can_change_participant_permissions: Boolean? = null
        var connected_meetings: ConnectedMeetingPermissionUpdate? = null
        var media: MediaPermissionUpdate? = null
        // forEachTag calls the lambda once per field key and returns the bytes collected through
        // readUnknownField and addUnknownField; any tag outside 1 to 23 lands there instead of
        // failing the decode.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> polls = PollsPermissionUpdate.ADAPTER.decode(reader)
            2 -> plugins = PluginsPermissionsUpdate.ADAPTER.decode(reader)
            3 -> chat = ChatPermissionUpdate.ADAPTER.decode(reader)
            4 -> accept_waiting_requests = ProtoAdapter.BOOL.decode(reader)
            5 -> can_accept_production_requests = ProtoAdapter.BOOL.decode(reader)
            6 -> can_edit_display_name = ProtoAdapter.BOOL.decode(reader)
            7 -> can_record = ProtoAdapter.BOOL.decode(reader)
            8 -> can_livestream = ProtoAdapter.BOOL.decode(reader)
            9 -> can_spotlight = ProtoAdapter.BOOL.decode(reader)
            10 -> disable_participant_audio = ProtoAdapter.BOOL.decode(reader)
            11 -> disable_participant_screensharing = ProtoAdapter.BOOL.decode(reader)
            12 -> disable_participant_video = ProtoAdapter.BOOL.decode(reader)
            13 -> kick_participant = ProtoAdapter.BOOL.decode(reader)
            14 -> pin_participant = ProtoAdapter.BOOL.decode(reader)
            15 -> transcription_enabled = ProtoAdapter.BOOL.decode(reader)
            // When the varint is not a value that WaitingRoomType2 defines, the adapter throws.
            // Catching it keeps the raw number as an unknown varint field under tag 16, and
            // waiting_room_type keeps its previous value (null if this is its first occurrence). A
            // later re-encode then still writes that number.
            16 -> try {
              waiting_room_type = WaitingRoomType2.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            17 -> is_recorder = ProtoAdapter.BOOL.decode(reader)
            // Unmapped RecorderType numbers are handled the same way as tag 16, here under tag 18,
            // so decoding does not fail on them.
            18 -> try {
              recorder_type = RecorderType.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            19 -> hidden_participant = ProtoAdapter.BOOL.decode(reader)
            20 -> show_participant_list = ProtoAdapter.BOOL.decode(reader)
            21 -> can_change_participant_permissions = ProtoAdapter.BOOL.decode(reader)
            22 -> connected_meetings = ConnectedMeetingPermissionUpdate.ADAPTER.decode(reader)
            23 -> media = MediaPermissionUpdate.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Builds the result only after the whole input has been read, so the instance is never
        // seen half-filled.
        return PresetUpdates(
          polls = polls,
          plugins = plugins,
          chat = chat,
          accept_waiting_requests = accept_waiting_requests,
          can_accept_production_requests = can_accept_production_requests,
          can_edit_display_name = can_edit_display_name,
          can_record = can_record,
          can_livestream = can_livestream,
          can_spotlight = can_spotlight,
          disable_participant_audio = disable_participant_audio,
          disable_participant_screensharing = disable_participant_screensharing,
          disable_participant_video = disable_participant_video,
          kick_participant = kick_participant,
          pin_participant = pin_participant,
          transcription_enabled = transcription_enabled,
          waiting_room_type = waiting_room_type,
          is_recorder = is_recorder,
          recorder_type = recorder_type,
          hidden_participant = hidden_participant,
          show_participant_list = show_participant_list,
          can_change_participant_permissions = can_change_participant_permissions,
          connected_meetings = connected_meetings,
          media = media,
          unknownFields = unknownFields
        )
      }

      // Returns a copy in which each non-null nested message is passed through its own adapter's
      // redact, while Booleans and enums are copied unchanged. Null nested fields stay null
      // through ?.let. Unknown bytes are dropped because their contents cannot be checked field by
      // field.
      override fun redact(value: PresetUpdates): PresetUpdates = PresetUpdates(
        polls = value.polls?.let(PollsPermissionUpdate.ADAPTER::redact),
        plugins = value.plugins?.let(PluginsPermissionsUpdate.ADAPTER::redact),
        chat = value.chat?.let(ChatPermissionUpdate.ADAPTER::redact),
        accept_waiting_requests = value.accept_waiting_requests,
        can_accept_production_requests = value.can_accept_production_requests,
        can_edit_display_name = value.can_edit_display_name,
        can_record = value.can_record,
        can_livestream = value.can_livestream,
        can_spotlight = value.can_spotlight,
        disable_participant_audio = value.disable_participant_audio,
        disable_participant_screensharing = value.disable_participant_screensharing,
        disable_participant_video = value.disable_participant_video,
        kick_participant = value.kick_participant,
        pin_participant = value.pin_participant,
        transcription_enabled = value.transcription_enabled,
        waiting_room_type = value.waiting_room_type,
        is_recorder = value.is_recorder,
        recorder_type = value.recorder_type,
        hidden_participant = value.hidden_participant,
        show_participant_list = value.show_participant_list,
        can_change_participant_permissions = value.can_change_participant_permissions,
        connected_meetings = value.connected_meetings?.let(ConnectedMeetingPermissionUpdate.ADAPTER::redact),
        media = value.media?.let(MediaPermissionUpdate.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Fixed version number for Java serialization of this message class.
     */
    private const val serialVersionUID: Long = 0L
  }
}
