/*
 * Codec maps a protobuf message with four fields to an immutable Kotlin value and back. The
 * companion ADAPTER does the wire work. encodedSize and both encode overloads must apply the same
 * skip rules. decode rebuilds an instance tag by tag and keeps unrecognised tags as unknownFields.
 * equals, hashCode and toString read the same fields, so a new field must be added to all of them
 * and to the adapter.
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
 * Nullable channels and sdp_fmtp_line keep an absent field apart from 0 or empty. clock_rate and
 * mime_type do not, so after a round trip 0 and "" look the same as a missing field.
 */
class Codec(
    public val channels: Int?,
    public val clock_rate: Int,
    public val mime_type: String,
    public val sdp_fmtp_line: String?,
    unknownFields: ByteString,
) : Message<Codec, Nothing>(ADAPTER, unknownFields) {
    /**
     * The HIDDEN level keeps Kotlin callers from reaching this method, and any caller that does
     * reach it gets an AssertionError.
     */
    @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing = throw AssertionError("Builders are only available in a javaInterop build")

    /**
     * Unknown bytes count too, so two instances with equal fields but different preserved unknown
     * bytes are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Codec) return false
        if (unknownFields != other.unknownFields) return false
        if (channels != other.channels) return false
        if (clock_rate != other.clock_rate) return false
        if (mime_type != other.mime_type) return false
        if (sdp_fmtp_line != other.sdp_fmtp_line) return false
        return true
    }

    /**
     * The result is cached in the inherited hashCode field, where 0 means not yet computed. A hash
     * that really is 0 is therefore recomputed on every call. Each field folds in as result * 37 +
     * its hash, with null counting as 0.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (channels?.hashCode() ?: 0)
            result = result * 37 + clock_rate.hashCode()
            result = result * 37 + mime_type.hashCode()
            result = result * 37 + (sdp_fmtp_line?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    /**
     * Null optional fields are left out of the text, but clock_rate and mime_type always appear,
     * even at 0 or empty.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        if (channels != null) result += """channels=$channels"""
        result += """clock_rate=$clock_rate"""
        result += """mime_type=${sanitize(mime_type)}"""
        if (sdp_fmtp_line != null) result += """sdp_fmtp_line=${sanitize(sdp_fmtp_line)}"""
        return result.joinToString(prefix = "Codec{", separator = ", ", postfix = "}")
    }

    public companion object {
        public val ADAPTER: ProtoAdapter<Codec> = object : ProtoAdapter<Codec>(
            FieldEncoding.LENGTH_DELIMITED, 
            Codec::class, 
            "type.googleapis.com/media.Codec", 
            Syntax.PROTO_3, 
            null, 
            "media/common.proto"
        ) {
            // This size must match what encode writes, because Wire uses it for the length prefix
            // when Codec is nested. Example: channels=2, clock_rate=48000 and a 10-byte mime_type
            // give 2 + 4 + 12 = 18 bytes, since 48000 needs a 3-byte varint after a 1-byte key.
            override fun encodedSize(value: Codec): Int {
                var size = value.unknownFields.size
                // channels is counted whenever it is non-null, even at 0 (2 bytes), because the
                // INT32 adapter skips only null. A negative value takes a 10-byte varint.
                size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.channels)
                if (value.clock_rate != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.clock_rate)
                if (value.mime_type != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.mime_type)
                size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.sdp_fmtp_line)
                return size
            }

            override fun encode(writer: ProtoWriter, value: Codec) {
                ProtoAdapter.INT32.encodeWithTag(writer, 1, value.channels)
                if (value.clock_rate != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.clock_rate)
                if (value.mime_type != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.mime_type)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.sdp_fmtp_line)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer takes the fields from the last tag to the first.
            override fun encode(writer: ReverseProtoWriter, value: Codec) {
                // Unknown bytes are written first here so that they end up last, which gives the
                // same bytes as the forward encode.
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.sdp_fmtp_line)
                if (value.mime_type != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.mime_type)
                if (value.clock_rate != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.clock_rate)
                ProtoAdapter.INT32.encodeWithTag(writer, 1, value.channels)
            }

            // Any field that is missing keeps its default: null for the optional ones, and 0 or ""
            // for the others. If a tag appears more than once, the last value wins.
            // No field of this message is redacted.
            override fun redact(value: Codec): Codec = value

            override fun decode(reader: ProtoReader): Codec {
                var channels: Int? = null
                var clock_rate: Int = 0
                var mime_type: String = ""
                var sdp_fmtp_line: String? = null
                // forEachTag runs the lambda once per tag and returns the bytes gathered by
                // readUnknownField. Tags other than 1 to 4 therefore survive in unknownFields, and
                // encode writes them back.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> channels = ProtoAdapter.INT32.decode(reader)
                        2 -> clock_rate = ProtoAdapter.INT32.decode(reader)
                        3 -> mime_type = ProtoAdapter.STRING.decode(reader)
                        4 -> sdp_fmtp_line = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return Codec(
                    channels = channels,
                    clock_rate = clock_rate,
                    mime_type = mime_type,
                    sdp_fmtp_line = sdp_fmtp_line,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
