/*
 * Holds a participant_id string and three flags, audio, video and screen_share, as a proto3
 * message, and converts it to and from protobuf bytes through the companion ADAPTER. The field
 * numbers are fixed: participant_id is 1, audio 2, video 3 and screen_share 4. encodedSize, both
 * encode methods and decode must all use those same numbers. A field at its default, an empty
 * string or false, is not written, and decode returns that default, so a false flag and a missing
 * flag look the same. Unrecognized tags are carried through in unknownFields.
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
import okio.ByteString

public class HostMediaControlForPeerRequest(
  public val participant_id: String = "",
  public val audio: Boolean = false,
  public val video: Boolean = false,
  public val screen_share: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<HostMediaControlForPeerRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws, so instances come only from the constructor or from ADAPTER.decode.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a compatibility fork: https://github.com/square/wire/issues/2086")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is HostMediaControlForPeerRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (participant_id != other.participant_id) return false
    if (audio != other.audio) return false
    if (video != other.video) return false
    if (screen_share != other.screen_share) return false
    return true
  }

  /**
   * The result is cached in the inherited hashCode field, where 0 means not computed. The five
   * parts are folded in order with multiplier 37. Example: if every part hashed to 1, the steps
   * give 38, 1407, 52060 and finally 1926221.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + participant_id.hashCode()
      result = result * 37 + audio.hashCode()
      result = result * 37 + video.hashCode()
      result = result * 37 + screen_share.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * Lists all four fields even when they hold defaults. participant_id passes through sanitize,
   * and the flags print as true or false.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """participant_id=${sanitize(participant_id)}"""
    result += """audio=$audio"""
    result += """video=$video"""
    result += """screen_share=$screen_share"""
    return result.joinToString(prefix = "HostMediaControlForPeerRequest{", separator = ", ",
        postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<HostMediaControlForPeerRequest> =
        object : ProtoAdapter<HostMediaControlForPeerRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      HostMediaControlForPeerRequest::class, 
      "type.googleapis.com/media.edge.HostMediaControlForPeerRequest", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(`value`: HostMediaControlForPeerRequest): Int {
        var size = value.unknownFields.size
        if (value.participant_id != "") size +=
            ProtoAdapter.STRING.encodedSizeWithTag(1, value.participant_id)
        // A true flag costs two bytes, one tag byte and one varint byte. A false flag costs none
        // because false is the proto3 default.
        if (value.audio != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.audio)
        if (value.video != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.video)
        if (value.screen_share != false) size +=
            ProtoAdapter.BOOL.encodedSizeWithTag(4, value.screen_share)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: HostMediaControlForPeerRequest) {
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.participant_id)
        if (value.audio != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.audio)
        if (value.video != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.video)
        if (value.screen_share != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4,
            value.screen_share)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer prepends, so unknownFields comes first and the fields follow in
      // descending tag order. The final bytes then match the forward encode: 1, 2, 3, 4, then
      // unknown fields.
      override fun encode(writer: ReverseProtoWriter, `value`: HostMediaControlForPeerRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.screen_share != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4,
            value.screen_share)
        if (value.video != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.video)
        if (value.audio != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.audio)
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.participant_id)
      }

      // The locals start at the proto3 defaults, so absent tags decode to an empty participant_id
      // and false flags. If a tag repeats, the later value overwrites the earlier one.
      override fun decode(reader: ProtoReader): HostMediaControlForPeerRequest {
        var participant_id: String = ""
        var audio: Boolean = false
        var video: Boolean = false
        var screen_share: Boolean = false
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> participant_id = ProtoAdapter.STRING.decode(reader)
            2 -> audio = ProtoAdapter.BOOL.decode(reader)
            3 -> video = ProtoAdapter.BOOL.decode(reader)
            4 -> screen_share = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return HostMediaControlForPeerRequest(
          participant_id = participant_id,
          audio = audio,
          video = video,
          screen_share = screen_share,
          unknownFields = unknownFields
        )
      }

      // Copies every field unchanged and clears only unknownFields.
      override fun redact(`value`: HostMediaControlForPeerRequest): HostMediaControlForPeerRequest =
          HostMediaControlForPeerRequest(
        participant_id = value.participant_id,
        audio = value.audio,
        video = value.video,
        screen_share = value.screen_share,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
