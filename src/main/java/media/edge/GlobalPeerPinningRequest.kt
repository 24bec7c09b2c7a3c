/*
 * Holds one participant identifier and converts it to and from protocol buffer bytes through the
 * companion ADAPTER, which Wire's Message base uses for serialization. Decoding fills
 * participant_id and keeps any unrecognized fields, so they are written back unchanged on
 * re-encode. Equality, hashing and the adapter's size and encode methods all treat those unknown
 * bytes as part of the value.
 */
package media.edge

import okio.ByteString

public class GlobalPeerPinningRequest(
  public val participant_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY
) : com.squareup.wire.Message<GlobalPeerPinningRequest, Nothing>(ADAPTER, unknownFields) {
  // No builder exists for this message.
  public override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GlobalPeerPinningRequest) return false
    // Unknown fields are compared first, so two requests with the same participant_id but
    // different preserved unknown bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (participant_id != other.participant_id) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is cached in the base class field, where 0 means not yet computed; a value whose
    // hash works out to 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + participant_id.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """participant_id=${com.squareup.wire.internal.sanitize(participant_id)}"""
    return result.joinToString(prefix = "GlobalPeerPinningRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: com.squareup.wire.ProtoAdapter<GlobalPeerPinningRequest> = object :
        com.squareup.wire.ProtoAdapter<GlobalPeerPinningRequest>(
      com.squareup.wire.FieldEncoding.LENGTH_DELIMITED, 
      GlobalPeerPinningRequest::class, 
      "type.googleapis.com/media.edge.GlobalPeerPinningRequest", 
      com.squareup.wire.Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      public override fun encodedSize(value: GlobalPeerPinningRequest): Int {
        var size = value.unknownFields.size
        // Under proto3 an empty participant_id is not written and adds no bytes, while "abc" adds
        // 5: one key byte, one length byte and three characters. This count must match what encode
        // writes.
        if (value.participant_id != "") size += com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(1, value.participant_id)
        return size
      }

      public override fun encode(writer: com.squareup.wire.ProtoWriter, value: GlobalPeerPinningRequest):
          Unit {
        if (value.participant_id != "") com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participant_id)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so unknown fields are written first to
      // land after the known field, giving the same layout as the forward encode.
      public override fun encode(writer: com.squareup.wire.ReverseProtoWriter, value: GlobalPeerPinningRequest): Unit {
        writer.writeBytes(value.unknownFields)
        if (value.participant_id != "") com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participant_id)
      }

      public override fun decode(reader: com.squareup.wire.ProtoReader): GlobalPeerPinningRequest {
        var participant_id: String = ""
        val unknownFields = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          when (tag) {
            -1 -> break
            // If tag 1 appears more than once, the last value wins.
            1 -> participant_id = com.squareup.wire.ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return GlobalPeerPinningRequest(
          participant_id = participant_id,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }

      // No field is marked redacted, so participant_id is kept and only the unknown fields are
      // dropped.
      public override fun redact(value: GlobalPeerPinningRequest): GlobalPeerPinningRequest =
          GlobalPeerPinningRequest(participant_id = value.participant_id,
          unknownFields = ByteString.EMPTY)
    }

    private const val serialVersionUID: Long = 0L
  }
}
