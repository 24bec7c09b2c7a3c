/*
 * Wraps a single plugin id as a proto3 message and converts it to and from protobuf bytes through
 * the companion ADAPTER. encodedSize, both encode overloads and decode all key on tag 1 and treat
 * an empty id as absent. As a result, an empty request encodes to nothing but its unknown-field
 * bytes. Unrecognised tags seen while decoding are kept and written back out unchanged, and the
 * hash is cached in the base class after the first call.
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

public class EnablePluginForRoomRequest(
  public val plugin_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<EnablePluginForRoomRequest, Nothing>(ADAPTER, unknownFields) {
  // No builder exists for this message.
  public override fun newBuilder(): Nothing = throw AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnablePluginForRoomRequest) return false
    // Unknown bytes count toward equality, so a decoded message that carries extra fields is not
    // equal to one built from the same plugin_id alone.
    if (unknownFields != other.unknownFields) return false
    if (plugin_id != other.plugin_id) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    // A cached value of 0 means the hash has not been computed yet. The result combines
    // unknownFields and plugin_id with a multiplier of 37.
    if (result == 0) {
      result = (unknownFields.hashCode() * 37 + plugin_id.hashCode())
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // The id is always listed, even when empty, and it is passed through sanitize before printing.
    result += """plugin_id=${sanitize(plugin_id)}"""
    return result.joinToString(prefix = "EnablePluginForRoomRequest{", separator = ", ", postfix =
        "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<EnablePluginForRoomRequest> = object :
        ProtoAdapter<EnablePluginForRoomRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      EnablePluginForRoomRequest::class, 
      "type.googleapis.com/socket.plugin.EnablePluginForRoomRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/plugin.proto"
    ) {
      public override fun encodedSize(`value`: EnablePluginForRoomRequest): Int {
        var size = value.unknownFields.size
        // An empty id is the proto3 default and is skipped. A 10-character id adds 1 tag byte, 1
        // length byte and 10 data bytes, 12 in total.
        if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: EnablePluginForRoomRequest): Unit {
        if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: EnablePluginForRoomRequest):
          Unit {
        // The unknown bytes are written first because the reverse writer lays bytes down from the
        // end. They therefore land after tag 1, just as in the forward encoder.
        writer.writeBytes(value.unknownFields)
        if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
      }

      public override fun decode(reader: ProtoReader): EnablePluginForRoomRequest {
        var pluginId: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, the last value read is kept.
            1 -> pluginId = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return EnablePluginForRoomRequest(
          plugin_id = pluginId,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; plugin_id is not redacted.
      public override fun redact(`value`: EnablePluginForRoomRequest): EnablePluginForRoomRequest =
          EnablePluginForRoomRequest(
        plugin_id = value.plugin_id,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
