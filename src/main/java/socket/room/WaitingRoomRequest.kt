/*
 * Holds a peer id, a user id and a display name as three proto3 string fields, together with a
 * Wire adapter that sizes, writes and reads them. Empty strings are the default, so the adapter
 * leaves them out on write and restores them as empty on read. Any tags other than 1 to 3 are kept
 * as unknown-field bytes and written back after the known fields. The forward encoder writes the
 * tags in ascending order, and the reverse encoder writes them in the opposite order, so both
 * produce the same bytes.
 */
package socket.room

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

class WaitingRoomRequest(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY
    )
    val peer_id: String,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY
    )
    val user_id: String,
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY
    )
    val display_name: String,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<WaitingRoomRequest, Nothing>(ADAPTER, unknownFields) {
    // This message has no builder.
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is WaitingRoomRequest) return false
        // Retained unknown bytes count toward equality as well as the three strings.
        if (unknownFields != other.unknownFields) return false
        if (peer_id != other.peer_id) return false
        if (user_id != other.user_id) return false
        if (display_name != other.display_name) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        // The three strings are folded in with a multiplier of 37 on top of the unknown-field
        // hash. The result is cached in the shared field unless it comes out as zero.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + peer_id.hashCode()
            result = result * 37 + user_id.hashCode()
            result = result * 37 + display_name.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // All three fields are printed even when empty, and each one goes through Wire's sanitize
        // helper before the parts are joined.
        result += """peer_id=${sanitize(peer_id)}"""
        result += """user_id=${sanitize(user_id)}"""
        result += """display_name=${sanitize(display_name)}"""
        return result.joinToString(prefix = "WaitingRoomRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        val ADAPTER: ProtoAdapter<WaitingRoomRequest> = object : ProtoAdapter<WaitingRoomRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            WaitingRoomRequest::class,
            "type.googleapis.com/socket.room.WaitingRoomRequest",
            PROTO_3,
            null,
            "socket/room.proto"
        ) {
            override fun encodedSize(`value`: WaitingRoomRequest): Int {
                var size = value.unknownFields.size
                // A field contributes only when non-empty: a peer_id of "abc" adds one key byte,
                // one length byte and three data bytes, 5 in total.
                if (value.peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peer_id)
                if (value.user_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.user_id)
                if (value.display_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.display_name)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: WaitingRoomRequest) {
                if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
                if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.user_id)
                if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.display_name)
                writer.writeBytes(value.unknownFields)
            }

            // The unknown fields go first, then the tags from 3 down to 1, because the reverse
            // writer fills its buffer from the end; the output reads tags 1, 2, 3 followed by the
            // unknown fields.
            override fun encode(writer: ReverseProtoWriter, `value`: WaitingRoomRequest) {
                writer.writeBytes(value.unknownFields)
                if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.display_name)
                if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.user_id)
                if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
            }
            // Returns a copy with the same three strings, but without the unknown fields.
            override fun redact(value: WaitingRoomRequest): WaitingRoomRequest = WaitingRoomRequest(value.peer_id, value.user_id, value.display_name)


            override fun decode(reader: ProtoReader): WaitingRoomRequest {
                var peer_id: String = ""
                var user_id: String = ""
                var display_name: String = ""
                // Fields start as empty strings so that a missing tag decodes to the proto3
                // default. If a tag appears more than once, the last value read is kept.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> peer_id = ProtoAdapter.STRING.decode(reader)
                        2 -> user_id = ProtoAdapter.STRING.decode(reader)
                        3 -> display_name = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return WaitingRoomRequest(
                    peer_id = peer_id,
                    user_id = user_id,
                    display_name = display_name,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
