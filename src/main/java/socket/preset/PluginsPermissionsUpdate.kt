/*
 * Holds two optional flags, can_close and can_start, and converts them to and from protobuf bytes
 * through the companion ADAPTER, using the library's BOOL adapter on tags 1 and 2. Decoding keeps
 * any other tag as unknownFields, and both encode paths write those bytes back after the known
 * fields. equals, hashCode and toString cover the two flags plus unknownFields. redact keeps both
 * flags while dropping the unknown bytes.
 */
package socket.preset

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

/**
 * A null flag is absent from the encoding, while false is still written, so the two stay
 * distinguishable after a round trip.
 */
class PluginsPermissionsUpdate(
    can_close: Boolean?,
    can_start: Boolean?,
    unknownFields: ByteString
) : Message<PluginsPermissionsUpdate, Nothing>(
    ADAPTER, unknownFields
) {
    /**
     * Always throws; make modified copies with the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

    val can_close: Boolean? = can_close

    val can_start: Boolean? = can_start

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PluginsPermissionsUpdate) return false
        // Unknown bytes are part of equality, so decoded data that carried extra fields will not
        // equal a freshly built value with the same flags.
        if (unknownFields != other.unknownFields) return false
        if (can_close != other.can_close) return false
        if (can_start != other.can_start) return false
        return true
    }

    override fun hashCode(): Int {
        // super.hashCode holds the cached hash with 0 as "unset"; a computed hash of 0 is recalculated each
        // call, still giving the same result.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // A null flag adds 0, so a value with both flags null hashes to
            // unknownFields.hashCode() * 37 * 37, with normal Int wraparound.
            result = result * 37 + (can_close?.hashCode() ?: 0)
            result = result * 37 + (can_start?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Null flags are skipped: can_close = false alone prints
        // PluginsPermissionsUpdate{can_close=false}.
        if (can_close != null) result += ("can_close=" + can_close)
        if (can_start != null) result += ("can_start=" + can_start)
        return result.joinToString(prefix = "PluginsPermissionsUpdate{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        val ADAPTER: ProtoAdapter<PluginsPermissionsUpdate> = object : ProtoAdapter<PluginsPermissionsUpdate>(
            FieldEncoding.LENGTH_DELIMITED,
            PluginsPermissionsUpdate::class,
            "type.googleapis.com/socket.preset.PluginsPermissionsUpdate",
            Syntax.PROTO_3,
            null,
            "socket/preset.proto"
        ) {
            override fun redact(value: PluginsPermissionsUpdate): PluginsPermissionsUpdate = PluginsPermissionsUpdate(value.can_close, value.can_start, ByteString.EMPTY)

            // Worked example: can_close = true and can_start = false, with no unknown fields, give
            // 2 + 2 = 4 bytes, each flag taking one key byte and one value byte.
            override fun encodedSize(value: PluginsPermissionsUpdate): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.can_close)
                size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.can_start)
                return size
            }

            override fun encode(writer: ProtoWriter, value: PluginsPermissionsUpdate) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.can_close)
                ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.can_start)
                writer.writeBytes(value.unknownFields)
            }

            // Tags are written 2 then 1 after the unknown bytes because the reverse writer fills
            // from the end, yielding the same final order as the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: PluginsPermissionsUpdate) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.can_start)
                ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.can_close)
            }

            override fun decode(reader: ProtoReader): PluginsPermissionsUpdate {
                var can_close: Boolean? = null
                var can_start: Boolean? = null
                // beginMessage() begins the bounded read; its token is needed to close the message and
                // collect the skipped fields.
                val token = reader.beginMessage()
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        // A tag seen twice keeps its last value.
                        1 -> can_close = ProtoAdapter.BOOL.decode(reader)
                        2 -> can_start = ProtoAdapter.BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // A flag whose tag never appeared stays null, not false.
                return PluginsPermissionsUpdate(
                    can_close = can_close,
                    can_start = can_start,
                    unknownFields = reader.endMessageAndGetUnknownFields(token)
                )
            }
        }
    }
}
