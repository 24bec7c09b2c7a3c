/*
 * Holds a proto3 message naming one plugin id and a list of peer ids, with a Wire ProtoAdapter in
 * its companion that measures, writes and reads the protobuf bytes. Field 1 is written only when
 * it is not empty. Field 2 is written as one tagged string per list element, and decode appends
 * each tag 2 it meets, so list order survives a round trip. Tags other than 1 and 2 are kept as
 * unknownFields and written after the known fields.
 */
package socket.plugin

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class DisablePluginForPeersRequest(
  plugin_id: String = "",
  peer_ids: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<DisablePluginForPeersRequest, Nothing>(ADAPTER, unknownFields) {
  public val pluginId: String = plugin_id

  /**
   * The copy keeps later changes to the caller's list, such as the mutable list decode fills, from
   * showing through this immutable message.
   */
  public val peerIds: List<String> = immutableCopyOf("peer_ids", peer_ids)

  public override fun newBuilder(): Nothing = throw
      AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisablePluginForPeersRequest) return false
    // Unrecognized bytes count toward equality as well as the two known fields.
    if (unknownFields != other.unknownFields) return false
    if (pluginId != other.pluginId) return false
    // Lists compare element by element in order, so the same peers in a different order make the
    // messages unequal.
    if (peerIds != other.peerIds) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + pluginId.hashCode()
      // The list hash also depends on element order, which keeps it consistent with equals.
      result = result * 37 + peerIds.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${sanitize(pluginId)}"""
    // Unlike plugin_id, peer_ids is printed only when the list has entries.
    if (peerIds.isNotEmpty()) result += """peer_ids=${sanitize(peerIds)}"""
    return result.joinToString(prefix = "DisablePluginForPeersRequest{", separator = ", ", postfix =
        "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<DisablePluginForPeersRequest> = object :
        ProtoAdapter<DisablePluginForPeersRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      DisablePluginForPeersRequest::class, 
      "type.googleapis.com/socket.plugin.DisablePluginForPeersRequest", 
      PROTO_3, 
      null, 
      "socket/plugin.proto"
    ) {
      public override fun encodedSize(`value`: DisablePluginForPeersRequest): Int = 
          value.unknownFields.size.let {
        var size = it
        if (value.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
        // No emptiness check is needed because an empty list adds 0. For ["ab", "c"], each element
        // carries its own tag and length: (1+1+2) + (1+1+1) = 7 bytes.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.peerIds)
        size
      }


      public override fun encode(writer: ProtoWriter, `value`: DisablePluginForPeersRequest): Unit {
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
        // Each peer id becomes its own field-2 record, in list order.
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.peerIds)
        writer.writeBytes(value.unknownFields)
      }


      public override fun encode(writer: ReverseProtoWriter, `value`: DisablePluginForPeersRequest): Unit {
        writer.writeBytes(value.unknownFields)
        // Written before field 1 because the reverse writer fills from the end, so the output
        // still reads field 1, the peer ids, then the unknown fields.
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.peerIds)
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
      }


      public override fun decode(reader: ProtoReader): DisablePluginForPeersRequest {
        var pluginId = ""
        // Tag 2 may appear any number of times, even between other tags, and each occurrence is
        // appended here in wire order.
        val peerIds = mutableListOf<String>()
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            1 -> pluginId = ProtoAdapter.STRING.decode(reader)
            2 -> peerIds.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        // Collects the bytes of every tag other than 1 and 2 so they survive re-encoding.
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return DisablePluginForPeersRequest(pluginId, peerIds, unknownFields)
      }


      // The peer list and id are kept as they are, and only the unknown fields are dropped.
      public override fun redact(`value`: DisablePluginForPeersRequest): DisablePluginForPeersRequest
          = DisablePluginForPeersRequest(value.pluginId, value.peerIds, ByteString.EMPTY)

    }

    /**
     * Java serialization checks this identifier when reading an instance back, so changing it
     * stops earlier serialized bytes from being read.
     */
    private const val serialVersionUID: Long = 0L
  }
}
