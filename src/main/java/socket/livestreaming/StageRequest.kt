/*
 * Defines a proto3 message with three strings, display_name, user_id and peer_id, and the Wire
 * adapter that reads and writes it. The adapter skips empty strings when sizing and writing, keeps
 * unrecognised tags as unknownFields on decode and writes them back on encode, and equals and
 * hashCode take those bytes into account.
 */
package socket.livestreaming

import com.squareup.wire.internal.sanitize
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

/**
 * Tags are 1 for display_name, 2 for user_id and 3 for peer_id; all default to the empty string,
 * so a default StageRequest encodes to nothing beyond its unknown fields.
 */
class StageRequest(
  val display_name: String = "",
  val user_id: String = "",
  val peer_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY
) : Message<StageRequest, Nothing>(ADAPTER, unknownFields) {
  // This message has no builder.
  override fun newBuilder(): Nothing = TODO()

  /**
   * Unknown bytes are checked first, so requests with the same three strings still differ if their
   * unrecognised data differs.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StageRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (display_name != other.display_name) return false
    if (user_id != other.user_id) return false
    if (peer_id != other.peer_id) return false
    return true
  }

  /**
   * The hash is cached in the inherited hashCode field, with 0 meaning not yet computed; it starts
   * from unknownFields' hash, then for each string multiplies by 37 and adds that string's hash.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + display_name.hashCode()
      result = result * 37 + user_id.hashCode()
      result = result * 37 + peer_id.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """display_name=${sanitize(display_name)}"""
    result += """user_id=${sanitize(user_id)}"""
    result += """peer_id=${sanitize(peer_id)}"""
    return result.joinToString(prefix = "StageRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    private const val serialVersionUID: Long = 0L

    val ADAPTER: ProtoAdapter<StageRequest> = object : ProtoAdapter<StageRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      StageRequest::class, 
      "type.googleapis.com/socket.livestreaming.StageRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/livestreaming.proto"
    ) {
      // Empty strings are proto3 defaults and are not written.
      override fun encodedSize(value: StageRequest): Int {
        // For example, user_id "u1" alone gives 0 unknown bytes plus one tag byte, one length byte
        // and two payload bytes, so 4.
        var size = value.unknownFields.size
        if (value.display_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.display_name)
        if (value.user_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.user_id)
        if (value.peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.peer_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: StageRequest) {
        if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.display_name)
        if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.user_id)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.peer_id)
        writer.writeBytes(value.unknownFields)
      }

      // Reverse order is needed because ReverseProtoWriter builds the output from the back, so
      // writing the unknown bytes and then tags 3, 2, 1 leaves them as tags 1, 2, 3 followed by
      // the unknown bytes in the result.
      override fun encode(writer: ReverseProtoWriter, value: StageRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.peer_id)
        if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.user_id)
        if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.display_name)
      }

      override fun decode(reader: ProtoReader): StageRequest {
        var display_name: String = ""
        var user_id: String = ""
        var peer_id: String = ""
        // Tags other than 1 to 3 go to readUnknownField and end up in the returned bytes; a
        // repeated known tag keeps its last value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> display_name = ProtoAdapter.STRING.decode(reader)
            2 -> user_id = ProtoAdapter.STRING.decode(reader)
            3 -> peer_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return StageRequest(
          display_name = display_name,
          user_id = user_id,
          peer_id = peer_id,
          unknownFields = unknownFields
        )
      }

      // Nothing is masked: all three strings are copied and only the unknown bytes are cleared.
      override fun redact(value: StageRequest): StageRequest = StageRequest(
        display_name = value.display_name,
        user_id = value.user_id,
        peer_id = value.peer_id,
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
