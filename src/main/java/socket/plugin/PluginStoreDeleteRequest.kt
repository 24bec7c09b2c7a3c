/*
 * Holds a plugin id and a store name as a proto3 message and turns it into and out of protobuf
 * bytes through the companion ADAPTER. ADAPTER.decode reads tagged fields into an instance.
 * encodedSize and the two encode overloads write the instance back, and they carry unrecognised
 * bytes along so a round trip keeps them. equals, hashCode and toString all use the same two
 * fields, and hashCode stores its result in the Message base.
 */
package socket.plugin

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Both strings default to empty, which is also what decode produces when a field is absent, so a
 * missing field cannot be told apart from an explicitly empty one.
 */
class PluginStoreDeleteRequest(val plugin_id: String = "", val store_name: String = "", unknownFields: ByteString = ByteString.EMPTY) : Message<PluginStoreDeleteRequest, Nothing>(ADAPTER, unknownFields) {
    // This message has no builder.
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PluginStoreDeleteRequest) return false
        // Unknown fields take part in equality, so two messages with the same id and name but
        // different unrecognised bytes are not equal.
        if (unknownFields != other.unknownFields) return false
        if (plugin_id != other.plugin_id) return false
        if (store_name != other.store_name) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        // A stored zero means the hash has not been computed yet; a hash that really is zero is
        // simply recomputed on every call.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + plugin_id.hashCode()
            result = result * 37 + store_name.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """plugin_id=${sanitize(plugin_id)}"""
        result += """store_name=${sanitize(store_name)}"""
        return result.joinToString(prefix = "PluginStoreDeleteRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        val ADAPTER: ProtoAdapter<PluginStoreDeleteRequest> = object : ProtoAdapter<PluginStoreDeleteRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            PluginStoreDeleteRequest::class,
            "type.googleapis.com/socket.plugin.PluginStoreDeleteRequest",
            Syntax.PROTO_3,
            null,
            "socket/plugin.proto"
        ) {
            // Empty strings are skipped here exactly as in encode, so the size matches the bytes
            // written; for plugin_id "ab" the field adds one tag byte, one length byte and two
            // data bytes, 4 in all.
            override fun encodedSize(value: PluginStoreDeleteRequest): Int {
                var size = value.unknownFields.size
                if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
                if (value.store_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.store_name)
                return size
            }

            override fun encode(writer: ProtoWriter, value: PluginStoreDeleteRequest) {
                if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
                if (value.store_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.store_name)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer from the end, so writing unknown fields first
            // and field 1 last still gives field 1, field 2, then unknown bytes, the same order as
            // the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: PluginStoreDeleteRequest) {
                writer.writeBytes(value.unknownFields)
                if (value.store_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.store_name)
                if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
            }

            // No field of this message is redacted.
            override fun redact(`value`: PluginStoreDeleteRequest): PluginStoreDeleteRequest = value

            override fun decode(reader: ProtoReader): PluginStoreDeleteRequest {
                var pluginId: String = ""
                var storeName: String = ""
                val unknownFields = reader.beginMessage()
                while (true) {
                    // nextTag returns -1 at the end of the message; a repeated tag 1 or 2
                    // overwrites the earlier value, so the last one wins, and any other tag is
                    // kept by readUnknownField for endMessageAndGetUnknownFields.
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
                        2 -> storeName = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return PluginStoreDeleteRequest(
                    plugin_id = pluginId,
                    store_name = storeName,
                    unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
                )
            }
        }
    }
}
