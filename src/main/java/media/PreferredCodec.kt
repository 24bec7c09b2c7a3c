/*
 * Carries optional preferred codec names for audio and for video as a two-field protobuf message,
 * with the adapter that sizes, writes, reads and redacts it. Both fields are nullable and are
 * written only when set, so a decoded instance tells an absent name (null) apart from an empty
 * one. The adapter writes field 1, field 2 and then the unknown bytes kept from decoding, and
 * equals and hashCode cover the same data.
 */
package media

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import okio.ByteString

class PreferredCodec(
    val audio: String? = null,
    val video: String? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<PreferredCodec, Nothing>(ADAPTER, unknownFields) {
    // Kotlin messages have no builder
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PreferredCodec) return false
        if (unknownFields != other.unknownFields) return false
        if (audio != other.audio) return false
        if (video != other.video) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        // Only a nonzero cached hash is trusted, since 0 marks one that has not been computed.
        if (result != 0) return result
        result = unknownFields.hashCode()
        result = result * 37 + (audio?.hashCode() ?: 0)
        result = result * 37 + (video?.hashCode() ?: 0)
        super.hashCode = result
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        if (audio != null) result += """audio=${sanitize(audio)}"""
        // Null names are omitted from the text, so an instance with neither field set prints as
        // PreferredCodec{}.
        if (video != null) result += """video=${sanitize(video)}"""
        return result.joinToString(prefix = "PreferredCodec{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        val ADAPTER: ProtoAdapter<PreferredCodec> = object : ProtoAdapter<PreferredCodec>(
            FieldEncoding.LENGTH_DELIMITED, 
            PreferredCodec::class, 
            "type.googleapis.com/media.PreferredCodec", 
            Syntax.PROTO_3, 
            null, 
            "media/common.proto"
        ) {
            override fun encodedSize(value: PreferredCodec): Int {
                var size = value.unknownFields.size
                // encodedSizeWithTag yields 0 for a null name but counts an empty string, matching
                // what encode writes in each case.
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.audio)
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.video)
                return size
            }

            override fun encode(writer: ProtoWriter, value: PreferredCodec) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.audio)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.video)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: PreferredCodec) {
                writer.writeBytes(value.unknownFields)
                // Video goes before audio because the reverse writer builds the output back to
                // front.
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.video)
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.audio)
            }

            override fun decode(reader: ProtoReader): PreferredCodec {
                var audio: String? = null
                var video: String? = null
                // A name that appears twice keeps its last value; tags other than 1 and 2 are
                // collected as unknown fields.
                val unknownFields = reader.forEachTag { tag -> when (tag) {
                    1 -> audio = ProtoAdapter.STRING.decode(reader)
                    2 -> video = ProtoAdapter.STRING.decode(reader)
                    else -> reader.readUnknownField(tag)
                } }
                return PreferredCodec(
                    audio = audio,
                    video = video,
                    unknownFields = unknownFields
                )
            }

            // Both names are copied unchanged; only the unknown fields are cleared.
            override fun redact(value: PreferredCodec): PreferredCodec = PreferredCodec(
                audio = value.audio,
                video = value.video,
                unknownFields = ByteString.EMPTY
            )
        }
    }
}
