/*
 * Carries three on/off flags for audio, video and screen sharing and serializes them as protocol
 * buffer booleans with tags 1, 2 and 3 through the companion ADAPTER. The decode loop reads
 * whatever tags arrive, keeps unknown ones so they survive re-encoding, and builds an immutable
 * instance. equals and hashCode include those unknown bytes. Any flag left false is omitted from
 * the encoded form, so a request with every flag false encodes to just its unknown fields.
 */
package media.edge

import okio.ByteString

public class HostMediaControlForAllPeerRequest(
  public val audio: Boolean = false,
  public val video: Boolean = false,
  public val screen_share: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY
) : com.squareup.wire.Message<HostMediaControlForAllPeerRequest, Nothing>(ADAPTER, unknownFields) {
  // No builder exists for this message.
  public override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is HostMediaControlForAllPeerRequest) return false
    // Unknown bytes take part in equality, so requests with identical flags can still differ.
    if (unknownFields != other.unknownFields) return false
    if (audio != other.audio) return false
    if (video != other.video) return false
    if (screen_share != other.screen_share) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies by 37 and adds the next field's hash; on the JVM Boolean.hashCode
      // gives 1231 for true and 1237 for false, so audio=true adds 1231 to the scaled result.
      result = result * 37 + audio.hashCode()
      result = result * 37 + video.hashCode()
      result = result * 37 + screen_share.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """audio=$audio"""
    result += """video=$video"""
    result += """screen_share=$screen_share"""
    return result.joinToString(prefix = "HostMediaControlForAllPeerRequest{", separator = ", ",
        postfix = "}")
  }

  public companion object {
    public val ADAPTER: com.squareup.wire.ProtoAdapter<HostMediaControlForAllPeerRequest> = object :
        com.squareup.wire.ProtoAdapter<HostMediaControlForAllPeerRequest>(
      com.squareup.wire.FieldEncoding.LENGTH_DELIMITED, 
      HostMediaControlForAllPeerRequest::class, 
      "type.googleapis.com/media.edge.HostMediaControlForAllPeerRequest", 
      com.squareup.wire.Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      public override fun encodedSize(value: HostMediaControlForAllPeerRequest): Int {
        var size = value.unknownFields.size
        // Each true flag costs two bytes, one key byte and one varint byte, so all three true
        // gives 6 bytes plus the unknown field bytes; a false flag costs nothing.
        if (value.audio != false) size += com.squareup.wire.ProtoAdapter.BOOL.encodedSizeWithTag(1, value.audio)
        if (value.video != false) size += com.squareup.wire.ProtoAdapter.BOOL.encodedSizeWithTag(2, value.video)
        if (value.screen_share != false) size += com.squareup.wire.ProtoAdapter.BOOL.encodedSizeWithTag(3, value.screen_share)
        return size
      }

      public override fun encode(writer: com.squareup.wire.ProtoWriter, value: HostMediaControlForAllPeerRequest):
          Unit {
        if (value.audio != false) com.squareup.wire.ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.audio)
        if (value.video != false) com.squareup.wire.ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.video)
        if (value.screen_share != false) com.squareup.wire.ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.screen_share)
        // Unknown fields go after the known flags, in the order they were read.
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: com.squareup.wire.ReverseProtoWriter, value: HostMediaControlForAllPeerRequest):
          Unit {
        // Because the reverse writer prepends, unknown fields come first and the flags follow in
        // descending tag order, producing the same byte layout as the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.screen_share != false) com.squareup.wire.ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.screen_share)
        if (value.video != false) com.squareup.wire.ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.video)
        if (value.audio != false) com.squareup.wire.ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.audio)
      }

      public override fun decode(reader: com.squareup.wire.ProtoReader): HostMediaControlForAllPeerRequest {
        // These defaults stand for tags that never appear, which is how omitted false flags decode
        // back to false.
        var audio: Boolean = false
        var video: Boolean = false
        var screen_share: Boolean = false
        val unknownFields = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // Tags other than 1 to 3 go to readUnknownField, and endMessageAndGetUnknownFields later
          // returns them as the unknownFields of the result.
          when (tag) {
            -1 -> break
            1 -> audio = com.squareup.wire.ProtoAdapter.BOOL.decode(reader)
            2 -> video = com.squareup.wire.ProtoAdapter.BOOL.decode(reader)
            3 -> screen_share = com.squareup.wire.ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return HostMediaControlForAllPeerRequest(
          audio = audio,
          video = video,
          screen_share = screen_share,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }

      // No field is marked redacted, so all three flags are copied and only the unknown fields are
      // dropped.
      public override fun redact(value: HostMediaControlForAllPeerRequest):
          HostMediaControlForAllPeerRequest = HostMediaControlForAllPeerRequest(audio = value.audio,
          video = value.video, screen_share = value.screen_share, unknownFields = ByteString.EMPTY)
    }

    private const val serialVersionUID: Long = 0L
  }
}
