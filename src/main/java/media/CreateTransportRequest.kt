/*
 * CreateTransportRequest holds a consuming flag, an optional force_tcp flag and an optional nested
 * SessionDescription, with a companion ADAPTER for protobuf encoding and decoding. consuming
 * follows proto3 defaults and is written only when true. force_tcp is written whenever it is
 * non-null, so false and absent stay distinct. encodedSize and both encoders apply the same
 * checks, and decode starts from the defaults and keeps unrecognised tags.
 */
package media

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

/**
 * Every parameter has a default, so CreateTransportRequest() gives consuming=false with no flag,
 * no description and no unknown bytes.
 */
class CreateTransportRequest(
    public val consuming: Boolean = false,
    public val force_tcp: Boolean? = null,
    public val description: SessionDescription? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<CreateTransportRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

    /**
     * Unknown bytes take part in the comparison, so a decoded request carrying extra tags differs
     * from one built with the same values.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CreateTransportRequest) return false
        if (unknownFields != other.unknownFields) return false
        if (consuming != other.consuming) return false
        if (force_tcp != other.force_tcp) return false
        if (description != other.description) return false
        return true
    }

    /**
     * The hash is cached in the inherited hashCode field, and a real result of 0 is recomputed on
     * every call.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + consuming.hashCode()
            result = result * 37 + (force_tcp?.hashCode() ?: 0)
            result = result * 37 + (description?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    /**
     * consuming is always printed, even when false, while an absent force_tcp or description is
     * skipped.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """consuming=$consuming"""
        if (force_tcp != null) result += """force_tcp=$force_tcp"""
        if (description != null) result += """description=$description"""
        return result.joinToString(prefix = "CreateTransportRequest{", separator = ", ", postfix = "}")
    }

    public companion object {
        public val ADAPTER: ProtoAdapter<CreateTransportRequest> = object :
                ProtoAdapter<CreateTransportRequest>(
            FieldEncoding.LENGTH_DELIMITED, 
            CreateTransportRequest::class, 
            "type.googleapis.com/media.CreateTransportRequest", 
            Syntax.PROTO_3, 
            null, 
            "media/common.proto"
        ) {
            // Example: consuming=true and force_tcp=false give 2 + 2 = 4 bytes, each being a
            // one-byte key plus a one-byte value. consuming=false with force_tcp=null gives 0.
            override fun encodedSize(value: CreateTransportRequest): Int {
                var size = value.unknownFields.size
                if (value.consuming) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.consuming)
                // The BOOL adapter skips only null, so force_tcp=false still costs 2 bytes and
                // decodes back as false rather than null.
                size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.force_tcp)
                if (value.description != null) size +=
                        SessionDescription.ADAPTER.encodedSizeWithTag(3, value.description)
                return size
            }

            override fun encode(writer: ProtoWriter, value: CreateTransportRequest) {
                if (value.consuming) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.consuming)
                ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.force_tcp)
                if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 3,
                    value.description)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer takes the fields from the last tag to the first.
            override fun encode(writer: ReverseProtoWriter, value: CreateTransportRequest) {
                // Unknown bytes go first so that they land after tag 1 in the finished output, as
                // they do in the forward encode.
                writer.writeBytes(value.unknownFields)
                if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 3,
                    value.description)
                ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.force_tcp)
                if (value.consuming) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.consuming)
            }
            // Leaving out the last argument takes the constructor default. The copy keeps the
            // three fields, and the description itself is not redacted, but the unknown bytes are
            // lost.
            override fun redact(value: CreateTransportRequest): CreateTransportRequest = CreateTransportRequest(value.consuming, value.force_tcp, value.description)

            override fun decode(reader: ProtoReader): CreateTransportRequest {
                var consuming: Boolean = false
                var force_tcp: Boolean? = null
                var description: SessionDescription? = null
                // A later tag with the same number overwrites the earlier one, and any other tag
                // is kept in the returned unknownFields.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> consuming = ProtoAdapter.BOOL.decode(reader)
                        2 -> force_tcp = ProtoAdapter.BOOL.decode(reader)
                        3 -> description = SessionDescription.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return CreateTransportRequest(
                    consuming = consuming,
                    force_tcp = force_tcp,
                    description = description,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
