package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import media.ProducerState
import qq.h_2

/**
 * Response naming a participant and that participant's producer state; every constructor argument
 * is required, unlike the request messages, which default all fields.
 */
public class PeerProducerToggleBroadcastResponse(
  public val participantId: String,
  public val producerState: ProducerState?,
  unknownFields: h_2,
) : Message<PeerProducerToggleBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing = throw AssertionError("Builders are only available in a javaInterop build")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerProducerToggleBroadcastResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (participantId != other.participantId) return false
    if (producerState != other.producerState) return false
    return true
  }

  /**
   * The hash is computed once and cached in the base field; zero means not yet computed, so a
   * message whose hash really is zero is recomputed on every call.
   */
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + participantId.hashCode()
      result = result * 37 + (producerState?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // The participant id is always printed, even when empty, because proto3 gives a plain string
    // no presence.
    result += """participant_id=${sanitize(participantId)}"""
    if (producerState != null) result += """producer_state=$producerState"""
    return result.joinToString(prefix = "PeerProducerToggleBroadcastResponse{", separator = ", ",
        postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<PeerProducerToggleBroadcastResponse> =
        object : ProtoAdapter<PeerProducerToggleBroadcastResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerProducerToggleBroadcastResponse::class, 
      "type.googleapis.com/media.edge.PeerProducerToggleBroadcastResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      // Must count exactly the fields encode writes, or the length prefix of an enclosing message
      // will not match the bytes.
      public override fun encodedSize(value: PeerProducerToggleBroadcastResponse): Int {
        var size = value.unknownFields.size
        // An empty participant id is the proto3 default and is not written, so it decodes back as
        // the same empty string.
        if (value.participantId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.participantId)
        if (value.producerState != null) size += ProducerState.ADAPTER.encodedSizeWithTag(2,
            value.producerState)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: PeerProducerToggleBroadcastResponse):
          Unit {
        if (value.participantId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.participantId)
        if (value.producerState != null) ProducerState.ADAPTER.encodeWithTag(writer, 2,
            value.producerState)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer builds the output back to front, so fields go in descending tag order
      // and unknown fields first; the bytes come out the same as the forward encode.
      public override fun encode(writer: ReverseProtoWriter,
          value: PeerProducerToggleBroadcastResponse): Unit {
        writer.writeBytes(value.unknownFields)
        if (value.producerState != null) ProducerState.ADAPTER.encodeWithTag(writer, 2,
            value.producerState)
        if (value.participantId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.participantId)
      }

      // The nested producer state is redacted and unknown fields are dropped.
      override fun redact(value: PeerProducerToggleBroadcastResponse): PeerProducerToggleBroadcastResponse =
          PeerProducerToggleBroadcastResponse(
        participantId = value.participantId,
        producerState = value.producerState?.let(ProducerState.ADAPTER::redact),
        unknownFields = decode(ByteArray(0)).unknownFields
      )

      public override fun decode(reader: ProtoReader): PeerProducerToggleBroadcastResponse {
        // Absent fields keep these defaults, so an empty buffer decodes to an empty id and a null
        // producer state.
        var participantId: String = ""
        var producerState: ProducerState? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> participantId = ProtoAdapter.STRING.decode(reader)
            2 -> producerState = ProducerState.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerProducerToggleBroadcastResponse(
          participantId = participantId,
          producerState = producerState,
          unknownFields = unknownFields
        )
      }
    }

    private const val serialVersionUID: Long = 0L
  }
}
