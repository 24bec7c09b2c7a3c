/*
 * Wraps a list of SelectedPeersDiffEntry values as repeated protocol buffer field 1, sizing,
 * writing, reading and redacting each element through SelectedPeersDiffEntry.ADAPTER. Decoding
 * appends one entry per tag-1 record in arrival order, so the list order matches the order of the
 * encoded records. Unknown tags are preserved as unknownFields. Equality and hashing use list
 * equality, so the same entries in a different order make a different message.
 */
package media.edge

import okio.ByteString

public class SelectedPeersDiffResponse(
  entries: List<SelectedPeersDiffEntry>,
  unknownFields: ByteString
) : com.squareup.wire.Message<SelectedPeersDiffResponse, Nothing>(ADAPTER, unknownFields) {
  public val entries: List<SelectedPeersDiffEntry> =
      com.squareup.wire.internal.immutableCopyOf("entries", entries)

  // No builder exists for this message.
  public override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SelectedPeersDiffResponse) return false
    if (unknownFields != other.unknownFields) return false
    // List equality goes element by element, so order and duplicates both matter.
    if (entries != other.entries) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + entries.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list is left out of the text form entirely, giving "SelectedPeersDiffResponse{}".
    if (entries.isNotEmpty()) result += """entries=$entries"""
    return result.joinToString(prefix = "SelectedPeersDiffResponse{", separator = ", ", postfix =
        "}")
  }

  public companion object {
    public val ADAPTER: com.squareup.wire.ProtoAdapter<SelectedPeersDiffResponse> = object :
        com.squareup.wire.ProtoAdapter<SelectedPeersDiffResponse>(
      com.squareup.wire.FieldEncoding.LENGTH_DELIMITED, 
      SelectedPeersDiffResponse::class, 
      "type.googleapis.com/media.edge.SelectedPeersDiffResponse", 
      com.squareup.wire.Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      public override fun encodedSize(value: SelectedPeersDiffResponse): Int {
        var size = value.unknownFields.size
        // Each entry is written as its own tag-1 length-delimited record. Two entries with 5-byte
        // bodies add 14 bytes (key, length byte and body for each), and an empty list adds
        // nothing.
        size += SelectedPeersDiffEntry.ADAPTER.asRepeated().encodedSizeWithTag(1, value.entries)
        return size
      }

      public override fun encode(writer: com.squareup.wire.ProtoWriter, value: SelectedPeersDiffResponse): Unit {
        SelectedPeersDiffEntry.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.entries)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: com.squareup.wire.ReverseProtoWriter, value: SelectedPeersDiffResponse): Unit {
        writer.writeBytes(value.unknownFields)
        // Unknown fields are written before the list because the reverse writer prepends, so they
        // end up after the entries.
        SelectedPeersDiffEntry.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.entries)
      }

      public override fun decode(reader: com.squareup.wire.ProtoReader): SelectedPeersDiffResponse {
        val entries = mutableListOf<SelectedPeersDiffEntry>()
        val unknownFields = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          when (tag) {
            -1 -> break
            // Each nested record is decoded independently, so entries with duplicate peer_id
            // values are all kept.
            1 -> entries.add(SelectedPeersDiffEntry.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return SelectedPeersDiffResponse(
          entries = entries,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }

      // Each entry is redacted too, which strips the unknown bytes nested inside entries as well
      // as this message's own.
      public override fun redact(value: SelectedPeersDiffResponse): SelectedPeersDiffResponse =
          SelectedPeersDiffResponse(entries = value.entries.map { SelectedPeersDiffEntry.ADAPTER.redact(it) },
          unknownFields = ByteString.EMPTY)
    }

    private const val serialVersionUID: Long = 0L
  }
}
