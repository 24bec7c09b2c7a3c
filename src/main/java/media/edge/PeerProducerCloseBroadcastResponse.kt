/*
 * Carries a broadcast sent when a producer closes: a participant id string (tag 1) and an optional
 * nested ProducerState (tag 2), turned to and from proto3 bytes by the companion ADAPTER.
 * encodedSize, both encode paths and decode all skip default values the same way: an empty id or a
 * null state is never written, and when read back either one comes out as that default. Nested
 * state bytes are handled by ProducerState.ADAPTER, so this adapter only adds the tag and length
 * around them.
 */
package media.edge

import com.squareup.wire.Message
import com.squareup.wire.internal.sanitize
import media.ProducerState
import okio.ByteString

/**
 * producerState is nullable because a message field can be absent; participantId is never null and
 * uses the empty string as its absent value.
 */
class PeerProducerCloseBroadcastResponse(
  val participantId: String,
  val producerState: ProducerState?,
  unknownFields: ByteString
) : Message<PeerProducerCloseBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Hidden from Kotlin callers; calling it from elsewhere throws, so copies are made by building a
   * new instance.
   */
  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing = throw AssertionError("Builders are only available in a javaInterop build")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerProducerCloseBroadcastResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (participantId != other.participantId) return false
    // Relies on ProducerState equality; two nulls are equal, null against a value is not.
    if (producerState != other.producerState) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + participantId.hashCode()
      // A null state adds 0 at this step, so it still shifts the earlier hash by the factor 37.
      result = result * 37 + (producerState?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The id always appears, even when empty, while producer_state is listed only when present.
    result += """participant_id=${sanitize(participantId)}"""
    if (producerState != null) result += """producer_state=$producerState"""
    return result.joinToString(", ", "PeerProducerCloseBroadcastResponse{", "}")
  }

  companion object {
    val ADAPTER: com.squareup.wire.ProtoAdapter<PeerProducerCloseBroadcastResponse> = object :
        com.squareup.wire.ProtoAdapter<PeerProducerCloseBroadcastResponse>(
      com.squareup.wire.FieldEncoding.LENGTH_DELIMITED,
      PeerProducerCloseBroadcastResponse::class,
      "type.googleapis.com/media.edge.PeerProducerCloseBroadcastResponse",
      com.squareup.wire.Syntax.PROTO_3,
      null,
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: PeerProducerCloseBroadcastResponse): Int {
        var size = value.unknownFields.size
        // For id "p1" this adds 4: one tag byte, one length byte and two UTF-8 bytes.
        if (value.participantId != "") size += com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.participantId)
        // Adds the tag, the length prefix and the nested message size, all computed by
        // ProducerState.ADAPTER.
        if (value.producerState != null) size += ProducerState.ADAPTER.encodedSizeWithTag(2,
            value.producerState)
        return size
      }

      override fun encode(writer: com.squareup.wire.ProtoWriter, value: PeerProducerCloseBroadcastResponse) {
        if (value.participantId != "") com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participantId)
        if (value.producerState != null) ProducerState.ADAPTER.encodeWithTag(writer, 2, value.producerState)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: com.squareup.wire.ReverseProtoWriter, value: PeerProducerCloseBroadcastResponse) {
        // The reverse writer takes fields from last to first.
        writer.writeBytes(value.unknownFields)
        if (value.producerState != null) ProducerState.ADAPTER.encodeWithTag(writer, 2, value.producerState)
        if (value.participantId != "") com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participantId)
      }

      // No field of this message is redacted.
      override fun redact(value: PeerProducerCloseBroadcastResponse): PeerProducerCloseBroadcastResponse = value

      override fun decode(reader: com.squareup.wire.ProtoReader): PeerProducerCloseBroadcastResponse {
        // These defaults are what the message holds when a tag is missing from the input.
        var participantId: String = ""
        var producerState: ProducerState? = null
        val unknownFields = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          when (tag) {
            -1 -> break
            1 -> participantId = com.squareup.wire.ProtoAdapter.STRING.decode(reader)
            // If tag 2 occurs more than once, each read replaces the earlier state rather than
            // merging into it.
            2 -> producerState = ProducerState.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerProducerCloseBroadcastResponse(
          participantId = participantId,
          producerState = producerState,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }
    }

    private const val serialVersionUID: Long = 0L
  }
}
