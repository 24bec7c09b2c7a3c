/*
 * Holds a proto3 message with a single plugin id string and maps it to and from protobuf bytes
 * through the companion ADAPTER. An empty id is the default and is never written, so an instance
 * with an empty id and no unknown fields encodes to zero bytes and decodes back to an equal
 * instance. Tags other than 1 are carried through as unknownFields.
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

public class DisablePluginForRoomRequest(
  plugin_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<DisablePluginForRoomRequest, Nothing>(ADAPTER, unknownFields) {
  public val pluginId: String = plugin_id

  /**
   * The builder type is Nothing, so every call throws AssertionError, and a changed value needs a
   * new constructor call.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisablePluginForRoomRequest) return false
    // Unknown fields take part in equality alongside the id.
    if (unknownFields != other.unknownFields) return false
    if (pluginId != other.pluginId) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    // A computed hash of 0 cannot be told apart from "not yet computed", so that case is
    // recomputed on each call.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + pluginId.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // The id is printed even when empty, for example DisablePluginForRoomRequest{plugin_id=}.
    result += """plugin_id=${sanitize(pluginId)}"""
    return result.joinToString(prefix = "DisablePluginForRoomRequest{", separator = ", ", postfix =
        "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<DisablePluginForRoomRequest> = object :
        ProtoAdapter<DisablePluginForRoomRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      DisablePluginForRoomRequest::class, 
      "type.googleapis.com/socket.plugin.DisablePluginForRoomRequest", 
      PROTO_3, 
      null, 
      "socket/plugin.proto"
    ) {
      public override fun encodedSize(`value`: DisablePluginForRoomRequest): Int = 
          value.unknownFields.size.let {
        var size = it
        // For id "abcd", this adds 1 tag + 1 length + 4 bytes = 6.
        if (value.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
        size
      }


      public override fun encode(writer: ProtoWriter, `value`: DisablePluginForRoomRequest): Unit {
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
        writer.writeBytes(value.unknownFields)
      }


      public override fun encode(writer: ReverseProtoWriter, `value`: DisablePluginForRoomRequest): Unit {
        // The reverse writer fills from the end, so writing unknown fields first places them after
        // field 1 in the output, as in the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
      }


      public override fun decode(reader: ProtoReader): DisablePluginForRoomRequest {
        var pluginId = ""
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // A value of -1 marks the end of this message's bytes.
          if (tag == -1) break
          when (tag) {
            // If tag 1 repeats, the last value read wins.
            1 -> pluginId = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Any tag the loop skipped is returned here as raw bytes and stored on the new instance.
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return DisablePluginForRoomRequest(pluginId, unknownFields)
      }


      // The id is kept, and only the unknown fields are dropped.
      public override fun redact(`value`: DisablePluginForRoomRequest): DisablePluginForRoomRequest =
          DisablePluginForRoomRequest(value.pluginId, ByteString.EMPTY)

    }

    /**
     * Java serialization checks this identifier when reading an instance back, so changing it
     * stops earlier serialized bytes from being read.
     */
    private const val serialVersionUID: Long = 0L
  }
}
