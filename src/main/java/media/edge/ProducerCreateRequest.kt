/*
 * Holds a request describing a producer to create, with kind, pause and screen-share flags, an
 * optional session description, an msid and two optional strings, and maps it to protobuf bytes
 * and back through the companion ADAPTER. Fields 1 to 5 follow proto3 implicit presence: values
 * equal to the default (empty string, false, null description) are not written, and they decode
 * back to those defaults. app_data and mime_type use explicit presence, so null means absent while
 * an empty string is still sent. equals, hashCode and toString cover all seven fields plus any
 * unknown fields kept from decoding.
 */
package media.edge

import com.squareup.wire.internal.sanitize
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import media.SessionDescription
import okio.ByteString

class ProducerCreateRequest(
  val kind: String = "",
  val paused: Boolean = false,
  val screen_share: Boolean = false,
  val description: SessionDescription? = null,
  val msid: String = "",
  val app_data: String? = null,
  val mime_type: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<ProducerCreateRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * This always throws; new values come only from the constructor.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProducerCreateRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (kind != other.kind) return false
    if (paused != other.paused) return false
    if (screen_share != other.screen_share) return false
    if (description != other.description) return false
    if (msid != other.msid) return false
    if (app_data != other.app_data) return false
    if (mime_type != other.mime_type) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    // Zero marks the cached hash in Message as unset; the fields are folded in constructor order
    // with multiplier 37, and nullable fields count as 0 when null.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + kind.hashCode()
      result = result * 37 + paused.hashCode()
      result = result * 37 + screen_share.hashCode()
      result = result * 37 + (description?.hashCode() ?: 0)
      result = result * 37 + msid.hashCode()
      result = result * 37 + (app_data?.hashCode() ?: 0)
      result = result * 37 + (mime_type?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // kind, paused, screen_share and msid are always printed, even at their defaults, while
    // description, app_data and mime_type appear only when non-null.
    result += """kind=${sanitize(kind)}"""
    result += """paused=$paused"""
    result += """screen_share=$screen_share"""
    if (description != null) result += """description=$description"""
    result += """msid=${sanitize(msid)}"""
    if (app_data != null) result += """app_data=${sanitize(app_data)}"""
    if (mime_type != null) result += """mime_type=${sanitize(mime_type)}"""
    return result.joinToString(prefix = "ProducerCreateRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<ProducerCreateRequest> = object :
        ProtoAdapter<ProducerCreateRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      ProducerCreateRequest::class, 
      "type.googleapis.com/media.edge.ProducerCreateRequest", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: ProducerCreateRequest): Int {
        var size = value.unknownFields.size
        // A default kind is skipped; kind "audio" adds 1 tag byte, 1 length byte and 5 data bytes,
        // so 7, and a true paused adds 1 tag byte plus 1 value byte, so 2.
        if (value.kind != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.kind)
        if (value.paused) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.paused)
        if (value.screen_share) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.screen_share)
        if (value.description != null) size += SessionDescription.ADAPTER.encodedSizeWithTag(4, value.description)
        if (value.msid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.msid)
        // No null check is needed here because Wire's encodedSizeWithTag returns 0 for a null
        // value, whereas an empty app_data still costs a tag byte and a zero length byte.
        size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.app_data)
        size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.mime_type)
        return size
      }

      override fun encode(writer: ProtoWriter, value: ProducerCreateRequest) {
        if (value.kind != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.kind)
        if (value.paused) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.paused)
        if (value.screen_share) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.screen_share)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 4, value.description)
        if (value.msid != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.msid)
        // encodeWithTag writes nothing for null, so these optional strings are emitted whenever
        // they are set, including when they are empty.
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.app_data)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.mime_type)
        writer.writeBytes(value.unknownFields)
      }

      // Fields are written from tag 7 down to tag 1 with unknown fields first, because the reverse
      // writer builds output back to front; the result matches the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: ProducerCreateRequest) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.mime_type)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.app_data)
        if (value.msid != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.msid)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 4, value.description)
        if (value.screen_share) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.screen_share)
        if (value.paused) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.paused)
        if (value.kind != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.kind)
      }

      // The locals start at the proto3 defaults, so any field missing from the input gets the same
      // value the constructor would use by default.
      override fun decode(reader: ProtoReader): ProducerCreateRequest {
        var kind: String = ""
        var paused: Boolean = false
        var screenShare: Boolean = false
        var description: SessionDescription? = null
        var msid: String = ""
        var appData: String? = null
        var mimeType: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> kind = ProtoAdapter.STRING.decode(reader)
            2 -> paused = ProtoAdapter.BOOL.decode(reader)
            3 -> screenShare = ProtoAdapter.BOOL.decode(reader)
            4 -> description = SessionDescription.ADAPTER.decode(reader)
            5 -> msid = ProtoAdapter.STRING.decode(reader)
            6 -> appData = ProtoAdapter.STRING.decode(reader)
            // A repeated tag overwrites the earlier value, so the last occurrence of each field
            // wins.
            7 -> mimeType = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ProducerCreateRequest(
          kind = kind,
          paused = paused,
          screen_share = screenShare,
          description = description,
          msid = msid,
          app_data = appData,
          mime_type = mimeType,
          unknownFields = unknownFields
        )
      }

      // Redaction copies every scalar unchanged, redacts only the nested description and drops
      // unknown fields.
      override fun redact(value: ProducerCreateRequest): ProducerCreateRequest = ProducerCreateRequest(
        kind = value.kind,
        paused = value.paused,
        screen_share = value.screen_share,
        description = value.description?.let(SessionDescription.ADAPTER::redact),
        msid = value.msid,
        app_data = value.app_data,
        mime_type = value.mime_type,
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
