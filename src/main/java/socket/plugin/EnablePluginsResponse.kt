/*
 * Holds an ordered list of EnablePluginResponse entries and converts it to and from proto3 bytes.
 * Each entry is written as its own length-delimited tag-1 record by delegating to
 * EnablePluginResponse.ADAPTER. Decode hands each tag-1 record back to that same adapter, so the
 * entry layout is defined there. Unknown tags are carried through as raw bytes, equality and the
 * cached hash include them, and redaction runs entry by entry.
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
import com.squareup.wire.`internal`.redactElements
import okio.ByteString

public class EnablePluginsResponse(
  plugins: List<EnablePluginResponse> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<EnablePluginsResponse, Nothing>(ADAPTER, unknownFields) {
  public val plugins: List<EnablePluginResponse> = immutableCopyOf("plugins", plugins)

  // No builder exists for this message.
  public override fun newBuilder(): Nothing = throw AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnablePluginsResponse) return false
    if (unknownFields != other.unknownFields) return false
    // List equality is order-sensitive and relies on each entry's own equals.
    if (plugins != other.plugins) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      // Zero means the cache is empty. The value is the hash of unknownFields times 37, plus the
      // hash of the list.
      result = (unknownFields.hashCode() * 37 + plugins.hashCode())
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list prints as just EnablePluginsResponse{}. Entries print through their own
    // toString, and no sanitize call is made here.
    if (plugins.isNotEmpty()) result += """plugins=$plugins"""
    return result.joinToString(prefix = "EnablePluginsResponse{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<EnablePluginsResponse> = object :
        ProtoAdapter<EnablePluginsResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      EnablePluginsResponse::class, 
      "type.googleapis.com/socket.plugin.EnablePluginsResponse", 
      Syntax.PROTO_3, 
      null, 
      "socket/plugin.proto"
    ) {
      public override fun encodedSize(`value`: EnablePluginsResponse): Int {
        var size = value.unknownFields.size
        // Each entry costs a tag byte, a length prefix and its own encodedSize. An entry with
        // plugin_id "a" and an empty enabled_by is 3 bytes inside, so 5 bytes with its tag and
        // length. An empty list adds 0.
        size += EnablePluginResponse.ADAPTER.asRepeated().encodedSizeWithTag(1, value.plugins)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: EnablePluginsResponse): Unit {
        EnablePluginResponse.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.plugins)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: EnablePluginsResponse): Unit {
        // The unknown bytes come first here because the reverse writer builds the output from the
        // end. This leaves them after the plugin records, as in the forward path.
        writer.writeBytes(value.unknownFields)
        EnablePluginResponse.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.plugins)
      }

      public override fun decode(reader: ProtoReader): EnablePluginsResponse {
        val plugins = mutableListOf<EnablePluginResponse>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag-1 record is decoded as a full nested message and appended, which keeps wire
            // order. An entry's own unknown fields stay inside that entry.
            1 -> plugins.add(EnablePluginResponse.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return EnablePluginsResponse(
          plugins = plugins,
          unknownFields = unknownFields
        )
      }

      // redactElements applies EnablePluginResponse.ADAPTER.redact to every entry, which strips
      // each entry's unknown bytes. The outer unknown bytes are then dropped as well.
      public override fun redact(`value`: EnablePluginsResponse): EnablePluginsResponse =
          EnablePluginsResponse(
        plugins = value.plugins.redactElements(EnablePluginResponse.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
