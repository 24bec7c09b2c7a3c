/*
 * Wraps two optional nested RtpCapabilities messages, one for the sender and one for the receiver,
 * with the protobuf adapter that sizes, encodes, decodes and redacts them. Each nested value is
 * delegated to RtpCapabilities.ADAPTER under tag 1 or 2, and an absent side is never written, so
 * it decodes back as null. Unknown fields read during decoding are kept and written back after the
 * known fields, and equality and hashing include them.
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

class PeerRtpCapabilities(
    val sender: media.RtpCapabilities? = null,
    val receiver: media.RtpCapabilities? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<media.PeerRtpCapabilities, Nothing>(ADAPTER, unknownFields) {
    // Kotlin messages have no builder
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PeerRtpCapabilities) return false
        if (unknownFields != other.unknownFields) return false
        if (sender != other.sender) return false
        if (receiver != other.receiver) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result != 0) return result
        result = unknownFields.hashCode()
        // Nested hashes come from the RtpCapabilities messages themselves; a null side contributes
        // 0, and the total is stored in the base class for reuse unless it is 0.
        result = result * 37 + (sender?.hashCode() ?: 0)
        result = result * 37 + (receiver?.hashCode() ?: 0)
        super.hashCode = result
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Each side that is present prints through the nested message's own toString; absent sides
        // are left out, so a message with neither prints only the prefix and braces.
        if (sender != null) result += """sender=$sender"""
        if (receiver != null) result += """receiver_=$receiver"""
        return result.joinToString(prefix = "PeerRtpCapabilitites{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        val ADAPTER: ProtoAdapter<media.PeerRtpCapabilities> = object :
            ProtoAdapter<media.PeerRtpCapabilities>(
            FieldEncoding.LENGTH_DELIMITED, 
            media.PeerRtpCapabilities::class, 
            "type.googleapis.com/media.PeerRtpCapabilitites", 
            Syntax.PROTO_3, 
            null, 
            "media/common.proto"
        ) {
            override fun encodedSize(value: media.PeerRtpCapabilities): Int {
                var size = value.unknownFields.size
                // The null checks here and in both encode methods must match, or the declared size
                // would differ from the bytes written.
                if (value.sender != null) size += media.RtpCapabilities.ADAPTER.encodedSizeWithTag(1, value.sender)
                if (value.receiver != null) size += media.RtpCapabilities.ADAPTER.encodedSizeWithTag(2, value.receiver)
                return size
            }

            override fun encode(writer: ProtoWriter, value: media.PeerRtpCapabilities) {
                if (value.sender != null) media.RtpCapabilities.ADAPTER.encodeWithTag(writer, 1, value.sender)
                if (value.receiver != null) media.RtpCapabilities.ADAPTER.encodeWithTag(writer, 2, value.receiver)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: media.PeerRtpCapabilities) {
                writer.writeBytes(value.unknownFields)
                // Receiver is written first because the reverse writer prepends, so the output
                // still reads sender, receiver, then unknown fields.
                if (value.receiver != null) media.RtpCapabilities.ADAPTER.encodeWithTag(writer, 2, value.receiver)
                if (value.sender != null) media.RtpCapabilities.ADAPTER.encodeWithTag(writer, 1, value.sender)
            }

            override fun decode(reader: ProtoReader): media.PeerRtpCapabilities {
                var sender: media.RtpCapabilities? = null
                var receiver: media.RtpCapabilities? = null
                val unknownFields = reader.forEachTag { tag -> when (tag) {
                    // If a tag repeats, the later nested message replaces the earlier one rather
                    // than merging with it.
                    1 -> sender = media.RtpCapabilities.ADAPTER.decode(reader)
                    2 -> receiver = media.RtpCapabilities.ADAPTER.decode(reader)
                    else -> reader.readUnknownField(tag)
                } }
                return media.PeerRtpCapabilities(
                    sender = sender,
                    receiver = receiver,
                    unknownFields = unknownFields
                )
            }

            // Redaction recurses into each present side through the nested adapter, then drops
            // this level's unknown fields.
            override fun redact(value: media.PeerRtpCapabilities): media.PeerRtpCapabilities = media.PeerRtpCapabilities(
                sender = value.sender?.let(media.RtpCapabilities.ADAPTER::redact),
                receiver = value.receiver?.let(media.RtpCapabilities.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }
    }
}
