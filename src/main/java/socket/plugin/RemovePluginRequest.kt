/*
 * RemovePluginRequest is a proto3 message that names a plugin by id and carries a staggered flag,
 * and its ADAPTER reads and writes it on the wire. Every constructor parameter has a default, so
 * RemovePluginRequest() is the all-default message: it encodes to zero bytes and decodes back
 * equal to itself. encodedSize, both encode methods and decode follow one pattern for field order,
 * default skipping and unknown fields.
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

class RemovePluginRequest(
  val plugin_id: String = "",
  val staggered: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<RemovePluginRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing = throw AssertionError("Builders are only available in a javaInterop build")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RemovePluginRequest) return false
    // Equality also requires the same unrecognised wire bytes, so a decoded request that carries
    // extra fields differs from one built in code.
    if (unknownFields != other.unknownFields) return false
    if (plugin_id != other.plugin_id) return false
    if (staggered != other.staggered) return false
    return true
  }

  // Cached in the message's hashCode field; 0 means not yet computed.
  override fun hashCode(): Int {
    var h0 = super.hashCode
    if (h0 == 0) {
      h0 = unknownFields.hashCode()
      h0 = h0 * 37 + plugin_id.hashCode()
      // Boolean.hashCode gives 1231 for true and 1237 for false, so the flag always changes the
      // result.
      h0 = h0 * 37 + staggered.hashCode()
      super.hashCode = h0
    }
    return h0
  }

  override fun toString(): String {
    val cs = mutableListOf<String>()
    cs += "plugin_id=${sanitize(plugin_id)}"
    cs += "staggered=$staggered"
    return cs.joinToString(", ", prefix = "RemovePluginRequest{", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<RemovePluginRequest> = object : ProtoAdapter<RemovePluginRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      RemovePluginRequest::class,
      "type.googleapis.com/socket.plugin.RemovePluginRequest",
      Syntax.PROTO_3,
      null,
      "socket/plugin.proto"
    ) {
      override fun encodedSize(`value`: RemovePluginRequest): Int {
        var size = value.unknownFields.size
        if (value.plugin_id != "") size += STRING.encodedSizeWithTag(1, value.plugin_id)
        // false is the proto3 default and is not written, while true costs 2 bytes: a tag byte and
        // a one-byte varint. With plugin_id "abc" adding 5 bytes (tag, length and three
        // characters), the total is 7.
        if (value.staggered != false) size += BOOL.encodedSizeWithTag(2, value.staggered)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: RemovePluginRequest) {
        if (value.plugin_id != "") STRING.encodeWithTag(writer, 1, value.plugin_id)
        if (value.staggered != false) BOOL.encodeWithTag(writer, 2, value.staggered)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: RemovePluginRequest) {
        writer.writeBytes(value.unknownFields)
        // Written before plugin_id because the reverse writer prepends, so the bytes still read
        // field 1, then field 2, then the unknown fields.
        if (value.staggered != false) BOOL.encodeWithTag(writer, 2, value.staggered)
        if (value.plugin_id != "") STRING.encodeWithTag(writer, 1, value.plugin_id)
      }

      // No field of this message is redacted.
      override fun redact(`value`: RemovePluginRequest): RemovePluginRequest = value

      override fun decode(reader: ProtoReader): RemovePluginRequest {
        var plugin_id: String = ""
        var staggered: Boolean = false
        val unknownFields = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            1 -> plugin_id = STRING.decode(reader)
            // A repeated tag 2 overwrites the earlier value, so the last flag on the wire wins.
            2 -> staggered = BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return RemovePluginRequest(
          plugin_id = plugin_id,
          staggered = staggered,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }
    }

    private const val serialVersionUID: Long = 0L
  }
}
