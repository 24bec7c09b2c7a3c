/*
 * CreateTransportResponse holds a transport id, an optional nested SessionDescription and an
 * optional transcription_enabled flag, plus a companion ADAPTER that moves it to and from protobuf
 * bytes. The encoding drops transport_id when empty and description when null.
 * transcription_enabled is dropped only when null, so an explicit false is still sent. Sizing and
 * both encoders must agree on these checks. decode returns defaults for absent tags and keeps
 * unknown ones.
 */
package media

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
 * There are no defaults here, so callers supply every argument, including unknownFields.
 */
class CreateTransportResponse(
    public val transport_id: String,
    public val description: SessionDescription?,
    public val transcription_enabled: Boolean?,
    unknownFields: ByteString,
) : Message<CreateTransportResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

    /**
     * Nested descriptions are compared by their own equals, and unknown bytes count as well.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CreateTransportResponse) return false
        if (unknownFields != other.unknownFields) return false
        if (transport_id != other.transport_id) return false
        if (description != other.description) return false
        if (transcription_enabled != other.transcription_enabled) return false
        return true
    }

    /**
     * The hash is memoised in the inherited hashCode field, where 0 marks a value not yet
     * computed. A hash that really is 0 is recomputed each time.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + transport_id.hashCode()
            result = result * 37 + (description?.hashCode() ?: 0)
            result = result * 37 + (transcription_enabled?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    /**
     * An absent description or transcription_enabled is left out of the text, while transport_id
     * appears even when empty.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        // sanitize is applied to the string before it goes into the text form. The
        // Boolean and nested fields are printed as they are.
        result += """transport_id=${sanitize(transport_id)}"""
        if (description != null) result += """description=$description"""
        if (transcription_enabled != null) result +=
                """transcription_enabled=$transcription_enabled"""
        return result.joinToString(prefix = "CreateTransportResponse{", separator = ", ", postfix = "}")
    }

    public companion object {
        public val ADAPTER: ProtoAdapter<CreateTransportResponse> = object :
                ProtoAdapter<CreateTransportResponse>(
            FieldEncoding.LENGTH_DELIMITED, 
            CreateTransportResponse::class, 
            "type.googleapis.com/media.CreateTransportResponse", 
            Syntax.PROTO_3, 
            null, 
            "media/common.proto"
        ) {
            // Example: an 8-byte transport_id with transcription_enabled=false and no description
            // gives (1 + 1 + 8) + (1 + 1) = 12 bytes. The description term, when present, includes
            // its own tag and length prefix.
            override fun encodedSize(value: CreateTransportResponse): Int {
                var size = value.unknownFields.size
                // Empty ids are skipped, so a decoded response cannot show whether the id was
                // empty or missing.
                if (value.transport_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
                    value.transport_id)
                if (value.description != null) size +=
                        SessionDescription.ADAPTER.encodedSizeWithTag(2, value.description)
                // This is added without a check because the BOOL adapter returns 0 only for null,
                // so false still costs 2 bytes.
                size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.transcription_enabled)
                return size
            }

            override fun encode(writer: ProtoWriter, value: CreateTransportResponse) {
                if (value.transport_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
                    value.transport_id)
                if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 2,
                    value.description)
                ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.transcription_enabled)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer takes the fields from the last tag to the first.
            override fun encode(writer: ReverseProtoWriter, value: CreateTransportResponse) {
                // Unknown bytes are written first so that they end up last, giving the same bytes
                // as the forward encode.
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.transcription_enabled)
                if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 2,
                    value.description)
                if (value.transport_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
                    value.transport_id)
            }
            // The copy keeps all three fields, with the nested description as it is, and drops
            // only the preserved unknown bytes.
            override fun redact(value: CreateTransportResponse): CreateTransportResponse = CreateTransportResponse(value.transport_id, value.description, value.transcription_enabled, ByteString.EMPTY)

            // The locals hold defaults until a tag overwrites them, so a missing
            // transcription_enabled stays null rather than false.
            override fun decode(reader: ProtoReader): CreateTransportResponse {
                var transport_id: String = ""
                var description: SessionDescription? = null
                var transcription_enabled: Boolean? = null
                // When tag 2 repeats, the later description replaces the earlier one instead of
                // merging with it. Tags other than 1 to 3 go through readUnknownField into the
                // returned bytes.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> transport_id = ProtoAdapter.STRING.decode(reader)
                        2 -> description = SessionDescription.ADAPTER.decode(reader)
                        3 -> transcription_enabled = ProtoAdapter.BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return CreateTransportResponse(
                    transport_id = transport_id,
                    description = description,
                    transcription_enabled = transcription_enabled,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
