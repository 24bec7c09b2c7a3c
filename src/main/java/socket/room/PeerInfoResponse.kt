/*
 * PeerInfoResponse is a proto3 wrapper holding at most one Peer at tag 1, with a Wire adapter that
 * hands all nested work to Peer.ADAPTER. A null peer is neither sized nor written, and decoding
 * input without tag 1 yields peer = null; if tag 1 appears more than once, the last Peer read
 * wins. Unknown tags survive decode and are written back after the peer.
 */
package socket.room

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax
import okio.ByteString

class PeerInfoResponse(
    peer: Peer?,
    unknownFields: ByteString
) : Message<PeerInfoResponse, Nothing>(ADAPTER, unknownFields) {
    val peer: Peer? = peer

    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PeerInfoResponse) return false
        if (unknownFields != other.unknownFields) return false
        // Delegates to Peer.equals, so differing unknownFields inside the nested Peer also make
        // responses unequal.
        if (peer != other.peer) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (peer?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // With a null peer, the list stays empty and the result is PeerInfoResponse{}.
        if (peer != null) result += """peer=$peer"""
        return result.joinToString(prefix = "PeerInfoResponse{", separator = ", ", postfix = "}")
    }

    companion object {
        val ADAPTER: ProtoAdapter<PeerInfoResponse> = object : ProtoAdapter<PeerInfoResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            PeerInfoResponse::class,
            "type.googleapis.com/socket.room.PeerInfoResponse",
            Syntax.PROTO_3,
            null,
            "socket/room.proto"
        ) {
            override fun encodedSize(value: PeerInfoResponse): Int {
                var size = value.unknownFields.size
                // Peer.ADAPTER's size covers the tag, the length prefix and the embedded Peer
                // bytes, so it must agree with what Peer's encode emits.
                if (value.peer != null) size += Peer.ADAPTER.encodedSizeWithTag(1, value.peer)
                return size
            }

            override fun encode(writer: ProtoWriter, value: PeerInfoResponse) {
                if (value.peer != null) Peer.ADAPTER.encodeWithTag(writer, 1, value.peer)
                writer.writeBytes(value.unknownFields)
            }

            // Unknown bytes are written first so that, once the reverse writer's end-first layout
            // is read forward, they land after the peer, as in the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: PeerInfoResponse) {
                writer.writeBytes(value.unknownFields)
                if (value.peer != null) Peer.ADAPTER.encodeWithTag(writer, 1, value.peer)
            }

            override fun decode(reader: ProtoReader): PeerInfoResponse {
                var peer: Peer? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // Decoding the nested Peer also keeps its own unknown tags inside that
                        // Peer, separate from this response's unknownFields.
                        1 -> peer = Peer.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return PeerInfoResponse(
                    peer = peer,
                    unknownFields = unknownFields
                )
            }

            // Redaction goes through Peer.ADAPTER, which also redacts its flags, and this level's
            // unknownFields are dropped.
            override fun redact(value: PeerInfoResponse): PeerInfoResponse = PeerInfoResponse(
                peer = value.peer?.let(Peer.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
