/*
 * Wraps a single peer id string as a proto3 message, keeping any fields it doesn't recognise. Its
 * ADAPTER writes the id as field 1 only when it is non-empty, then the unknown bytes; decode reads
 * field 1 back and collects everything else as unknown fields. encodedSize must follow the same
 * skip rule as encode, and hashCode caches its result in the base class.
 */
package socket.room

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.sanitize
import okio.ByteString

class GetPeerInfoRequest(
  val peer_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY
) : Message<GetPeerInfoRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws; copy is the way to get a changed request.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in wire-runtime-jvm-builders; use the 'com.squareup.wire:wire-runtime-jvm-builders' dependency in your project to include it.")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetPeerInfoRequest) return false
    if (unknownFields != other.unknownFields) return false
    // Differing unknown bytes make two requests unequal even with the same peer_id.
    if (peer_id != other.peer_id) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    // Zero marks the cache empty, so a hash that really is zero is recomputed each call.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + peer_id.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Printed even when empty, giving "GetPeerInfoRequest{peer_id=}".
    result += """peer_id=${sanitize(peer_id)}"""
    return result.joinToString(prefix = "GetPeerInfoRequest{", separator = ", ", postfix = "}")
  }

  fun copy(peer_id: String = this.peer_id, unknownFields: ByteString = this.unknownFields):
      GetPeerInfoRequest = GetPeerInfoRequest(peer_id, unknownFields)

  companion object {
    val ADAPTER: ProtoAdapter<GetPeerInfoRequest> = object : ProtoAdapter<GetPeerInfoRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetPeerInfoRequest::class, 
      "type.googleapis.com/socket.room.GetPeerInfoRequest", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      override fun encodedSize(value: GetPeerInfoRequest): Int {
        var size = value.unknownFields.size
        // An empty id is the proto3 default and adds 0 bytes; an id of "p1" adds 4: tag, length
        // and 2 bytes of text.
        if (value.peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peer_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: GetPeerInfoRequest) {
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills from the end, so the unknown bytes go in first to land after
      // field 1.
      override fun encode(writer: ReverseProtoWriter, value: GetPeerInfoRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
      }

      override fun decode(reader: ProtoReader): GetPeerInfoRequest {
        var peer_id: String = ""
        // If field 1 appears more than once the last value wins, and a message with no field 1
        // decodes to an empty id.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> peer_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return GetPeerInfoRequest(
          peer_id = peer_id,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; peer_id is kept as is.
      override fun redact(value: GetPeerInfoRequest): GetPeerInfoRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
