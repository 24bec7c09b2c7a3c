/*
 * PluginStoreItem holds one stored record as an immutable proto3 message with three strings, a
 * byte payload and any unrecognised wire bytes. Its companion ADAPTER converts instances to and
 * from protobuf bytes: encodedSize predicts the length, the two encode methods write the bytes,
 * and decode reads them back. equals, hashCode and toString all read the same five values. No
 * constructor parameter has a default, so callers must pass "" or ByteString.EMPTY for empty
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
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

class PluginStoreItem(
  val timestamp: String,
  val peer_id: String,
  val store_key: String,
  val payload: ByteString,
  unknownFields: ByteString,
) : Message<PluginStoreItem, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing = throw AssertionError("Builders are only available in a javaInterop build")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginStoreItem) return false
    // unknownFields takes part in equality, so two items with the same four fields but different
    // unrecognised bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (timestamp != other.timestamp) return false
    if (peer_id != other.peer_id) return false
    if (store_key != other.store_key) return false
    if (payload != other.payload) return false
    return true
  }

  // Cached in the message's hashCode field; 0 means not yet computed.
  override fun hashCode(): Int {
    var h0 = super.hashCode
    if (h0 == 0) {
      h0 = unknownFields.hashCode()
      h0 = h0 * 37 + timestamp.hashCode()
      h0 = h0 * 37 + peer_id.hashCode()
      h0 = h0 * 37 + store_key.hashCode()
      h0 = h0 * 37 + payload.hashCode()
      super.hashCode = h0
    }
    return h0
  }

  override fun toString(): String {
    val cs = mutableListOf<String>()
    // Strings go through sanitize before being joined, while the payload is printed through
    // ByteString's own toString.
    cs += "timestamp=${sanitize(timestamp)}"
    cs += "peer_id=${sanitize(peer_id)}"
    cs += "store_key=${sanitize(store_key)}"
    cs += "payload=$payload"
    return cs.joinToString(", ", prefix = "PluginStoreItem{", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<PluginStoreItem> = object : ProtoAdapter<PluginStoreItem>(
      FieldEncoding.LENGTH_DELIMITED,
      PluginStoreItem::class,
      "type.googleapis.com/socket.plugin.PluginStoreItem",
      Syntax.PROTO_3,
      null,
      "socket/plugin.proto"
    ) {
      override fun encodedSize(`value`: PluginStoreItem): Int {
        var size = value.unknownFields.size
        // Empty strings and an empty payload are the proto3 defaults and are left off the wire, so
        // they add nothing here. For example, timestamp "12" adds 4 bytes: one tag byte, one
        // length byte and two characters. These skip tests must match those in both encode
        // methods, or the predicted length will disagree with the bytes written.
        if (value.timestamp != "") size += STRING.encodedSizeWithTag(1, value.timestamp)
        if (value.peer_id != "") size += STRING.encodedSizeWithTag(2, value.peer_id)
        if (value.store_key != "") size += STRING.encodedSizeWithTag(3, value.store_key)
        if (value.payload != ByteString.EMPTY) size += BYTES.encodedSizeWithTag(4, value.payload)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: PluginStoreItem) {
        if (value.timestamp != "") STRING.encodeWithTag(writer, 1, value.timestamp)
        if (value.peer_id != "") STRING.encodeWithTag(writer, 2, value.peer_id)
        if (value.store_key != "") STRING.encodeWithTag(writer, 3, value.store_key)
        if (value.payload != ByteString.EMPTY) BYTES.encodeWithTag(writer, 4, value.payload)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end, so fields are written last to first and
      // the result reads tags 1 to 4 and then the unknown fields, the same order as the forward
      // encode.
      override fun encode(writer: ReverseProtoWriter, `value`: PluginStoreItem) {
        writer.writeBytes(value.unknownFields)
        if (value.payload != ByteString.EMPTY) BYTES.encodeWithTag(writer, 4, value.payload)
        if (value.store_key != "") STRING.encodeWithTag(writer, 3, value.store_key)
        if (value.peer_id != "") STRING.encodeWithTag(writer, 2, value.peer_id)
        if (value.timestamp != "") STRING.encodeWithTag(writer, 1, value.timestamp)
      }

      // A tag seen twice keeps its last value. Tags other than 1 to 4 are kept in unknownFields
      // and written back out on re-encode.
      // No field of this message is redacted.
      override fun redact(`value`: PluginStoreItem): PluginStoreItem = value

      override fun decode(reader: ProtoReader): PluginStoreItem {
        // Locals start at the proto3 defaults, so a field missing from the input decodes as "" or
        // ByteString.EMPTY, matching what encode leaves out.
        var timestamp: String = ""
        var peer_id: String = ""
        var store_key: String = ""
        var payload: ByteString = ByteString.EMPTY
        val unknownFields = reader.beginMessage()
        while (true) {
          // nextTag returns -1 at the end of this message's bytes, which ends the loop.
          when (val tag = reader.nextTag()) {
            -1 -> break
            1 -> timestamp = STRING.decode(reader)
            2 -> peer_id = STRING.decode(reader)
            3 -> store_key = STRING.decode(reader)
            4 -> payload = BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Unrecognised fields collected since beginMessage are handed to the new instance, which
        // keeps them for its next encode.
        return PluginStoreItem(
          timestamp = timestamp,
          peer_id = peer_id,
          store_key = store_key,
          payload = payload,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }
    }

    private const val serialVersionUID: Long = 0L
  }
}
