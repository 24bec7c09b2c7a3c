/*
 * Holds two ordered lists of strings as a proto3 message: audio_peers under tag 1 and
 * compulsory_peers under tag 2. The companion ADAPTER converts it to and from protobuf bytes. The
 * constructor passes both lists through immutableCopyOf before storing them, and equals, hashCode
 * and toString all work on the stored lists. Each element is written as its own tagged record, so
 * an empty list costs no bytes and decodes back as empty. decode appends elements in arrival
 * order, even when records for the two tags are interleaved.
 */
package media.edge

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

public class SelectedPeersResponse(
  audio_peers: List<String> = emptyList(),
  compulsory_peers: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SelectedPeersResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Callers read the lists through these properties, not through the constructor parameters of the
   * same names.
   */
  public val audio_peers: List<String> = immutableCopyOf("audio_peers", audio_peers)

  public val compulsory_peers: List<String> = immutableCopyOf("compulsory_peers", compulsory_peers)

  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a compatibility fork: https://github.com/square/wire/issues/2086")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SelectedPeersResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (audio_peers != other.audio_peers) return false
    if (compulsory_peers != other.compulsory_peers) return false
    return true
  }

  /**
   * The result is cached in the inherited hashCode field, with 0 meaning not yet computed. List
   * equality depends on element order, so the same peers in a different order make an unequal
   * message.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + audio_peers.hashCode()
      result = result * 37 + compulsory_peers.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Empty lists are omitted, so a message with no peers prints as SelectedPeersResponse{}.
    if (audio_peers.isNotEmpty()) result += """audio_peers=${sanitize(audio_peers)}"""
    if (compulsory_peers.isNotEmpty()) result +=
        """compulsory_peers=${sanitize(compulsory_peers)}"""
    return result.joinToString(prefix = "SelectedPeersResponse{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<SelectedPeersResponse> = object : ProtoAdapter<SelectedPeersResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      SelectedPeersResponse::class, 
      "type.googleapis.com/media.edge.SelectedPeersResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(`value`: SelectedPeersResponse): Int {
        var size = value.unknownFields.size
        // Repeated strings are not packed, so each element adds its own tag byte, length and data.
        // Example: ["ab", "c"] adds (1 + 1 + 2) + (1 + 1 + 1) = 7 bytes, and an empty list adds 0.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.audio_peers)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.compulsory_peers)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: SelectedPeersResponse) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.audio_peers)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.compulsory_peers)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: SelectedPeersResponse) {
        writer.writeBytes(value.unknownFields)
        // The reverse writer prepends, so tag 2 is written before tag 1 here. The final bytes then
        // match the forward encode.
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.compulsory_peers)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.audio_peers)
      }

      override fun decode(reader: ProtoReader): SelectedPeersResponse {
        // Each list starts as null and is created on the first element for its tag. A tag that
        // never appears allocates nothing, and orEmpty later turns it into an empty list.
        var audio_peers: MutableList<String>? = null
        var compulsory_peers: MutableList<String>? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // The run block executes only while the list is still null. It creates the list
            // holding the first decoded element, and the !! result only gives the branch a value.
            1 -> audio_peers?.add(ProtoAdapter.STRING.decode(reader)) ?: run {
              audio_peers = mutableListOf(ProtoAdapter.STRING.decode(reader))
              audio_peers!!
            }
            2 -> compulsory_peers?.add(ProtoAdapter.STRING.decode(reader)) ?: run {
              compulsory_peers = mutableListOf(ProtoAdapter.STRING.decode(reader))
              compulsory_peers!!
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return SelectedPeersResponse(
          audio_peers = audio_peers.orEmpty(),
          compulsory_peers = compulsory_peers.orEmpty(),
          unknownFields = unknownFields
        )
      }

      // Keeps both peer lists as they are and empties only unknownFields.
      override fun redact(`value`: SelectedPeersResponse): SelectedPeersResponse = SelectedPeersResponse(
        audio_peers = value.audio_peers,
        compulsory_peers = value.compulsory_peers,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
