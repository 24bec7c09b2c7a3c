/*
 * Describes one peer entry with an identifier and an integer priority, encoded as protocol buffer
 * fields 1 (string) and 2 (int32). SelectedPeersDiffResponse embeds a list of these and passes
 * each element to this class's ADAPTER for size, encode, decode and redact. The constructor has no
 * default values, so callers must supply peer_id, priority and unknownFields explicitly. decode
 * fills any missing field with "" or 0.
 */
package media.edge

import okio.ByteString

public class SelectedPeersDiffEntry(
  public val peer_id: String,
  public val priority: Int,
  unknownFields: ByteString
) : com.squareup.wire.Message<SelectedPeersDiffEntry, Nothing>(ADAPTER, unknownFields) {
  // No builder exists for this message.
  public override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SelectedPeersDiffEntry) return false
    if (unknownFields != other.unknownFields) return false
    if (peer_id != other.peer_id) return false
    if (priority != other.priority) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Fields are folded in declaration order with multiplier 37, so the cached hash depends on
      // both peer_id and priority.
      result = result * 37 + peer_id.hashCode()
      result = result * 37 + priority.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """peer_id=${com.squareup.wire.internal.sanitize(peer_id)}"""
    result += """priority=$priority"""
    return result.joinToString(prefix = "SelectedPeersDiffEntry{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: com.squareup.wire.ProtoAdapter<SelectedPeersDiffEntry> = object :
        com.squareup.wire.ProtoAdapter<SelectedPeersDiffEntry>(
      com.squareup.wire.FieldEncoding.LENGTH_DELIMITED, 
      SelectedPeersDiffEntry::class, 
      "type.googleapis.com/media.edge.SelectedPeersDiffEntry", 
      com.squareup.wire.Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      public override fun encodedSize(value: SelectedPeersDiffEntry): Int {
        var size = value.unknownFields.size
        // An empty peer_id is skipped, so "" and an absent field decode the same way.
        if (value.peer_id != "") size += com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(1, value.peer_id)
        // A priority of 0 is omitted, so zero and absent are indistinguishable after decoding. A
        // priority of 5 costs 2 bytes, while -1 costs 11, because int32 negatives are
        // sign-extended to a ten-byte varint.
        if (value.priority != 0) size += com.squareup.wire.ProtoAdapter.INT32.encodedSizeWithTag(2, value.priority)
        return size
      }

      public override fun encode(writer: com.squareup.wire.ProtoWriter, value: SelectedPeersDiffEntry): Unit {
        if (value.peer_id != "") com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
        if (value.priority != 0) com.squareup.wire.ProtoAdapter.INT32.encodeWithTag(writer, 2, value.priority)
        // Unknown bytes are appended after both known fields.
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer prepends, so unknown fields go in first and tags follow in descending
      // order. The final bytes read peer_id, then priority, then the unknown fields.
      public override fun encode(writer: com.squareup.wire.ReverseProtoWriter, value: SelectedPeersDiffEntry): Unit {
        writer.writeBytes(value.unknownFields)
        if (value.priority != 0) com.squareup.wire.ProtoAdapter.INT32.encodeWithTag(writer, 2, value.priority)
        if (value.peer_id != "") com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
      }

      public override fun decode(reader: com.squareup.wire.ProtoReader): SelectedPeersDiffEntry {
        var peer_id: String = ""
        var priority: Int = 0
        val unknownFields = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          when (tag) {
            -1 -> break
            1 -> peer_id = com.squareup.wire.ProtoAdapter.STRING.decode(reader)
            // A repeated tag overwrites the earlier value rather than combining with it.
            2 -> priority = com.squareup.wire.ProtoAdapter.INT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return SelectedPeersDiffEntry(
          peer_id = peer_id,
          priority = priority,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }

      // Both fields are kept and only unknown bytes are dropped; SelectedPeersDiffResponse's
      // redact applies this to each of its entries.
      public override fun redact(value: SelectedPeersDiffEntry): SelectedPeersDiffEntry =
          SelectedPeersDiffEntry(peer_id = value.peer_id, priority = value.priority,
          unknownFields = ByteString.EMPTY)
    }

    private const val serialVersionUID: Long = 0L
  }
}
