/*
 * Holds a proto3 message with a plugin id string and a staggered flag, and converts it to and from
 * protobuf bytes through the ADAPTER in its companion. Writing uses encodedSize and one of the two
 * encode overloads. Reading uses decode, which rebuilds an instance from tags 1 and 2 and keeps
 * every other tag as raw unknownFields so it is written back unchanged. Instances are immutable:
 * newBuilder always throws, so a changed value needs a new constructor call.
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

/**
 * The parameters use the proto field names, and their defaults are the proto3 zero values, which
 * the adapter neither writes nor needs to read.
 */
public class AddPluginRequest(
  plugin_id: String = "",
  staggered: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<AddPluginRequest, Nothing>(ADAPTER, unknownFields) {
  public val pluginId: String = plugin_id

  public val staggered: Boolean = staggered

  /**
   * The builder type is Nothing, so there is no builder to return and every call ends in an
   * AssertionError.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AddPluginRequest) return false
    // Unknown fields count toward equality, so two messages with the same id and flag but
    // different unrecognized bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (pluginId != other.pluginId) return false
    if (staggered != other.staggered) return false
    return true
  }

  public override fun hashCode(): Int {
    // The base class holds 0 until the hash is computed, so a mixed value that is itself 0 is
    // simply recomputed on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + pluginId.hashCode()
      result = result * 37 + staggered.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Both fields print even at their defaults, for example AddPluginRequest{plugin_id=,
    // staggered=false}.
    result += """plugin_id=${sanitize(pluginId)}"""
    result += """staggered=$staggered"""
    return result.joinToString(prefix = "AddPluginRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<AddPluginRequest> = object :
        ProtoAdapter<AddPluginRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      AddPluginRequest::class, 
      "type.googleapis.com/socket.plugin.AddPluginRequest", 
      PROTO_3, 
      null, 
      "socket/plugin.proto"
    ) {
      // This must match the bytes encode writes. For id "abc", staggered true and no unknown
      // fields, field 1 takes 1 tag + 1 length + 3 = 5 bytes and field 2 takes 1 tag + 1 value = 2
      // bytes, so the total is 7.
      public override fun encodedSize(`value`: AddPluginRequest): Int = 
          value.unknownFields.size.let {
        var size = it
        if (value.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
        if (value.staggered != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.staggered)
        size
      }


      public override fun encode(writer: ProtoWriter, `value`: AddPluginRequest): Unit {
        // Defaults are skipped, so an empty id or a false flag produces no bytes and decodes back
        // to the same default.
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
        if (value.staggered != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.staggered)
        writer.writeBytes(value.unknownFields)
      }


      public override fun encode(writer: ReverseProtoWriter, `value`: AddPluginRequest): Unit {
        // The reverse writer fills its buffer from the end, so fields go in reverse order to come
        // out as field 1, field 2, then unknown fields, the same as the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.staggered != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.staggered)
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
      }


      public override fun decode(reader: ProtoReader): AddPluginRequest {
        var pluginId = ""
        var staggered = false
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // nextTag returns -1 once the end of this message is reached.
          if (tag == -1) break
          when (tag) {
            // If a tag repeats, the later value overwrites the earlier one, so the last occurrence
            // wins.
            1 -> pluginId = ProtoAdapter.STRING.decode(reader)
            2 -> staggered = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Returns the raw bytes of every tag the else branch skipped, so re-encoding keeps fields
        // this class does not know.
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return AddPluginRequest(pluginId, staggered, unknownFields)
      }


      // No field is treated as redacted, so both values are kept and only the unknown fields are
      // dropped.
      public override fun redact(`value`: AddPluginRequest): AddPluginRequest = 
          AddPluginRequest(value.pluginId, value.staggered, ByteString.EMPTY)

    }

    /**
     * Java serialization checks this identifier when reading an instance back, so changing it
     * stops earlier serialized bytes from being read.
     */
    private const val serialVersionUID: Long = 0L
  }
}
