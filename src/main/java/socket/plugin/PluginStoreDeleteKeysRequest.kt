/*
 * Describes a request naming a plugin, a store name and a list of StoreKeys entries, held as an
 * immutable proto3 message. The companion ADAPTER writes the two strings only when they are
 * non-empty and writes each delete_keys element under its own tag 3 through StoreKeys.ADAPTER.
 * Decoding collects those elements in arrival order and keeps unrecognised tags in unknownFields.
 * Equality, hashing and encoding all cover those unknown bytes.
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
 * Every parameter has a default, so PluginStoreDeleteKeysRequest() has an empty store name and no
 * keys, and it encodes to zero bytes.
 */
class PluginStoreDeleteKeysRequest(
    plugin_id: String = "",
    store_name: String = "",
    delete_keys: List<StoreKeys> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginStoreDeleteKeysRequest, Nothing>(ADAPTER, unknownFields) {
    val plugin_id: String = plugin_id

    val store_name: String = store_name

    /**
     * The list is kept as Wire's immutable copy, so the decoder's mutable list or a caller's list
     * can change afterwards without affecting this message.
     */
    val delete_keys: List<StoreKeys> = immutableCopyOf("delete_keys", delete_keys)

    /**
     * No builder is offered, and this always throws AssertionError.
     */
    public override fun newBuilder(): Nothing {
        throw AssertionError()
    }

    /**
     * delete_keys is compared element by element, in order, using the equality of StoreKeys.
     * unknownFields must match as well.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PluginStoreDeleteKeysRequest) return false
        if (unknownFields != other.unknownFields) return false
        if (plugin_id != other.plugin_id) return false
        if (store_name != other.store_name) return false
        if (delete_keys != other.delete_keys) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached after the first call. A computed value of exactly 0 cannot be told
        // apart from "unset", so it is recomputed each time.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + plugin_id.hashCode()
            result = result * 37 + store_name.hashCode()
            result = result * 37 + delete_keys.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """plugin_id=${sanitize(plugin_id)}"""
        result += """store_name=${sanitize(store_name)}"""
        // An empty key list is left out of the text, and each element prints through its own
        // toString, while both strings go through sanitize.
        if (delete_keys.isNotEmpty()) result += """delete_keys=$delete_keys"""
        return result.joinToString(prefix = "PluginStoreDeleteKeysRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        val ADAPTER: ProtoAdapter<PluginStoreDeleteKeysRequest> = object : ProtoAdapter<PluginStoreDeleteKeysRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            PluginStoreDeleteKeysRequest::class, 
            "type.googleapis.com/socket.plugin.PluginStoreDeleteKeysRequest", 
            PROTO_3, 
            null, 
            "socket/plugin.proto"
        ) {
            override fun encodedSize(value: PluginStoreDeleteKeysRequest): Int {
                var size = value.unknownFields.size
                if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
                if (value.store_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.store_name)
                // Each element adds its own tag-3 key plus whatever size StoreKeys.ADAPTER
                // reports, and an empty list adds nothing. This total must match what the encode
                // methods write.
                size += StoreKeys.ADAPTER.asRepeated().encodedSizeWithTag(3, value.delete_keys)
                return size
            }

            override fun encode(writer: ProtoWriter, value: PluginStoreDeleteKeysRequest) {
                if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
                if (value.store_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.store_name)
                StoreKeys.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.delete_keys)
                writer.writeBytes(value.unknownFields)
            }

            // Because the writer fills backwards, tags 3, 2 and 1 are written here in that order
            // so the finished bytes ascend, with unknownFields last.
            override fun encode(writer: ReverseProtoWriter, value: PluginStoreDeleteKeysRequest) {
                writer.writeBytes(value.unknownFields)
                StoreKeys.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.delete_keys)
                if (value.store_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.store_name)
                if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
            }

            override fun decode(reader: ProtoReader): PluginStoreDeleteKeysRequest {
                var pluginId: String = ""
                var storeName: String = ""
                val deleteKeys = mutableListOf<StoreKeys>()
                val unknownFields = reader.forEachTag{
                    when(it) {
                        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
                        2 -> storeName = ProtoAdapter.STRING.decode(reader)
                        // Each tag-3 entry decodes one StoreKeys and appends it, so repeated tags
                        // build the list in wire order. A repeated tag 1 or 2 keeps only its last
                        // value.
                        3 -> deleteKeys.add(StoreKeys.ADAPTER.decode(reader))
                        else -> reader.readUnknownField(it)
                    }
                }
                return PluginStoreDeleteKeysRequest(
                    plugin_id = pluginId, 
                    store_name = storeName, 
                    delete_keys = deleteKeys, 
                    unknownFields = unknownFields
                )
            }

            // Only unknownFields are removed, and delete_keys is passed through as it is, without
            // going through StoreKeys.ADAPTER.redact.
            override fun redact(value: PluginStoreDeleteKeysRequest): PluginStoreDeleteKeysRequest = PluginStoreDeleteKeysRequest(
                value.plugin_id,
                value.store_name,
                value.delete_keys,
                ByteString.EMPTY
            )
        }
    }
}
