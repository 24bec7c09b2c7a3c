/*
 * Carries a plugin id and an ordered list of peer ids as a proto3 message and converts it to and
 * from protobuf bytes. The companion ADAPTER does the byte work: encodedSize predicts the length,
 * the two encode overloads write the fields either forward or back-to-front, and decode rebuilds
 * an instance. Tags the decoder does not recognise are kept as raw bytes and written out again on
 * encode. Instances are immutable, so the hash is computed once and then cached in the base class.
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

public class EnablePluginForPeersRequest(
  public val plugin_id: String = "",
  peer_ids: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<EnablePluginForPeersRequest, Nothing>(ADAPTER, unknownFields) {
  public val peer_ids: List<String> = immutableCopyOf("peer_ids", peer_ids)

  // No builder exists for this message.
  public override fun newBuilder(): Nothing = throw AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnablePluginForPeersRequest) return false
    // Unknown bytes take part in equality, so two requests with the same plugin_id and peer_ids
    // but different unrecognised fields are not equal. The peer_ids comparison is also
    // order-sensitive.
    if (unknownFields != other.unknownFields) return false
    if (plugin_id != other.plugin_id) return false
    if (peer_ids != other.peer_ids) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    // Zero marks the cache as empty, so a hash that happens to come out as 0 is recalculated on
    // every call. The value chains unknownFields, plugin_id and peer_ids in that order,
    // multiplying by 37 at each step.
    if (result == 0) {
      result = ((unknownFields.hashCode() * 37 + plugin_id.hashCode()) * 37 + peer_ids.hashCode())
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${sanitize(plugin_id)}"""
    // plugin_id is printed even when it is empty, but peer_ids is left out when the list has no
    // entries.
    if (peer_ids.isNotEmpty()) result += """peer_ids=${sanitize(peer_ids)}"""
    return result.joinToString(prefix = "EnablePluginForPeersRequest{", separator = ", ", 
        postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<EnablePluginForPeersRequest> = object :
        ProtoAdapter<EnablePluginForPeersRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      EnablePluginForPeersRequest::class, 
      "type.googleapis.com/socket.plugin.EnablePluginForPeersRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/plugin.proto"
    ) {
      public override fun encodedSize(`value`: EnablePluginForPeersRequest): Int {
        var size = value.unknownFields.size
        // Proto3 omits a field that equals its default, so an empty plugin_id adds nothing. A
        // non-empty value such as "abc" costs 1 tag byte, 1 length byte and 3 data bytes, 5 in
        // all.
        if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
        // Each peer id is its own tag-2 record, so ["p1","p2"] adds 4 bytes apiece, 8 in total. An
        // empty list adds 0.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.peer_ids)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: EnablePluginForPeersRequest): Unit {
        // This must stay in step with encodedSize, because the same default-skip rule decides
        // whether tag 1 is written.
        if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.peer_ids)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: EnablePluginForPeersRequest):
          Unit {
        // The reverse writer fills its buffer from the end, so the pieces go in reverse order:
        // unknown bytes, then tag 2, then tag 1. This yields the same byte layout as the forward
        // encoder.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.peer_ids)
        if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
      }

      public override fun decode(reader: ProtoReader): EnablePluginForPeersRequest {
        var pluginId: String = ""
        val peerIds = mutableListOf<String>()
        // forEachTag visits every field and returns the bytes collected by readUnknownField. A
        // repeated tag 1 overwrites the earlier value, so the last one wins. Each tag 2 appends,
        // which keeps the peer ids in wire order.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> pluginId = ProtoAdapter.STRING.decode(reader)
            2 -> peerIds.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return EnablePluginForPeersRequest(
          plugin_id = pluginId,
          peer_ids = peerIds,
          unknownFields = unknownFields
        )
      }

      // No field is redacted, so redaction only drops the unknown bytes and keeps plugin_id and
      // peer_ids as they are.
      public override fun redact(`value`: EnablePluginForPeersRequest): EnablePluginForPeersRequest =
          EnablePluginForPeersRequest(
        plugin_id = value.plugin_id,
        peer_ids = value.peer_ids,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
