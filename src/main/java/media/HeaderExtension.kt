/*
 * Holds a protobuf message with an optional direction string and a URI, along with the adapter
 * that sizes, writes, reads and redacts it. The adapter's encodedSize must agree with both encode
 * methods, which write field 1, then field 2, then any unknown fields kept from decoding. Decoding
 * builds a new instance, and equals, hashCode and toString all work on the same two fields plus
 * the unknown bytes.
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

class HeaderExtension(
    val direction: String? = null,
    val uri: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<HeaderExtension, Nothing>(ADAPTER, unknownFields) {
    // Kotlin messages have no builder
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is HeaderExtension) return false
        if (unknownFields != other.unknownFields) return false
        if (direction != other.direction) return false
        if (uri != other.uri) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in the base class, where 0 means not yet computed, so a hash that
        // really comes out as 0 is recomputed on every call.
        var result = super.hashCode
        if (result != 0) return result
        result = unknownFields.hashCode()
        result = result * 37 + (direction?.hashCode() ?: 0)
        result = result * 37 + uri.hashCode()
        super.hashCode = result
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        if (direction != null) result += """direction=${sanitize(direction)}"""
        result += """uri=${sanitize(uri)}"""
        return result.joinToString(prefix = "HeaderExtension{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        val ADAPTER: ProtoAdapter<HeaderExtension> = object : ProtoAdapter<HeaderExtension>(
            FieldEncoding.LENGTH_DELIMITED, 
            HeaderExtension::class, 
            "type.googleapis.com/media.HeaderExtension", 
            Syntax.PROTO_3, 
            null, 
            "media/common.proto"
        ) {
            override fun encodedSize(value: HeaderExtension): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.direction)
                // An empty uri is the proto3 default and is left out, while a null direction adds
                // nothing and an empty-string direction is still counted, so these sizes must
                // mirror encode exactly.
                if (value.uri != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.uri)
                return size
            }

            override fun encode(writer: ProtoWriter, value: HeaderExtension) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.direction)
                if (value.uri != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.uri)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: HeaderExtension) {
                // The reverse writer fills its buffer from the end, so the steps run in the
                // opposite order to produce the same bytes as the forward encode.
                writer.writeBytes(value.unknownFields)
                if (value.uri != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.uri)
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.direction)
            }

            override fun decode(reader: ProtoReader): HeaderExtension {
                var direction: String? = null
                var uri: String = ""
                // forEachTag returns the bytes of tags this message does not know; a repeated tag
                // 1 or 2 simply overwrites, so the last value read wins, and a missing uri stays
                // empty.
                val unknownFields = reader.forEachTag { tag -> when (tag) {
                    1 -> direction = ProtoAdapter.STRING.decode(reader)
                    2 -> uri = ProtoAdapter.STRING.decode(reader)
                    else -> reader.readUnknownField(tag)
                } }
                return HeaderExtension(
                    direction = direction,
                    uri = uri,
                    unknownFields = unknownFields
                )
            }

            // Redaction keeps both fields and only drops the unknown fields.
            override fun redact(value: HeaderExtension): HeaderExtension = HeaderExtension(
                direction = value.direction,
                uri = value.uri,
                unknownFields = ByteString.EMPTY
            )
        }
    }
}
