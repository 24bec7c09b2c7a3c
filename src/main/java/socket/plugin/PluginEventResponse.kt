/*
 * Holds a plugin id and an opaque byte payload as an immutable proto3 message, which the companion
 * ADAPTER turns into protobuf bytes and back. Encoding skips any field left at its default (empty
 * string, empty bytes), and decoding starts from those same defaults. Tags the decoder does not
 * know are kept in unknownFields, so a decode followed by an encode still writes them, and equals
 * and hashCode also count them.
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
 * No parameter has a default here, so every caller must pass all three values, with
 * ByteString.EMPTY when there are no unknown fields.
 */
class PluginEventResponse(
    plugin_id: String,
    plugin_data: ByteString,
    unknownFields: ByteString,
) : Message<PluginEventResponse, Nothing>(ADAPTER, unknownFields) {
    val plugin_id: String = plugin_id

    val plugin_data: ByteString = plugin_data

    /**
     * There is no builder, and calling this always throws AssertionError, so a changed copy must
     * be made through the constructor.
     */
    public override fun newBuilder(): Nothing {
        throw AssertionError()
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PluginEventResponse) return false
        if (unknownFields != other.unknownFields) return false
        if (plugin_id != other.plugin_id) return false
        if (plugin_data != other.plugin_data) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in the base-class field. A computed value of exactly 0 looks the same
        // as "not computed yet", so it is recomputed on each call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + plugin_id.hashCode()
            result = result * 37 + plugin_data.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """plugin_id=${sanitize(plugin_id)}"""
        result += """plugin_data=$plugin_data"""
        return result.joinToString(prefix = "PluginEventResponse{", separator = ", ", postfix = "}")
    }

    companion object {
        val ADAPTER: ProtoAdapter<PluginEventResponse> = object : ProtoAdapter<PluginEventResponse>(
            FieldEncoding.LENGTH_DELIMITED, 
            PluginEventResponse::class, 
            "type.googleapis.com/socket.plugin.PluginEventResponse", 
            PROTO_3, 
            null, 
            "socket/plugin.proto"
        ) {
            // This must match both encode methods byte for byte. Example: plugin_id "abc" with
            // empty data costs one key byte, one length byte and three characters, so 5 bytes plus
            // unknownFields.
            override fun encodedSize(value: PluginEventResponse): Int {
                var size = value.unknownFields.size
                if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
                if (value.plugin_data != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.plugin_data)
                return size
            }

            override fun encode(writer: ProtoWriter, value: PluginEventResponse) {
                if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
                if (value.plugin_data != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.plugin_data)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills from the end, so fields are written here in descending tag
            // order with unknownFields first. The finished bytes match the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: PluginEventResponse) {
                writer.writeBytes(value.unknownFields)
                if (value.plugin_data != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.plugin_data)
                if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
            }

            override fun decode(reader: ProtoReader): PluginEventResponse {
                var pluginId: String = ""
                var pluginData: ByteString = ByteString.EMPTY
                // If tag 1 or 2 appears more than once, the later value overwrites the earlier
                // one. forEachTag returns the bytes that readUnknownField collected for every
                // other tag.
                val unknownFields = reader.forEachTag{
                    when(it) {
                        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
                        2 -> pluginData = ProtoAdapter.BYTES.decode(reader)
                        else -> reader.readUnknownField(it)
                    }
                }
                return PluginEventResponse(
                    plugin_id = pluginId, 
                    plugin_data = pluginData, 
                    unknownFields = unknownFields
                )
            }

            // Only unknownFields are dropped, and plugin_id and plugin_data are kept as they are.
            override fun redact(value: PluginEventResponse): PluginEventResponse = PluginEventResponse(
                value.plugin_id,
                value.plugin_data,
                ByteString.EMPTY
            )
        }
    }
}
