/*
 * PluginStoreResponse carries a plugin id, a store name and a list of PluginStoreItem messages,
 * and its ADAPTER encodes and decodes that shape as proto3. Each item is serialized by delegating
 * to PluginStoreItem.ADAPTER, so any change in the item's encoding also changes this message's
 * bytes. Decode gathers items into a mutable list, and the constructor then copies that list into
 * store_items. equals and hashCode compare the list element by element through the items' own
 * equals and hashCode.
 */
package socket.plugin

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

class PluginStoreResponse(
  val plugin_id: String,
  val store_name: String,
  store_items: List<PluginStoreItem>,
  unknownFields: ByteString,
) : Message<PluginStoreResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing = throw AssertionError("Builders are only available in a javaInterop build")

  /**
   * The constructor argument is replaced by a copy made with immutableCopyOf, so later changes to
   * the list that was passed in do not reach this message.
   */
  val store_items: List<PluginStoreItem> = immutableCopyOf("store_items", store_items)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginStoreResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (plugin_id != other.plugin_id) return false
    if (store_name != other.store_name) return false
    if (store_items != other.store_items) return false
    return true
  }

  // Cached in the message's hashCode field; 0 means not yet computed.
  override fun hashCode(): Int {
    var h0 = super.hashCode
    if (h0 == 0) {
      h0 = unknownFields.hashCode()
      h0 = h0 * 37 + plugin_id.hashCode()
      h0 = h0 * 37 + store_name.hashCode()
      h0 = h0 * 37 + store_items.hashCode()
      super.hashCode = h0
    }
    return h0
  }

  override fun toString(): String {
    val cs = mutableListOf<String>()
    cs += "plugin_id=${sanitize(plugin_id)}"
    cs += "store_name=${sanitize(store_name)}"
    // An empty store_items is left out of the text, while both strings always appear, even when
    // empty.
    if (store_items.isNotEmpty()) cs += "store_items=$store_items"
    return cs.joinToString(", ", prefix = "PluginStoreResponse{", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<PluginStoreResponse> = object : ProtoAdapter<PluginStoreResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      PluginStoreResponse::class,
      "type.googleapis.com/socket.plugin.PluginStoreResponse",
      Syntax.PROTO_3,
      null,
      "socket/plugin.proto"
    ) {
      override fun encodedSize(`value`: PluginStoreResponse): Int {
        var size = value.unknownFields.size
        if (value.plugin_id != "") size += STRING.encodedSizeWithTag(1, value.plugin_id)
        if (value.store_name != "") size += STRING.encodedSizeWithTag(2, value.store_name)
        // A repeated message field has no default to skip. Each item is written as its own tag-3
        // record, so an empty list adds 0 bytes and two items add two length-prefixed records.
        size += PluginStoreItem.ADAPTER.asRepeated().encodedSizeWithTag(3, value.store_items)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: PluginStoreResponse) {
        if (value.plugin_id != "") STRING.encodeWithTag(writer, 1, value.plugin_id)
        if (value.store_name != "") STRING.encodeWithTag(writer, 2, value.store_name)
        PluginStoreItem.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.store_items)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: PluginStoreResponse) {
        writer.writeBytes(value.unknownFields)
        // Because the reverse writer prepends, writing unknown fields, then items, then field 2,
        // then field 1 yields bytes that read plugin_id, store_name, the items and then the
        // unknown fields, as in the forward encode.
        PluginStoreItem.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.store_items)
        if (value.store_name != "") STRING.encodeWithTag(writer, 2, value.store_name)
        if (value.plugin_id != "") STRING.encodeWithTag(writer, 1, value.plugin_id)
      }

      // No field of this message is redacted.
      override fun redact(`value`: PluginStoreResponse): PluginStoreResponse = value

      override fun decode(reader: ProtoReader): PluginStoreResponse {
        // Missing strings decode as "" and a missing list decodes as empty, the same values that
        // encode omits.
        var plugin_id: String = ""
        var store_name: String = ""
        val store_items = mutableListOf<PluginStoreItem>()
        val unknownFields = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            1 -> plugin_id = STRING.decode(reader)
            2 -> store_name = STRING.decode(reader)
            // Every tag-3 record appends one item, so items keep their wire order, and records
            // split up by other fields still all land in the list.
            3 -> store_items.add(PluginStoreItem.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return PluginStoreResponse(
          plugin_id = plugin_id,
          store_name = store_name,
          store_items = store_items,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }
    }

    private const val serialVersionUID: Long = 0L
  }
}
