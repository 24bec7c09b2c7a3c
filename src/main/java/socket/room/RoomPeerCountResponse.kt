/*
 * Holds a single 64-bit peer count as an immutable proto3 message, with a Wire adapter that
 * converts it to and from bytes. The adapter writes field 1 only when the count is non-zero and
 * then appends any unknown fields kept from decoding, so extra bytes from a newer schema survive a
 * decode and re-encode.
 */
package socket.room

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import okio.ByteString

class RoomPeerCountResponse(
    val peerCount: Long,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<RoomPeerCountResponse, Nothing>(ADAPTER, unknownFields) {
    // This message has no builder.
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RoomPeerCountResponse) return false
        // Unknown fields take part in equality, so two messages with the same count but different
        // retained extra bytes are not equal.
        if (unknownFields != other.unknownFields) return false
        if (peerCount != other.peerCount) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        // A zero in the cached field means not yet computed, so the hash is built once and stored;
        // a hash that is itself zero is recomputed on every call.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + peerCount.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """count=$peerCount"""
        return result.joinToString(prefix = "RoomPeerCountResponse{", separator = ", ", postfix = "}")
    }

    companion object {
        val ADAPTER: ProtoAdapter<RoomPeerCountResponse> = object : ProtoAdapter<RoomPeerCountResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            RoomPeerCountResponse::class,
            "type.googleapis.com/socket.room.RoomPeerCountResponse",
            PROTO_3,
            null,
            "socket/room.proto"
        ) {
            override fun encodedSize(`value`: RoomPeerCountResponse): Int {
                var size = value.unknownFields.size
                // Must match what encode writes: a count of 5 costs one key byte plus one varint
                // byte, 2 in total, while zero costs nothing because proto3 omits default values.
                if (value.peerCount != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.peerCount)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: RoomPeerCountResponse) {
                if (value.peerCount != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.peerCount)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer from the end, so writing the unknown fields
            // first and the count last yields the same byte order as the forward encode.
            override fun encode(writer: ReverseProtoWriter, `value`: RoomPeerCountResponse) {
                writer.writeBytes(value.unknownFields)
                if (value.peerCount != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.peerCount)
            }
            override fun redact(value: RoomPeerCountResponse): RoomPeerCountResponse = RoomPeerCountResponse(value.peerCount)


            override fun decode(reader: ProtoReader): RoomPeerCountResponse {
                var peerCount: Long = 0L
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // A repeated tag 1 overwrites the earlier value, so the last count read
                        // wins.
                        1 -> peerCount = ProtoAdapter.INT64.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return RoomPeerCountResponse(
                    peerCount = peerCount,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
