/*
 * Pairs a plugin id with a second string, enabled_by, and moves the pair to and from proto3 bytes.
 * The companion ADAPTER holds the whole codec: tag 1 is plugin_id and tag 2 is enabled_by, and
 * each is left out of the output when empty. encodedSize mirrors the encoders so that a buffer can
 * be sized before writing. EnablePluginsResponse reuses this ADAPTER for every entry in its
 * plugins list, so changing the tags here also changes that message's layout.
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

public class EnablePluginResponse(
  public val plugin_id: String = "",
  public val enabled_by: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<EnablePluginResponse, Nothing>(ADAPTER, unknownFields) {
  // No builder exists for this message.
  public override fun newBuilder(): Nothing = throw AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnablePluginResponse) return false
    // Unknown bytes are compared first, then the two strings, and all three must match.
    if (unknownFields != other.unknownFields) return false
    if (plugin_id != other.plugin_id) return false
    if (enabled_by != other.enabled_by) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      // Folds unknownFields, plugin_id and enabled_by in that order, multiplying by 37 at each
      // step. The result is stored back so later calls skip the work, unless the sum is 0.
      result = ((unknownFields.hashCode() * 37 + plugin_id.hashCode()) * 37 + enabled_by.hashCode())
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Both strings are always listed, even when empty, and each passes through sanitize before
    // printing.
    result += """plugin_id=${sanitize(plugin_id)}"""
    result += """enabled_by=${sanitize(enabled_by)}"""
    return result.joinToString(prefix = "EnablePluginResponse{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<EnablePluginResponse> = object :
        ProtoAdapter<EnablePluginResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      EnablePluginResponse::class, 
      "type.googleapis.com/socket.plugin.EnablePluginResponse", 
      Syntax.PROTO_3, 
      null, 
      "socket/plugin.proto"
    ) {
      public override fun encodedSize(`value`: EnablePluginResponse): Int {
        var size = value.unknownFields.size
        if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
        // Same rule as tag 1: only a non-empty enabled_by is counted. For example, "u1" adds 4
        // bytes (1 tag, 1 length, 2 data).
        if (value.enabled_by != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2,
            value.enabled_by)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: EnablePluginResponse): Unit {
        if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
        // The output order is tag 1, then tag 2, then the unknown bytes, and encodedSize has to
        // count exactly these pieces.
        if (value.enabled_by != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.enabled_by)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: EnablePluginResponse): Unit {
        // The steps run in reverse compared with the forward encoder because the reverse writer
        // prepends. The final order is still 1, 2, then unknown bytes.
        writer.writeBytes(value.unknownFields)
        if (value.enabled_by != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.enabled_by)
        if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
      }

      public override fun decode(reader: ProtoReader): EnablePluginResponse {
        var pluginId: String = ""
        var enabledBy: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> pluginId = ProtoAdapter.STRING.decode(reader)
            // Fields may arrive in any order, since each tag simply overwrites its own variable. A
            // tag that never appears leaves its empty default.
            2 -> enabledBy = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return EnablePluginResponse(
          plugin_id = pluginId,
          enabled_by = enabledBy,
          unknownFields = unknownFields
        )
      }

      // Neither string is redacted; only the unknown bytes are discarded.
      public override fun redact(`value`: EnablePluginResponse): EnablePluginResponse =
          EnablePluginResponse(
        plugin_id = value.plugin_id,
        enabled_by = value.enabled_by,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
