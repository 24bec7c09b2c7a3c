/*
 * Holds a proto3 message carrying a plugin id and a disabled_by string, and reads and writes it as
 * protobuf bytes through the companion ADAPTER. Both strings default to empty: they are skipped
 * when empty on encode and come back empty when absent on decode. Unrecognized tags are kept as
 * unknownFields, count toward equality and are written after the known fields. Instances are built
 * only through the constructor, since newBuilder always throws.
 */
package socket.plugin

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class DisablePluginResponse(
  plugin_id: String = "",
  disabled_by: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<DisablePluginResponse, Nothing>(ADAPTER, unknownFields) {
  public val pluginId: String = plugin_id

  /**
   * An empty string here is both the default and what decode yields when tag 2 is absent, so a
   * sent empty value cannot be told apart from a missing one.
   */
  public val disabledBy: String = disabled_by

  /**
   * With Nothing as the builder type there is nothing to return, so any call throws
   * AssertionError.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisablePluginResponse) return false
    // Differing unknown bytes alone make two otherwise equal responses unequal.
    if (unknownFields != other.unknownFields) return false
    if (pluginId != other.pluginId) return false
    if (disabledBy != other.disabledBy) return false
    return true
  }

  /**
   * The hash is cached in the base class. A result of 0 is treated as not computed and is
   * recalculated on the next call.
   */
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + pluginId.hashCode()
      result = result * 37 + disabledBy.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${sanitize(pluginId)}"""
    // Both strings are printed even when empty, for example DisablePluginResponse{plugin_id=,
    // disabled_by=}.
    result += """disabled_by=${sanitize(disabledBy)}"""
    return result.joinToString(prefix = "DisablePluginResponse{", separator = ", ", postfix =
        "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<DisablePluginResponse> = object :
        ProtoAdapter<DisablePluginResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      DisablePluginResponse::class, 
      "type.googleapis.com/socket.plugin.DisablePluginResponse", 
      PROTO_3, 
      null, 
      "socket/plugin.proto"
    ) {
      public override fun encodedSize(`value`: DisablePluginResponse): Int = 
          value.unknownFields.size.let {
        var size = it
        if (value.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
        // For pluginId "ab" and an empty disabledBy, the total is 1 tag + 1 length + 2 = 4 bytes,
        // since the empty field adds nothing.
        if (value.disabledBy != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.disabledBy)
        size
      }


      public override fun encode(writer: ProtoWriter, `value`: DisablePluginResponse): Unit {
        // The forward order is field 1, field 2, then unknown fields. The reverse overload must
        // produce the same bytes.
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
        if (value.disabledBy != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.disabledBy)
        writer.writeBytes(value.unknownFields)
      }


      public override fun encode(writer: ReverseProtoWriter, `value`: DisablePluginResponse): Unit {
        writer.writeBytes(value.unknownFields)
        // The reverse writer fills from the end, so fields are written in reverse to come out as
        // 1, 2, then the unknown fields.
        if (value.disabledBy != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.disabledBy)
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
      }


      public override fun decode(reader: ProtoReader): DisablePluginResponse {
        var pluginId = ""
        var disabledBy = ""
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // A value of -1 means the reader has reached the end of this message.
          if (tag == -1) break
          when (tag) {
            1 -> pluginId = ProtoAdapter.STRING.decode(reader)
            // If a tag repeats, the later value replaces the earlier one.
            2 -> disabledBy = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Holds the raw bytes of every tag skipped above, so they are written back on the next
        // encode.
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return DisablePluginResponse(pluginId, disabledBy, unknownFields)
      }


      // Both strings are kept, and only the unknown fields are dropped.
      public override fun redact(`value`: DisablePluginResponse): DisablePluginResponse = 
          DisablePluginResponse(value.pluginId, value.disabledBy, ByteString.EMPTY)

    }

    /**
     * Java serialization checks this identifier when reading an instance back, so changing it
     * stops earlier serialized bytes from being read.
     */
    private const val serialVersionUID: Long = 0L
  }
}
