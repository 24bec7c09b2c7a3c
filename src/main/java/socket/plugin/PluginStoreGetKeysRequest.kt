/*
 * Holds a plugin id, a store name and a list of StoreKeys as a proto3 message and converts it to
 * and from protobuf bytes through the companion ADAPTER. Decoding collects the repeated field 3
 * into a mutable list. The constructor then copies that list into the immutable get_keys. Encoding
 * sizes and writes the two strings only when they are non-empty, writes each list element under
 * tag 3, and carries unknown bytes along. equals and hashCode cover all three fields plus unknown
 * fields.
 */
package socket.plugin

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Every field defaults to empty, which matches what decode produces when nothing is sent for it.
 */
class PluginStoreGetKeysRequest(val plugin_id: String = "", val store_name: String = "", get_keys: List<StoreKeys> = listOf(), unknownFields: ByteString = ByteString.EMPTY) : Message<PluginStoreGetKeysRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * The caller's list is copied into an immutable one, so later changes to the list that was
     * passed in do not reach this message.
     */
    val get_keys: List<StoreKeys> = immutableCopyOf("get_keys", get_keys)

    // This message has no builder.
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PluginStoreGetKeysRequest) return false
        if (unknownFields != other.unknownFields) return false
        if (plugin_id != other.plugin_id) return false
        if (store_name != other.store_name) return false
        // List equality compares elements pairwise in order, so the same keys in a different order
        // make the messages unequal.
        if (get_keys != other.get_keys) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        // Zero marks the cached hash as not yet computed; the list's hash is folded in last, so it
        // depends on element order.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + plugin_id.hashCode()
            result = result * 37 + store_name.hashCode()
            result = result * 37 + get_keys.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """plugin_id=${sanitize(plugin_id)}"""
        result += """store_name=${sanitize(store_name)}"""
        // The list is printed only when it has elements, while both strings always appear, even
        // when empty.
        if (get_keys.isNotEmpty()) result += """get_keys=$get_keys"""
        return result.joinToString(prefix = "PluginStoreGetKeysRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        val ADAPTER: ProtoAdapter<PluginStoreGetKeysRequest> = object : ProtoAdapter<PluginStoreGetKeysRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            PluginStoreGetKeysRequest::class,
            "type.googleapis.com/socket.plugin.PluginStoreGetKeysRequest",
            Syntax.PROTO_3,
            null,
            "socket/plugin.proto"
        ) {
            override fun encodedSize(value: PluginStoreGetKeysRequest): Int {
                var size = value.unknownFields.size
                if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
                if (value.store_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.store_name)
                // The repeated field needs no empty check: an empty list adds nothing, and each
                // element adds its own tag, length prefix and encoded size.
                size += StoreKeys.ADAPTER.asRepeated().encodedSizeWithTag(3, value.get_keys)
                return size
            }

            override fun encode(writer: ProtoWriter, value: PluginStoreGetKeysRequest) {
                if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
                if (value.store_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.store_name)
                StoreKeys.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.get_keys)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: PluginStoreGetKeysRequest) {
                writer.writeBytes(value.unknownFields)
                // The reverse writer builds from the end, so the list written before fields 2 and
                // 1 ends up after them in the output, matching the forward encode.
                StoreKeys.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.get_keys)
                if (value.store_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.store_name)
                if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
            }

            // No field of this message is redacted.
            override fun redact(`value`: PluginStoreGetKeysRequest): PluginStoreGetKeysRequest = value

            override fun decode(reader: ProtoReader): PluginStoreGetKeysRequest {
                var pluginId: String = ""
                var storeName: String = ""
                // Elements gather here as they arrive and are handed to the constructor, which
                // makes the immutable copy.
                val get_keys = mutableListOf<StoreKeys>()
                val unknownFields = reader.beginMessage()
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
                        2 -> storeName = ProtoAdapter.STRING.decode(reader)
                        // Each tag 3 record appends one element, so input order is kept even when
                        // these records are interleaved with fields 1 and 2; a repeated tag 1 or 2
                        // overwrites its earlier value.
                        3 -> get_keys += StoreKeys.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return PluginStoreGetKeysRequest(
                    plugin_id = pluginId,
                    store_name = storeName,
                    get_keys = get_keys,
                    unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
                )
            }
        }
    }
}
