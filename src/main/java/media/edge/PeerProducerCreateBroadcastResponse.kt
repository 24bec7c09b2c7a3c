/*
 * Carries a broadcast sent when a producer is created: a participant id string (tag 1) and an
 * optional nested ProducerState (tag 2), read and written as proto3 bytes by the companion
 * ADAPTER. Defaults are never put on the wire: an empty id or a null state is skipped when sizing
 * and encoding, and decode fills in those same defaults when the tags are missing. The nested
 * state is sized, written and read by ProducerState.ADAPTER, and tags this class does not know are
 * kept in unknownFields across a decode and re-encode.
 */
package media.edge

import com.squareup.wire.Message
import com.squareup.wire.internal.sanitize
import media.ProducerState
import okio.ByteString

/**
 * All three parameters are required; pass null for producerState to leave field 2 out of the
 * encoded bytes.
 */
class PeerProducerCreateBroadcastResponse(
  val participantId: String,
  val producerState: ProducerState?,
  unknownFields: ByteString
) : Message<PeerProducerCreateBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Hidden from Kotlin code, and it throws if reached, so new values come from the constructor.
   */
  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing = throw AssertionError("Builders are only available in a javaInterop build")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerProducerCreateBroadcastResponse) return false
    // Unknown bytes are compared first, so messages with the same fields but different unknown
    // bytes are unequal.
    if (unknownFields != other.unknownFields) return false
    if (participantId != other.participantId) return false
    if (producerState != other.producerState) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    // 0 marks an uncomputed hash; a real hash of 0 is not cached and gets rebuilt on each call.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + participantId.hashCode()
      result = result * 37 + (producerState?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The id is always listed, even when empty; producer_state appears only when not null.
    result += """participant_id=${sanitize(participantId)}"""
    if (producerState != null) result += """producer_state=$producerState"""
    return result.joinToString(", ", "PeerProducerCreateBroadcastResponse{", "}")
  }

  companion object {
    val ADAPTER: com.squareup.wire.ProtoAdapter<PeerProducerCreateBroadcastResponse> = object :
        com.squareup.wire.ProtoAdapter<PeerProducerCreateBroadcastResponse>(
      com.squareup.wire.FieldEncoding.LENGTH_DELIMITED,
      PeerProducerCreateBroadcastResponse::class,
      "type.googleapis.com/media.edge.PeerProducerCreateBroadcastResponse",
      com.squareup.wire.Syntax.PROTO_3,
      null,
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: PeerProducerCreateBroadcastResponse): Int {
        var size = value.unknownFields.size
        // Empty ids are skipped; an id of 200 ASCII characters adds 203: one tag byte, a two-byte
        // length varint and 200 data bytes.
        if (value.participantId != "") size += com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.participantId)
        if (value.producerState != null) size += ProducerState.ADAPTER.encodedSizeWithTag(2,
            value.producerState)
        return size
      }

      override fun encode(writer: com.squareup.wire.ProtoWriter, value: PeerProducerCreateBroadcastResponse) {
        if (value.participantId != "") com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participantId)
        // Writes field 2 with its tag and a length prefix around the nested bytes, after field 1
        // and before the unknown bytes.
        if (value.producerState != null) ProducerState.ADAPTER.encodeWithTag(writer, 2, value.producerState)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: com.squareup.wire.ReverseProtoWriter, value: PeerProducerCreateBroadcastResponse) {
        // The reverse writer takes fields from last to first.
        writer.writeBytes(value.unknownFields)
        if (value.producerState != null) ProducerState.ADAPTER.encodeWithTag(writer, 2, value.producerState)
        if (value.participantId != "") com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participantId)
      }

      // No field of this message is redacted.
      override fun redact(value: PeerProducerCreateBroadcastResponse): PeerProducerCreateBroadcastResponse = value

      override fun decode(reader: com.squareup.wire.ProtoReader): PeerProducerCreateBroadcastResponse {
        // If a tag never arrives, these defaults stay, giving an empty id and a null state.
        var participantId: String = ""
        var producerState: ProducerState? = null
        val unknownFields = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          when (tag) {
            -1 -> break
            // A repeated tag 1 overwrites the id, so the last value read wins.
            1 -> participantId = com.squareup.wire.ProtoAdapter.STRING.decode(reader)
            // The nested bytes are parsed by ProducerState.ADAPTER; a later tag 2 replaces this
            // state instead of merging into it.
            2 -> producerState = ProducerState.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerProducerCreateBroadcastResponse(
          participantId = participantId,
          producerState = producerState,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }
    }

    private const val serialVersionUID: Long = 0L
  }
}
