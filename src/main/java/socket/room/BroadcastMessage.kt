/*
 * Holds one room broadcast as a proto3 message: a type string, a payload of raw bytes, a
 * timestamp, a list of peer ids, and any fields it doesn't recognise. The companion ADAPTER turns
 * it into protobuf bytes and back. encodedSize and both encode methods must skip exactly the same
 * default fields, and decode rebuilds an instance through the constructor. Instances never change:
 * copy builds a changed one, and hashCode caches its result in the base class.
 */
package socket.room

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString

class BroadcastMessage(
  val type: String = "",
  val payload: ByteString = ByteString.EMPTY,
  val timestamp: Long = 0L,
  peer_ids: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY
) : Message<BroadcastMessage, Nothing>(ADAPTER, unknownFields) {
  /**
   * Stored through immutableCopyOf, so neither the list decode builds nor any list a caller passes
   * can be changed through this field.
   */
  val peer_ids: List<String> = immutableCopyOf("peer_ids", peer_ids)

  /**
   * Always throws; copy is the way to get a message with changed fields.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in wire-runtime-jvm-builders; use the 'com.squareup.wire:wire-runtime-jvm-builders' dependency in your project to include it.")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BroadcastMessage) return false
    // Unknown fields count too, so two messages with the same known fields but different leftover
    // bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (type != other.type) return false
    if (payload != other.payload) return false
    if (timestamp != other.timestamp) return false
    if (peer_ids != other.peer_ids) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    // Zero means not yet computed, so a message whose hash really comes out as zero is recomputed
    // on every call.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + type.hashCode()
      result = result * 37 + payload.hashCode()
      result = result * 37 + timestamp.hashCode()
      result = result * 37 + peer_ids.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """type=${sanitize(type)}"""
    result += """payload=$payload"""
    result += """timestamp=$timestamp"""
    // type, payload and timestamp print even at their defaults, but peer_ids is left out when
    // empty; sanitize escapes characters that would break the braces-and-commas layout.
    if (peer_ids.isNotEmpty()) result += """peer_ids=${sanitize(peer_ids)}"""
    return result.joinToString(prefix = "BroadcastMessage{", separator = ", ", postfix = "}")
  }

  fun copy(
    type: String = this.type,
    payload: ByteString = this.payload,
    timestamp: Long = this.timestamp,
    peer_ids: List<String> = this.peer_ids,
    unknownFields: ByteString = this.unknownFields
  ): BroadcastMessage = BroadcastMessage(type, payload, timestamp, peer_ids, unknownFields)

  companion object {
    val ADAPTER: ProtoAdapter<BroadcastMessage> = object : ProtoAdapter<BroadcastMessage>(
      FieldEncoding.LENGTH_DELIMITED, 
      BroadcastMessage::class, 
      "type.googleapis.com/socket.room.BroadcastMessage", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      override fun encodedSize(value: BroadcastMessage): Int {
        var size = value.unknownFields.size
        // proto3 defaults are not written, so an empty type adds nothing, while a type of "ab"
        // adds 4 bytes: 1 for the tag, 1 for the length and 2 of text.
        if (value.type != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.type)
        if (value.payload != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.payload)
        // A timestamp of 5 adds 2 bytes, but any negative value takes a 10-byte varint plus the
        // tag byte.
        if (value.timestamp != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.timestamp)
        // Each peer id is written as its own tag-4 entry, so an empty list adds nothing.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(4, value.peer_ids)
        return size
      }

      override fun encode(writer: ProtoWriter, value: BroadcastMessage) {
        if (value.type != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.type)
        if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.payload)
        if (value.timestamp != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.timestamp)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 4, value.peer_ids)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so fields go in backwards to produce the
      // same bytes as the forward encode: known fields by tag, then unknown fields.
      override fun encode(writer: ReverseProtoWriter, value: BroadcastMessage) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 4, value.peer_ids)
        if (value.timestamp != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.timestamp)
        if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.payload)
        if (value.type != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.type)
      }

      override fun decode(reader: ProtoReader): BroadcastMessage {
        var type: String = ""
        var payload: ByteString = ByteString.EMPTY
        var timestamp: Long = 0L
        val peer_ids = mutableListOf<String>()
        // Tags absent from the input keep their defaults, and a repeated scalar tag keeps its last
        // value. Any unrecognised tag is kept in the returned unknownFields, so re-encoding passes
        // it on.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> type = ProtoAdapter.STRING.decode(reader)
            2 -> payload = ProtoAdapter.BYTES.decode(reader)
            3 -> timestamp = ProtoAdapter.INT64.decode(reader)
            4 -> peer_ids.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return BroadcastMessage(
          type = type,
          payload = payload,
          timestamp = timestamp,
          peer_ids = peer_ids,
          unknownFields = unknownFields
        )
      }

      // No field is marked for redaction, so only the unknown fields are dropped.
      override fun redact(value: BroadcastMessage): BroadcastMessage = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
