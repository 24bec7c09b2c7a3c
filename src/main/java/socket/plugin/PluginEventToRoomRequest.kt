/*
 * Wraps a plugin id and an opaque byte payload in an immutable proto3 message, and its companion
 * ADAPTER converts it to and from protobuf bytes. Defaults (empty string, empty bytes) are never
 * written and are restored on decode, so a default field survives a round trip unchanged.
 * Unrecognised tags are stored in unknownFields and written back after the known fields. Equality
 * and hashing include those bytes.
 */
package socket.plugin

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * With all defaults, PluginEventToRoomRequest() encodes to zero bytes and decodes back equal to
 * itself.
 */
class PluginEventToRoomRequest(plugin_id: String = "",
                               plugin_data: ByteString = ByteString.EMPTY,
                               unknownFields: ByteString = ByteString.EMPTY) : Message<PluginEventToRoomRequest, Nothing>(
    ADAPTER, unknownFields) {
    public val plugin_id: String = plugin_id

    public val plugin_data: ByteString = plugin_data

    /**
     * This always throws AssertionError, so a modified copy has to come from the constructor.
     */
    public override fun newBuilder(): Nothing {
        throw AssertionError()
    }

    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PluginEventToRoomRequest) return false
        // Unknown bytes are compared too, so two messages that differ only in fields this code
        // cannot read are still unequal.
        if (unknownFields != other.unknownFields) return false
        if (plugin_id != other.plugin_id) return false
        if (plugin_data != other.plugin_data) return false
        return true
    }

    public override fun hashCode(): Int {
        // The hash is computed once and cached in the base class. A hash that works out to 0 is
        // computed again on every call, because 0 marks the cache as empty.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + plugin_id.hashCode()
            result = result * 37 + plugin_data.hashCode()
            super.hashCode = result
        }
        return result
    }

    public override fun toString(): String {
        val result = mutableListOf<String>()
        // plugin_id goes through sanitize, and plugin_data prints in okio's ByteString form rather
        // than as raw bytes.
        result += """plugin_id=${sanitize(plugin_id)}"""
        result += """plugin_data=$plugin_data"""
        return result.joinToString(prefix = "PluginEventToRoomRequest{", separator = ", ", postfix = "}")
    }

    public companion object {
        public val ADAPTER: ProtoAdapter<PluginEventToRoomRequest> = object :
                ProtoAdapter<PluginEventToRoomRequest>(
                FieldEncoding.LENGTH_DELIMITED,
                PluginEventToRoomRequest::class,
                "type.googleapis.com/socket.plugin.PluginEventToRoomRequest",
                PROTO_3,
                null,
                "socket/plugin.proto"
        ) {
            public override fun encodedSize(value: PluginEventToRoomRequest): Int {
                var size = value.unknownFields.size
                if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
                        value.plugin_id)
                // The length prefix is a varint. For example, a 200-byte payload costs one key
                // byte, two length bytes (200 is at least 128) and 200 data bytes, so 203 bytes.
                if (value.plugin_data != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.plugin_data)
                return size
            }

            public override fun encode(writer: ProtoWriter, value: PluginEventToRoomRequest): Unit {
                if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
                if (value.plugin_data != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.plugin_data)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer builds from the end, so writing unknownFields, then tag 2, then
            // tag 1 yields the same bytes as the forward encode.
            public override fun encode(writer: ReverseProtoWriter, value: PluginEventToRoomRequest): Unit {
                writer.writeBytes(value.unknownFields)
                if (value.plugin_data != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.plugin_data)
                if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
            }

            public override fun decode(reader: ProtoReader): PluginEventToRoomRequest {
                var pluginId: String = ""
                var pluginData: ByteString = ByteString.EMPTY
                // A repeated tag 1 or 2 keeps only its last value. All other tags are collected by
                // readUnknownField into the returned ByteString.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
                        2 -> pluginData = ProtoAdapter.BYTES.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return PluginEventToRoomRequest(
                    plugin_id = pluginId,
                    plugin_data = pluginData,
                    unknownFields = unknownFields
                )
            }

            // Only unknownFields are dropped, and both known fields pass through unchanged.
            public override fun redact(value: PluginEventToRoomRequest): PluginEventToRoomRequest = PluginEventToRoomRequest(
                value.plugin_id,
                value.plugin_data,
                ByteString.EMPTY
            )
        }
    }
}
