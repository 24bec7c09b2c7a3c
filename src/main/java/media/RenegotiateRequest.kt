/*
 * Pairs a transport id with an optional nested SessionDescription as a proto3 message, together
 * with the Wire adapter that sizes, writes and reads it. The description travels as an embedded
 * message under tag 2 through SessionDescription.ADAPTER, so its bytes, its decoding and its
 * redaction all come from that adapter. Every constructor argument has a default, so
 * RenegotiateRequest() is an empty message with no unknown fields.
 */
package media

import com.squareup.wire.internal.sanitize
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax
import okio.ByteString

class RenegotiateRequest(
    val transportId: String = "",
    val description: SessionDescription? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<RenegotiateRequest, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RenegotiateRequest) return false
        // A null description differs from a present but empty one. The same holds on the wire,
        // because a non-null description is always written with its tag 2 header.
        if (unknownFields != other.unknownFields) return false
        if (transportId != other.transportId) return false
        if (description != other.description) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in the base class with 0 meaning not yet computed. A null description
        // contributes 0, and a present one contributes its own hashCode.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + transportId.hashCode()
            result = result * 37 + (description?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """transport_id=${sanitize(transportId)}"""
        // The description's own toString is embedded in this text, so the output depends on
        // SessionDescription.
        if (description != null) result += """description=$description"""
        return result.joinToString(prefix = "RenegotiateRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        val ADAPTER: ProtoAdapter<RenegotiateRequest> = object : ProtoAdapter<RenegotiateRequest>(
            FieldEncoding.LENGTH_DELIMITED, 
            RenegotiateRequest::class, 
            "type.googleapis.com/media.RenegotiateRequest", 
            Syntax.PROTO_3, 
            null, 
            "media/common.proto"
        ) {
            // These checks must match both encode methods, because a parent writes this size as
            // the message's length. For a non-null description, encodedSizeWithTag counts the tag
            // key, the length varint and the nested message's bytes.
            override fun encodedSize(value: RenegotiateRequest): Int {
                var size = value.unknownFields.size
                if (value.transportId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.transportId)
                if (value.description != null) size += SessionDescription.ADAPTER.encodedSizeWithTag(2, value.description)
                return size
            }

            override fun encode(writer: ProtoWriter, value: RenegotiateRequest) {
                if (value.transportId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.transportId)
                if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 2, value.description)
                writer.writeBytes(value.unknownFields)
            }

            // Writing back to front puts unknownFields first and tag 2 before tag 1, which gives
            // the same final byte order as the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: RenegotiateRequest) {
                writer.writeBytes(value.unknownFields)
                if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 2, value.description)
                if (value.transportId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.transportId)
            }
            // Redaction of the nested message is handed to SessionDescription.ADAPTER, transportId
            // is kept, and unknownFields is dropped through the constructor default.
            override fun redact(value: RenegotiateRequest): RenegotiateRequest = RenegotiateRequest(value.transportId, value.description?.let(SessionDescription.ADAPTER::redact))


            override fun decode(reader: ProtoReader): RenegotiateRequest {
                var transportId: String = ""
                var description: SessionDescription? = null
                
                val token = reader.beginMessage()
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        1 -> transportId = ProtoAdapter.STRING.decode(reader)
                        // A repeated tag 2 replaces the earlier description instead of merging the
                        // two.
                        2 -> description = SessionDescription.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                val unknownFields = reader.endMessageAndGetUnknownFields(token)
                return RenegotiateRequest(transportId, description, unknownFields)
            }
        }

        private const val serialVersionUID: Long = 0L
    }
}
