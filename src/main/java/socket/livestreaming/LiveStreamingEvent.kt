/*
 * Defines a proto3 message that carries nine string fields about a live stream, together with the
 * Wire adapter that converts it to and from the protobuf wire format. Instances are immutable. The
 * adapter's decode builds them from a ProtoReader, and its encode methods write them back,
 * skipping empty strings and appending any unknown fields captured on decode. equals and hashCode
 * cover both the named fields and those unknown bytes, so a decoded message equals one rebuilt
 * only when the strings and the unrecognised data both match.
 */
package socket.livestreaming

import com.squareup.wire.internal.sanitize
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

/**
 * Each field defaults to the empty string, which is also its proto3 default, so a message built
 * with no arguments encodes to nothing but its unknown-field bytes; unknownFields holds tags this
 * class does not map, so re-encoding does not lose them.
 */
class LiveStreamingEvent(
  val livestream_id: String = "",
  val err_message: String = "",
  val name: String = "",
  val meeting_id: String = "",
  val playback_url: String = "",
  val org_id: String = "",
  val room_name: String = "",
  val room_uuid: String = "",
  val status: String = "",
  unknownFields: ByteString = ByteString.EMPTY
) : Message<LiveStreamingEvent, Nothing>(ADAPTER, unknownFields) {
  // This message has no builder.
  override fun newBuilder(): Nothing = TODO()

  /**
   * Unknown fields are compared before the named fields, so two events with identical strings but
   * different unrecognised bytes are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is LiveStreamingEvent) return false
    if (unknownFields != other.unknownFields) return false
    if (livestream_id != other.livestream_id) return false
    if (err_message != other.err_message) return false
    if (name != other.name) return false
    if (meeting_id != other.meeting_id) return false
    if (playback_url != other.playback_url) return false
    if (org_id != other.org_id) return false
    if (room_name != other.room_name) return false
    if (room_uuid != other.room_uuid) return false
    if (status != other.status) return false
    return true
  }

  /**
   * The result is cached in the inherited hashCode field, with 0 meaning not yet computed, so a
   * message whose hash really is 0 recomputes on every call. Each step multiplies by 37 and adds
   * the next field's hash in declaration order, so reordering the fields changes the value.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + livestream_id.hashCode()
      result = result * 37 + err_message.hashCode()
      result = result * 37 + name.hashCode()
      result = result * 37 + meeting_id.hashCode()
      result = result * 37 + playback_url.hashCode()
      result = result * 37 + org_id.hashCode()
      result = result * 37 + room_name.hashCode()
      result = result * 37 + room_uuid.hashCode()
      result = result * 37 + status.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * All nine fields are listed in declaration order inside LiveStreamingEvent{...}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    // Every field is passed through sanitize before being joined, and empty fields are
    // still listed.
    result += """livestream_id=${sanitize(livestream_id)}"""
    result += """err_message=${sanitize(err_message)}"""
    result += """name=${sanitize(name)}"""
    result += """meeting_id=${sanitize(meeting_id)}"""
    result += """playback_url=${sanitize(playback_url)}"""
    result += """org_id=${sanitize(org_id)}"""
    result += """room_name=${sanitize(room_name)}"""
    result += """room_uuid=${sanitize(room_uuid)}"""
    result += """status=${sanitize(status)}"""
    return result.joinToString(prefix = "LiveStreamingEvent{", separator = ", ", postfix = "}")
  }

  companion object {
    private const val serialVersionUID: Long = 0L

    /**
     * The Message base class receives this adapter, so encoding, decoding and redaction of every
     * LiveStreamingEvent go through this object; tag numbers 1 to 9 must stay in step across
     * encodedSize, both encode methods and decode.
     */
    val ADAPTER: ProtoAdapter<LiveStreamingEvent> = object : ProtoAdapter<LiveStreamingEvent>(
      FieldEncoding.LENGTH_DELIMITED, 
      LiveStreamingEvent::class, 
      "type.googleapis.com/socket.livestreaming.LiveStreamingEvent", 
      Syntax.PROTO_3, 
      null, 
      "socket/livestreaming.proto"
    ) {
      // Empty strings are proto3 defaults and are not written.
      override fun encodedSize(value: LiveStreamingEvent): Int {
        // The size starts from the raw unknown bytes and then adds each non-empty field; for
        // example, tag 1 with livestream_id "abc" adds one tag byte, one length byte and three
        // payload bytes, so 5.
        var size = value.unknownFields.size
        if (value.livestream_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.livestream_id)
        if (value.err_message != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.err_message)
        if (value.name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.name)
        if (value.meeting_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.meeting_id)
        if (value.playback_url != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.playback_url)
        if (value.org_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.org_id)
        if (value.room_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.room_name)
        if (value.room_uuid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.room_uuid)
        if (value.status != "") size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.status)
        return size
      }

      // Fields are written in ascending tag order with the unknown bytes last, and the skip
      // conditions match encodedSize so the computed size and the written bytes agree.
      override fun encode(writer: ProtoWriter, value: LiveStreamingEvent) {
        if (value.livestream_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.livestream_id)
        if (value.err_message != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.err_message)
        if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.name)
        if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.meeting_id)
        if (value.playback_url != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.playback_url)
        if (value.org_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.org_id)
        if (value.room_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.room_name)
        if (value.room_uuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.room_uuid)
        if (value.status != "") ProtoAdapter.STRING.encodeWithTag(writer, 9, value.status)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end backwards, so the steps run opposite to
      // the forward encode: unknown bytes first, then tag 9 down to tag 1. This yields the same
      // byte layout in the finished output.
      override fun encode(writer: ReverseProtoWriter, value: LiveStreamingEvent) {
        writer.writeBytes(value.unknownFields)
        if (value.status != "") ProtoAdapter.STRING.encodeWithTag(writer, 9, value.status)
        if (value.room_uuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.room_uuid)
        if (value.room_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.room_name)
        if (value.org_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.org_id)
        if (value.playback_url != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.playback_url)
        if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.meeting_id)
        if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.name)
        if (value.err_message != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.err_message)
        if (value.livestream_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.livestream_id)
      }

      // Locals start at the proto3 default, so a field missing from the input decodes to the empty
      // string, matching what encode skips.
      override fun decode(reader: ProtoReader): LiveStreamingEvent {
        var livestream_id: String = ""
        var err_message: String = ""
        var name: String = ""
        var meeting_id: String = ""
        var playback_url: String = ""
        var org_id: String = ""
        var room_name: String = ""
        var room_uuid: String = ""
        var status: String = ""
        // forEachTag reads until the message ends and returns the bytes collected by
        // readUnknownField for tags other than 1 to 9; if a known tag appears more than once, the
        // later value overwrites the earlier one.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> livestream_id = ProtoAdapter.STRING.decode(reader)
            2 -> err_message = ProtoAdapter.STRING.decode(reader)
            3 -> name = ProtoAdapter.STRING.decode(reader)
            4 -> meeting_id = ProtoAdapter.STRING.decode(reader)
            5 -> playback_url = ProtoAdapter.STRING.decode(reader)
            6 -> org_id = ProtoAdapter.STRING.decode(reader)
            7 -> room_name = ProtoAdapter.STRING.decode(reader)
            8 -> room_uuid = ProtoAdapter.STRING.decode(reader)
            9 -> status = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return LiveStreamingEvent(
          livestream_id = livestream_id,
          err_message = err_message,
          name = name,
          meeting_id = meeting_id,
          playback_url = playback_url,
          org_id = org_id,
          room_name = room_name,
          room_uuid = room_uuid,
          status = status,
          unknownFields = unknownFields
        )
      }

      // Redaction keeps every named field as it is and only drops the unknown bytes, so a redacted
      // event still shows all nine strings.
      override fun redact(value: LiveStreamingEvent): LiveStreamingEvent = LiveStreamingEvent(
        livestream_id = value.livestream_id,
        err_message = value.err_message,
        name = value.name,
        meeting_id = value.meeting_id,
        playback_url = value.playback_url,
        org_id = value.org_id,
        room_name = value.room_name,
        room_uuid = value.room_uuid,
        status = value.status,
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
