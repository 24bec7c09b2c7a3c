/*
 * Carries a list of Peer messages as repeated field 1 of a proto3 message, with a Wire adapter for
 * sizing, encoding, decoding and redacting it. Encoding delegates each element to Peer.ADAPTER and
 * then appends the retained unknown fields. Decoding collects every occurrence of tag 1 in arrival
 * order and hands the list to the constructor, which stores its own unmodifiable copy.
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
import com.squareup.wire.internal.immutableCopyOf
import okio.ByteString

class RoomPeersInfoResponse(
    peers: List<Peer> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY
) : Message<RoomPeersInfoResponse, Nothing>(ADAPTER, unknownFields) {
    @field:WireField(
        tag = 1,
        adapter = "socket.room.Peer#ADAPTER",
        label = WireField.Label.REPEATED
    )
    /**
     * Stores an unmodifiable copy of the list, so later changes to the caller's list do not reach
     * the message.
     */
    val peers: List<Peer> = immutableCopyOf("peers", peers)

    // This message has no builder.
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RoomPeersInfoResponse) return false
        if (unknownFields != other.unknownFields) return false
        if (peers != other.peers) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + peers.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // An empty list prints as RoomPeersInfoResponse{} with no peers entry.
        if (peers.isNotEmpty()) result += """peers=$peers"""
        return result.joinToString(prefix = "RoomPeersInfoResponse{", separator = ", ", postfix = "}")
    }

    companion object {
        val ADAPTER: ProtoAdapter<RoomPeersInfoResponse> = object : ProtoAdapter<RoomPeersInfoResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            RoomPeersInfoResponse::class,
            "type.googleapis.com/socket.room.RoomPeersInfoResponse",
            PROTO_3,
            null,
            "socket/room.proto"
        ) {
            override fun encodedSize(`value`: RoomPeersInfoResponse): Int {
                var size = value.unknownFields.size
                // Each peer is written as its own tag-1 record with a length prefix, so the size
                // is the sum over all elements, and an empty list adds nothing.
                size += Peer.ADAPTER.asRepeated().encodedSizeWithTag(1, value.peers)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: RoomPeersInfoResponse) {
                Peer.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.peers)
                writer.writeBytes(value.unknownFields)
            }

            // The peers are written after the unknown fields because the reverse writer builds the
            // output from the end, which keeps the same final order as the forward encode.
            override fun encode(writer: ReverseProtoWriter, `value`: RoomPeersInfoResponse) {
                writer.writeBytes(value.unknownFields)
                Peer.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.peers)
            }
            // Keeps the peers list exactly as given, but the copy carries no unknown fields.
            override fun redact(value: RoomPeersInfoResponse): RoomPeersInfoResponse = RoomPeersInfoResponse(value.peers)


            override fun decode(reader: ProtoReader): RoomPeersInfoResponse {
                val peers = mutableListOf<Peer>()
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // Each tag-1 record appends one peer, so the decoded order matches the
                        // order on the wire.
                        1 -> peers.add(Peer.ADAPTER.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                return RoomPeersInfoResponse(
                    peers = peers,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
