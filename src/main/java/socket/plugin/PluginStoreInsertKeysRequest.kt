/*
 * Holds a plugin id, a store name and a list of StoreKeys to insert as a proto3 message and maps
 * it to and from protobuf bytes through the companion ADAPTER. Decoding adds every field 3 record
 * to a mutable list, and the constructor copies that list into the immutable insert_keys. Both
 * encode paths skip empty strings, write each list element under tag 3, and keep unknown bytes, so
 * a decode followed by an encode keeps fields it does not recognise. equals and hashCode include
 * all three fields and unknown fields.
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
 * Defaults of empty strings and an empty list are what decode produces for fields that are absent
 * from the input.
 */
class PluginStoreInsertKeysRequest(val plugin_id: String = "", val store_name: String = "", insert_keys: List<StoreKeys> = listOf(), unknownFields: ByteString = ByteString.EMPTY) : Message<PluginStoreInsertKeysRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * Copying into an immutable list means that changes the caller later makes to the list passed
     * in do not change this message.
     */
    val insert_keys: List<StoreKeys> = immutableCopyOf("insert_keys", insert_keys)

    // This message has no builder.
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PluginStoreInsertKeysRequest) return false
        if (unknownFields != other.unknownFields) return false
        if (plugin_id != other.plugin_id) return false
        if (store_name != other.store_name) return false
        // Lists are equal only when they hold equal elements in the same order.
        if (insert_keys != other.insert_keys) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        // The result is cached in the base class and zero means not computed, so a real hash of
        // zero is computed again on each call.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + plugin_id.hashCode()
            result = result * 37 + store_name.hashCode()
            result = result * 37 + insert_keys.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """plugin_id=${sanitize(plugin_id)}"""
        result += """store_name=${sanitize(store_name)}"""
        // insert_keys appears in the text only when it is non-empty, while plugin_id and
        // store_name are always printed.
        if (insert_keys.isNotEmpty()) result += """insert_keys=$insert_keys"""
        return result.joinToString(prefix = "PluginStoreInsertKeysRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        val ADAPTER: ProtoAdapter<PluginStoreInsertKeysRequest> = object : ProtoAdapter<PluginStoreInsertKeysRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            PluginStoreInsertKeysRequest::class,
            "type.googleapis.com/socket.plugin.PluginStoreInsertKeysRequest",
            Syntax.PROTO_3,
            null,
            "socket/plugin.proto"
        ) {
            override fun encodedSize(value: PluginStoreInsertKeysRequest): Int {
                var size = value.unknownFields.size
                if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
                if (value.store_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.store_name)
                // An empty list contributes zero bytes; otherwise each element adds a tag, a
                // length prefix and its own size, so two elements of 5 bytes each add 2 × (1 + 1 +
                // 5) = 14.
                size += StoreKeys.ADAPTER.asRepeated().encodedSizeWithTag(3, value.insert_keys)
                return size
            }

            override fun encode(writer: ProtoWriter, value: PluginStoreInsertKeysRequest) {
                if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
                if (value.store_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.store_name)
                // Each element is written as a separate tag 3 record in list order, and the list
                // is written after the strings and before the unknown bytes.
                StoreKeys.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.insert_keys)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: PluginStoreInsertKeysRequest) {
                // The reverse writer builds from the end of its buffer, so calls are made in the
                // opposite order to get the same byte layout as the forward encode.
                writer.writeBytes(value.unknownFields)
                StoreKeys.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.insert_keys)
                if (value.store_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.store_name)
                if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
            }

            // No field of this message is redacted.
            override fun redact(`value`: PluginStoreInsertKeysRequest): PluginStoreInsertKeysRequest = value

            override fun decode(reader: ProtoReader): PluginStoreInsertKeysRequest {
                var pluginId: String = ""
                var storeName: String = ""
                // The list is filled during the loop and then passed to the constructor, which
                // copies it.
                val insert_keys = mutableListOf<StoreKeys>()
                val unknownFields = reader.beginMessage()
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
                        2 -> storeName = ProtoAdapter.STRING.decode(reader)
                        // Each tag 3 record appends one element, so order is kept even when the
                        // records are spread between the string fields; a repeated string tag
                        // keeps only its last value.
                        3 -> insert_keys += StoreKeys.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return PluginStoreInsertKeysRequest(
                    plugin_id = pluginId,
                    store_name = storeName,
                    insert_keys = insert_keys,
                    unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
                )
            }
        }
    }
}
