/*
 * Wraps a list of WaitingRoomRequest messages as a proto3 message with a single repeated field
 * under tag 1, and converts it to and from bytes through ADAPTER. The list is copied into an
 * immutable list at construction. Encoding, decoding and redaction of each element are handed to
 * WaitingRoomRequest.ADAPTER. Unknown tags read during decoding are kept and written back after
 * the list.
 */
package socket.room

import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

class GetWaitingRoomRequests(
  requests: List<WaitingRoomRequest>,
  unknownFields: ByteString,
) : Message<GetWaitingRoomRequests, Nothing>(ADAPTER, unknownFields) {
  val requests: List<WaitingRoomRequest> = immutableCopyOf("requests", requests)

  override fun newBuilder(): Nothing =
      throw UnsupportedOperationException("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetWaitingRoomRequests) return false
    // Preserved unknown bytes count toward equality as well as the list itself.
    if (unknownFields != other.unknownFields) return false
    return requests == other.requests
  }

  override fun hashCode(): Int {
    // The hash is computed once and cached in the base class, with 0 marking it as not yet
    // computed.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + requests.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Elements print through their own toString, and an empty list gives GetWaitingRoomRequests{}.
    if (requests.isNotEmpty()) result += """requests=$requests"""
    return result.joinToString(prefix = "GetWaitingRoomRequests{", separator = ", ", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<GetWaitingRoomRequests> = object :
        ProtoAdapter<GetWaitingRoomRequests>(
      FieldEncoding.LENGTH_DELIMITED,
      GetWaitingRoomRequests::class,
      "type.googleapis.com/socket.room.GetWaitingRoomRequests",
      Syntax.PROTO_3,
      null,
      "socket/room.proto"
    ) {
      override fun encodedSize(value: GetWaitingRoomRequests): Int {
        var size = value.unknownFields.size
        // Each element is a separate length-delimited record under tag 1, so each one adds a tag,
        // a length prefix and its own encoded size on top of the unknown bytes.
        size += WaitingRoomRequest.ADAPTER.asRepeated().encodedSizeWithTag(1, value.requests)
        return size
      }

      override fun encode(writer: ProtoWriter, value: GetWaitingRoomRequests) {
        WaitingRoomRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.requests)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: GetWaitingRoomRequests) {
        writer.writeBytes(value.unknownFields)
        WaitingRoomRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.requests)
      }

      override fun decode(reader: ProtoReader): GetWaitingRoomRequests {
        val requests = mutableListOf<WaitingRoomRequest>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag 1 record decodes one element and appends it, keeping the order the records
            // arrived in.
            1 -> requests.add(WaitingRoomRequest.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GetWaitingRoomRequests(
          requests = requests,
          unknownFields = unknownFields
        )
      }

      // Unlike the stage lists elsewhere in this package, each element here is passed through its
      // adapter's redact, and unknown fields are dropped.
      override fun redact(value: GetWaitingRoomRequests): GetWaitingRoomRequests =
          GetWaitingRoomRequests(
      requests = value.requests.map(WaitingRoomRequest.ADAPTER::redact),
      unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
