/*
 * Holds a leave request whose one boolean field, close_room (tag 1), moves in the proto3 wire
 * format through the companion ADAPTER, which sizes, writes, reads and redacts it. A false value
 * is never written, so a default request encodes to only its kept unknown-field bytes, and
 * decoding those bytes gives false back.
 */
package media.edge

import com.squareup.wire.Message
import okio.ByteString

/**
 * Both parameters have defaults, so PeerLeaveRequest() is the empty request; unknownFields keeps
 * bytes of tags this class does not know so they survive a decode and re-encode.
 */
class PeerLeaveRequest(
  val closeRoom: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<PeerLeaveRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerLeaveRequest) return false
    // Unknown bytes count toward equality, so equal closeRoom values with different unknown bytes
    // compare unequal.
    if (unknownFields != other.unknownFields) return false
    return closeRoom == other.closeRoom
  }

  override fun hashCode(): Int {
    // A stored 0 means not yet computed; the hash is built once and cached, so a result that is
    // itself 0 is rebuilt on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + closeRoom.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """close_room=$closeRoom"""
    return result.joinToString(", ", "PeerLeaveRequest{", "}")
  }

  companion object {
    val ADAPTER: com.squareup.wire.ProtoAdapter<PeerLeaveRequest> = object :
        com.squareup.wire.ProtoAdapter<PeerLeaveRequest>(
      com.squareup.wire.FieldEncoding.LENGTH_DELIMITED,
      PeerLeaveRequest::class,
      "type.googleapis.com/media.edge.PeerLeaveRequest",
      com.squareup.wire.Syntax.PROTO_3,
      null,
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: PeerLeaveRequest): Int {
        var size = value.unknownFields.size
        // With closeRoom true this adds 2: one tag byte for field 1 plus one varint byte for the
        // value.
        if (value.closeRoom != false) size += com.squareup.wire.ProtoAdapter.BOOL.encodedSizeWithTag(1, value.closeRoom)
        return size
      }

      override fun encode(writer: com.squareup.wire.ProtoWriter, value: PeerLeaveRequest) {
        if (value.closeRoom != false) com.squareup.wire.ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.closeRoom)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: com.squareup.wire.ReverseProtoWriter, value: PeerLeaveRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.closeRoom != false) com.squareup.wire.ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.closeRoom)
      }
      // The copy keeps closeRoom but takes the default empty unknownFields, so unknown bytes are
      // dropped.
      override fun redact(value: PeerLeaveRequest): PeerLeaveRequest = PeerLeaveRequest(value.closeRoom)


      override fun decode(reader: com.squareup.wire.ProtoReader): PeerLeaveRequest {
        var closeRoom: Boolean = false
        val unknownFields = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          when (tag) {
            -1 -> break
            1 -> closeRoom = com.squareup.wire.ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerLeaveRequest(
          closeRoom = closeRoom,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }
    }

    private const val serialVersionUID: Long = 0L
  }
}
