/*
 * Carries a plugin id, a list of peer ids and a byte payload as an immutable proto3 message, which
 * the companion ADAPTER reads and writes. Encoding leaves out an empty id and an empty payload and
 * writes one tag-2 entry for each peer id. Decoding starts from the defaults, appends peer ids in
 * the order they arrive, and keeps unrecognised tags in unknownFields for later re-encoding.
 */
package socket.plugin

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Every parameter has a default, so PluginEventToPeersRequest() is a message with no peers that
 * encodes to zero bytes.
 */
class PluginEventToPeersRequest(
    plugin_id: String = "",
    peer_ids: List<String> = emptyList(),
    plugin_data: ByteString = ByteString.EMPTY,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginEventToPeersRequest, Nothing>(ADAPTER, unknownFields) {
    val plugin_id: String = plugin_id

    /**
     * The list is held as Wire's immutable copy, so later changes to the caller's list or to the
     * decoder's mutable list do not reach this message.
     */
    val peer_ids: List<String> = immutableCopyOf("peer_ids", peer_ids)

    val plugin_data: ByteString = plugin_data

    /**
     * No builder exists, and this always throws AssertionError.
     */
    public override fun newBuilder(): Nothing {
        throw AssertionError()
    }
    
    /**
     * Messages with equal fields but different unknownFields are not equal. peer_ids is compared
     * in order, so ["a","b"] and ["b","a"] differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PluginEventToPeersRequest) return false
        if (unknownFields != other.unknownFields) return false
        if (plugin_id != other.plugin_id) return false
        if (peer_ids != other.peer_ids) return false
        if (plugin_data != other.plugin_data) return false

        return true
    }

    /**
     * The hash is cached after the first call, except that a result of exactly 0 is recomputed
     * each time. Fields are mixed in the same order that equals checks them.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + plugin_id.hashCode()
            result = result * 37 + peer_ids.hashCode()
            result = result * 37 + plugin_data.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """plugin_id=${sanitize(plugin_id)}"""
        // An empty peer list is left out of the text, while plugin_id and plugin_data always
        // appear.
        if (peer_ids.isNotEmpty()) result += """peer_ids=${sanitize(peer_ids)}"""
        result += """plugin_data=$plugin_data"""
        return result.joinToString(prefix = "PluginEventToPeersRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        val ADAPTER: ProtoAdapter<PluginEventToPeersRequest> = object : ProtoAdapter<PluginEventToPeersRequest>(
            FieldEncoding.LENGTH_DELIMITED, 
            PluginEventToPeersRequest::class, 
            "type.googleapis.com/socket.plugin.PluginEventToPeersRequest", 
            PROTO_3, 
            null, 
            "socket/plugin.proto"
        ) {
            override fun encodedSize(value: PluginEventToPeersRequest): Int {
                var size = value.unknownFields.size
                if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
                // Strings cannot be packed, so each peer id pays for its own key and length. For
                // example, ["a","bc"] adds (1+1+1)+(1+1+2) = 7 bytes, and an empty list adds
                // nothing.
                size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.peer_ids)
                
                if (value.plugin_data != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(3, value.plugin_data)
                return size
            }

            override fun encode(writer: ProtoWriter, value: PluginEventToPeersRequest) {
                if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.peer_ids)
                if (value.plugin_data != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.plugin_data)
                writer.writeBytes(value.unknownFields)
            }

            // Fields are written last-first so that the finished bytes read tag 1, then 2, then 3,
            // then unknownFields, the same as the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: PluginEventToPeersRequest) {
                writer.writeBytes(value.unknownFields)
                if (value.plugin_data != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.plugin_data)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.peer_ids)
                if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
            }

            override fun decode(reader: ProtoReader): PluginEventToPeersRequest {
                var pluginId: String = ""
                val peerIds = mutableListOf<String>()
                var pluginData: ByteString = ByteString.EMPTY
                val unknownFields = reader.forEachTag{
                    when(it) {
                        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
                        // Each tag-2 entry adds one element, so ids scattered through the message,
                        // even between other fields, are gathered in arrival order.
                        2 -> peerIds.add(ProtoAdapter.STRING.decode(reader))
                        3 -> pluginData = ProtoAdapter.BYTES.decode(reader)
                        else -> reader.readUnknownField(it)
                    }
                }
                return PluginEventToPeersRequest(
                    plugin_id = pluginId, 
                    peer_ids = peerIds, 
                    plugin_data = pluginData, 
                    unknownFields = unknownFields
                )
            }

            // Every field, including peer_ids and plugin_data, is kept, and only unknownFields are
            // discarded.
            override fun redact(value: PluginEventToPeersRequest): PluginEventToPeersRequest = PluginEventToPeersRequest(
                value.plugin_id,
                value.peer_ids,
                value.plugin_data,
                ByteString.EMPTY
            )
        }
    }
}
